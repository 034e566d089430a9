/*
 * Declares the currency operations the app relies on: checking whether multi-currency is on,
 * reading and storing the selected code, resolving locales and formatters for display, and
 * resetting state after a currency change.
 */
package co.belvirex.app.utils.repositories.multicurrency

import java.text.NumberFormat
import java.util.Locale

interface MultiCurrencyRepositoryInterface {

    fun isEnabled(): Boolean

    fun init()

    fun getCurrentSelectedCurrency(): String

    fun updateSelectedCurrency(currency: String)

    fun getCurrentCurrencyLocale(): Locale

    fun resetApplication()

    fun getAvailableCurrencies(): List<String>

    fun isSelectedCurrencyCodeUSD(): Boolean

    fun isSelectedCurrencyDefault(): Boolean

    fun isArabicCurrency(): Boolean

    fun getCurrencyCodeLocale(currencyCode: String): Locale

    fun getCurrencyFormatter(): NumberFormat
}
