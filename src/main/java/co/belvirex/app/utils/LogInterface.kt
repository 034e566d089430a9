/*
 * Contract for reporting an error with a tag, an optional message and a cause.
 */
package co.belvirex.app.utils

interface LogInterface {
    fun logError(tag: String, msg: String?, cause: Throwable?)
}
