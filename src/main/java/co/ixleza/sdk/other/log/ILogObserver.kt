package co.ixleza.sdk.other.log

/** Receives every line the SDK logs, on the main thread. */
interface ILogObserver {
    /**
     * Gets the kind of the line and its text.
     */
    fun call(type: LogType, message: String)
}
