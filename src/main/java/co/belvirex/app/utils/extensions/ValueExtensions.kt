package co.belvirex.app.utils.extensions

import android.util.Base64

import co.belvirex.app.utils.BelvirexConfiguration

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

fun Boolean?.orFalse(): Boolean = this ?: false

fun Int?.orZero(): Int = this ?: 0

fun Double?.orZero(): Double = this ?: 0.0

fun Any?.isNull(): Boolean = this == null

fun Any?.isNotNull(): Boolean = this != null

/** The amount in the shop's currency, e.g. "$20.00". */
fun BigDecimal.asCurrency(): String =
    NumberFormat.getCurrencyInstance(Locale.US).apply {
        currency = Currency.getInstance(BelvirexConfiguration.paymentSettings?.currencyCode?.name ?: "USD")
    }.format(this)

fun BigDecimal.getAsCurrency(): String = asCurrency()

fun Double.asCurrency(): String = toBigDecimal().asCurrency()

/** The style part of a SKU, before the first dash: "CT100-BLK-S" → "CT100". */
fun String?.getStyleCodeFromSku(): String? = this?.substringBefore('-')?.takeIf { it.isNotBlank() }

fun String.asBase64(): String = Base64.encodeToString(toByteArray(), Base64.NO_WRAP)
