package co.belvirex.app.utils.extensions

import android.util.Base64

import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepository

import java.math.BigDecimal

/**
 * Null reads as false.
 */
fun Boolean?.orFalse(): Boolean = this ?: false

fun Int?.orZero(): Int = this ?: 0

fun Double?.orZero(): Double = this ?: 0.0

fun Any?.isNull(): Boolean = this == null

fun Any?.isNotNull(): Boolean = this != null

/** The amount in the selected currency, e.g. "$20.00". */
fun BigDecimal.asCurrency(): String = MultiCurrencyRepository.getCurrencyFormatter().format(this)

fun BigDecimal.getAsCurrency(): String = asCurrency()

fun Double.asCurrency(): String = toBigDecimal().asCurrency()

/** The style part of a SKU, before the first dash: "CT100-BLK-S" → "CT100". */
fun String?.getStyleCodeFromSku(): String? = this?.substringBefore('-')?.takeIf { it.isNotBlank() }

/**
 * Encodes the string's UTF-8 bytes; NO_WRAP keeps the result on one line, with no line breaks
 * inserted.
 */
fun String.asBase64(): String = Base64.encodeToString(toByteArray(), Base64.NO_WRAP)

fun String.fromHtml(): android.text.Spanned = android.text.Html.fromHtml(this, android.text.Html.FROM_HTML_MODE_COMPACT)

fun CharSequence?.orBlank(): CharSequence = this ?: ""

/** Runs [action] when there is text. */
fun CharSequence?.doIfNotNullOrBlank(action: () -> Unit) {
    if (!isNullOrBlank()) action()
}

/** The parts that have text, joined by [separator]. */
fun String.Companion.joinIfNotNullOrBlank(parts: Array<String?>, separator: String): String =
    parts.filterNot { it.isNullOrBlank() }.joinToString(separator)

/**
 * Reads the whole stream as text and closes it, even when reading throws.
 */
fun java.io.InputStream.toJSONString(): String = bufferedReader().use { it.readText() }

/** The service's date ("2027-01-15T00:00:00") as the shopper reads it ("January 15, 2027"); as given when it can't be read. */
fun String.rechargeToUserFriendlyDateFormat(): String = try {
    // Locale.US keeps month names in English whatever the device language; a string with an offset
    // or without a time part fails to parse and comes back unchanged.
    java.time.LocalDateTime.parse(this).format(java.time.format.DateTimeFormatter.ofPattern("MMMM d, yyyy", java.util.Locale.US))
} catch (exception: java.time.format.DateTimeParseException) {
    this
}
