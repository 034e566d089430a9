/*
 * Sends errors to Android's log at error level; a null message is logged as empty.
 */
package co.belvirex.app.utils

import android.util.Log

object Logger : LogInterface {
    override fun logError(tag: String, msg: String?, cause: Throwable?) {
        Log.e(tag, msg.orEmpty(), cause)
    }
}
