/*
 * Pairs a string key with an optional value, compared by content.
 */
package co.ixleza.sdk

data class InternalError(val key: String, val value: String?)
