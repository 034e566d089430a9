package co.belvirex.app.utils.helpers

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Each callback resumes the coroutine; calling both, or one twice, throws IllegalStateException.
 */
object SuspendAsyncHelper {
    /** Runs a call that answers through a success and a failure callback as a suspend call. */
    suspend fun <T> runAsSuspendAsync(block: ((T) -> Unit, (Throwable) -> Unit) -> Unit): T =
        suspendCoroutine { continuation ->
            block({ continuation.resume(it) }, { continuation.resumeWithException(it) })
        }
}
