package co.ixleza.sdk.other.log

/**
 * How much the SDK writes to logcat, from nothing to everything. The React Native bridge passes the
 * ordinal, so the order is part of its contract.
 */
enum class LogLevel {
    /**
     * Ordinal 0. Adding a level anywhere but the end shifts the later ordinals.
     */
    NONE,
    INFO,
    DEBUG
}
