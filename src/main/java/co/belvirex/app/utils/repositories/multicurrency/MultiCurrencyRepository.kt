/*
 * Decides which presentment currency prices are shown in and how they are formatted, storing the
 * user's choice through PreferencesHelper and caching the resolved code, locale and NumberFormat
 * in memory. getCurrencyFormatter builds on getCurrentCurrencyLocale, which builds on
 * getCurrentSelectedCurrency, and each caches its result on first use. Only clear drops these
 * caches, so after updateSelectedCurrency a caller must run resetApplication or init before reads
 * reflect the new code.
 */
package co.belvirex.app.utils.repositories.multicurrency

import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.extensions.orFalse
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.promoengine.PromoEngineRepository
import com.shopify.buy3.Storefront
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Handles all logic around presentment currencies. (Displaying prices converted into the Shopify Admin approved presentment currencies) With the ability to change the currency displayed.
 */
object MultiCurrencyRepository : MultiCurrencyRepositoryInterface {

    /**
     * Cached results of getCurrentCurrencyLocale, getCurrentSelectedCurrency and
     * getCurrencyFormatter; null means not yet resolved since the last clear.
     */
    private var currencyLocale: Locale? = null
    private var selectedCurrency: String? = null
    private var currencyNumberFormat: NumberFormat? = null

    /**
     * Codes for which isArabicCurrency returns true, matched against the selected code as exact
     * strings.
     */
    private val ARABIC_CURRENCY_ARRAY = arrayOf(
        "DZD",
        "BHD",
        "XAF",
        "KMF",
        "DJF",
        "EGP",
        "ERN",
        "IQD",
        "ILS",
        "JOD",
        "KWD",
        "LBP",
        "LYD",
        "MRO",
        "MAD",
        "OMR",
        "QAR",
        "SAR",
        "SOS",
        "SDG",
        "SYP",
        "TND",
        "AED",
        "YER",
        "PKR",
        "AFN",
        "MRU"
    )

    /**
     * Every locale lookup scans this array, so it is fetched once on first use and kept for the
     * life of the process.
     */
    private val deviceLocales: Array<Locale> by lazy { Locale.getAvailableLocales() }

    override fun isEnabled(): Boolean {

        return BelvirexConfiguration.themeOptions?.enableMultiCurrency.orFalse()
    }

    override fun getAvailableCurrencies(): List<String> {

        return BelvirexConfiguration.paymentSettings?.enabledPresentmentCurrencies?.map { it.name }
            ?: emptyList()
    }

    private fun getCurrency(): String? = PreferencesHelper.currency

    private fun setCurrency(value: String) {
        PreferencesHelper.currency = value
    }

    private fun getDefaultCurrency(): String {
        return BelvirexConfiguration.paymentSettings?.currencyCode?.name
            ?: Storefront.CurrencyCode.USD.name
    }

    /**
     * Drops the caches, and when multi-currency is off writes the shop default over any stored
     * choice.
     */
    override fun init() {

        clear()

        if (!isEnabled()) {

            resetCurrencyToDefault()
        }
    }

    override fun getCurrentSelectedCurrency(): String {

        // A stored code is used only while it is still enabled. For example, stored "EUR" with
        // enabled ["USD","CAD"] gives the shop's currency code, or USD when payment settings are
        // missing. That result is cached, and the stored preference is left unchanged.
        return selectedCurrency ?: (getCurrency()?.let { selectedCurrency ->

            // If the selected currency is not in the available currencies list, use default currency
            if (getAvailableCurrencies().contains(selectedCurrency)) {

                selectedCurrency
            } else {

                getDefaultCurrency()
            }
        } ?: run {

            getDefaultCurrency()
        }).also { selectedCurrency = it }
    }

    /**
     * Only stores the code; the cached selection, locale and formatter remain until clear runs.
     */
    override fun updateSelectedCurrency(currency: String) {

        setCurrency(currency)
    }

    override fun getCurrentCurrencyLocale(): Locale {

        return currencyLocale ?: getCurrencyCodeLocale(getCurrentSelectedCurrency()).also {

            currencyLocale = it
        }
    }

    /**
     * Example: for "CAD" with shop country CA and device language fr, a fr_CA locale wins if the
     * device lists one; otherwise the fallback chooses among all CAD locales.
     */
    override fun getCurrencyCodeLocale(currencyCode: String): Locale {

        getLocalesMatchingCurrencyCode(
            currencyCode
        ).let { localesMatchingCurrentCurrency ->

            val shopLocaleString = BelvirexConfiguration.paymentSettings?.countryCode?.name

            localesMatchingCurrentCurrency.firstOrNull { locale ->

                // Prefer a locale in the shop's country whose language matches the device language
                (locale.country == shopLocaleString && Locale.getDefault().language == locale.language)
            }.let { locale ->

                return locale ?: fallbackCurrentCurrencyLocale(localesMatchingCurrentCurrency)
            }
        }
    }

    /**
     * Clears this object's caches before clearing the checkout and notifying the promo engine, so
     * the next read resolves the currency again from the stored preference.
     */
    override fun resetApplication() {

        clear()

        CheckoutRepository.clear()

        PromoEngineRepository.onCurrencyChange()
    }

    override fun isSelectedCurrencyCodeUSD(): Boolean {

        // Enum valueOf throws IllegalArgumentException if the selected code names no
        // Storefront.CurrencyCode constant.
        return Storefront.CurrencyCode.valueOf(getCurrentSelectedCurrency()) == Storefront.CurrencyCode.USD
    }

    override fun isSelectedCurrencyDefault(): Boolean {

        return getCurrentSelectedCurrency() == getDefaultCurrency()
    }

    override fun isArabicCurrency(): Boolean {

        return ARABIC_CURRENCY_ARRAY.contains(getCurrentSelectedCurrency())
    }

    override fun getCurrencyFormatter(): NumberFormat {

        // The currency is set explicitly because the locale may be a fallback, even the device
        // default, whose own currency differs from the selected one.
        return currencyNumberFormat ?: NumberFormat
            .getCurrencyInstance(getCurrentCurrencyLocale())
            .also { currencyFormatter ->

                currencyFormatter.currency = Currency.getInstance(getCurrentSelectedCurrency())
            }.also {

                currencyNumberFormat = it
            }
    }

    /**
     * Prefers the first matching locale whose symbol differs from the bare code, meaning it prints
     * a symbol instead of the code. Otherwise it takes the first match, and uses the device
     * default only when no locale uses the currency.
     */
    private fun fallbackCurrentCurrencyLocale(localesMatchingCurrentCurrency: List<Locale>): Locale {

        localesMatchingCurrentCurrency.firstOrNull { locale ->

            try {

                Currency.getInstance(locale).symbol != getCurrentSelectedCurrency()
            } catch (e: IllegalArgumentException) {

                false
            }
        }.let { fallbackLocale ->

            return fallbackLocale ?: localesMatchingCurrentCurrency.firstOrNull() ?: Locale.getDefault()
        }
    }

    /**
     * Currency.getInstance throws IllegalArgumentException for locales without a supported
     * country, such as language-only ones; those count as non-matching.
     */
    private fun getLocalesMatchingCurrencyCode(currencyCode: String): List<Locale> {

        return deviceLocales.filter { locale ->

            try {

                Currency.getInstance(locale).currencyCode == currencyCode
            } catch (e: IllegalArgumentException) {

                false
            }
        }
    }

    private fun resetCurrencyToDefault() {

        updateSelectedCurrency(getDefaultCurrency())
    }

    private fun clear() {

        currencyLocale = null

        selectedCurrency = null

        currencyNumberFormat = null
    }
}
