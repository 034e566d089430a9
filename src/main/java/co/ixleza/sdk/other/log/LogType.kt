package co.ixleza.sdk.other.log

/** The kind of a log line handed to an [ILogObserver]. */
enum class LogType {
    /**
     * Declared from least to most severe.
     */
    DEBUG,
    INFO,
    WARN,
    ERROR
}
