/*
 * Sends each SDK message down two paths. Every message is posted to the main handler and delivered
 * to the registered observer, or buffered until an observer is set. Separately, a message reaches
 * logcat only when an override level is passed and the current level allows it. The level,
 * handler, observer and buffer all live in SdkLogger.
 */
package co.ixleza.sdk

import android.os.Handler
import android.util.Log
import co.ixleza.sdk.other.log.ILogObserver
import co.ixleza.sdk.other.log.LogLevel
import co.ixleza.sdk.other.log.LogType
import java.util.ArrayList

object Logger {
    fun getHandler(): Handler {
        return SdkLogger.getMainHandler()
    }

    fun setLevel(level: LogLevel) {
        SdkLogger.setLevel(level)
    }

    @JvmStatic
    fun getLevel() = getCurrentLevel()

    fun getCurrentLevel(): LogLevel {
        return SdkLogger.getLevel()
    }

    fun getObserver(): ILogObserver? {
        return SdkLogger.getObserver()
    }

    fun getPendingLogs(): ArrayList<Pair<LogType, String>> {
        return SdkLogger.getLogBuffer()
    }

    fun setPendingLogs(logs: ArrayList<Pair<LogType, String>>) {
        SdkLogger.setLogBuffer(logs)
    }

    /**
     * Buffered lines are replayed to the new observer and then discarded; with a null observer
     * they are simply discarded.
     */
    fun setObserver(value: ILogObserver?) {
        SdkLogger.setObserver(value)
        getPendingLogs().forEach {
            value?.call(it.first, it.second)
        }

        getPendingLogs().clear()
    }

    fun info(message: String, overrideLevel: LogLevel? = null) {
        postLog(LogType.INFO, message)
        routeLog(isError = false, overrideLevel, message)
    }

    fun warn(message: String, overrideLevel: LogLevel? = null) {
        postLog(LogType.WARN, message)
        routeLog(isError = false, overrideLevel, message)
    }

    fun error(message: String, overrideLevel: LogLevel? = null) {
        postLog(LogType.ERROR, message)
        routeLog(isError = true, overrideLevel, message)
    }

    fun debug(message: String, overrideLevel: LogLevel? = null) {
        postLog(LogType.DEBUG, message)
        routeLog(isError = false, overrideLevel, message)
    }

    /**
     * Only an override of DEBUG or INFO reaches logcat, each through its own level gate. Null or
     * any other override skips logcat, so warn("x") reaches only the observer.
     */
    private fun routeLog(isError: Boolean, overrideLevel: LogLevel?, message: String) {
        when (overrideLevel) {
            LogLevel.DEBUG -> logDebugInternal(isError, message)
            LogLevel.INFO -> logInfoInternal(isError, message)
            else -> {}
        }
    }

    private fun writeLog(isError: Boolean, message: String, tag: String) {
        val formattedMessage = "[WDK] $message"

        if (isError) {
            Log.e(tag, formattedMessage)
        } else {
            Log.i(tag, formattedMessage)
        }
    }

    fun logInfoInternal(isError: Boolean, message: String) {
        // Info-tagged lines are written at every current level except NONE.
        if (getCurrentLevel() == LogLevel.NONE) return

        writeLog(isError, message, "WSDK_INFO")
    }

    fun logDebugInternal(isError: Boolean, message: String) {
        // Debug-tagged lines need the current level to be exactly DEBUG.
        if (getCurrentLevel() != LogLevel.DEBUG) return

        writeLog(isError, message, "WSDK_DEBUG")
    }

    private fun emitLog(type: LogType, message: String) {
        val observer = getObserver()
        // Each line gets a trailing newline before it is delivered or buffered.
        val terminatedMessage = message + "\n"

        if (observer != null) {
            observer.call(type, terminatedMessage)
        } else {
            getPendingLogs().add(type to terminatedMessage)
        }
    }

    private fun postLog(type: LogType, message: String) {
        // Delivery runs later on the main handler's thread, in posting order, not inside the
        // calling method.
        getHandler().post {
            emitLog(type, message)
        }
    }

    /** A debug line, written to logcat at the given level. */
    fun log(message: String, overrideLevel: LogLevel? = null) = debug(message, overrideLevel)

    /** A line for the app developer, shown at every level but NONE. */
    fun printToConsole(isError: Boolean, message: String) = logInfoInternal(isError, message)

    @JvmStatic
    fun setLogLevel(level: LogLevel) {
        setLevel(level)
    }
}
