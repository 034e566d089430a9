/*
 * Holds a response's status code and body, and whether its errors are tracked.
 */
package co.ixleza.sdk

data class BaseResponse(val code: Int?, val response: Any?, val trackError: Boolean = true)
