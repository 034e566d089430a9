/*
 * Maps a raw string to its EventType and throws IllegalArgumentException when it is unknown.
 */
package co.ixleza.sdk

class RawValueLookup {
    fun fromRawValue(rawValue: String): EventType {
        return EventType.getLookupMap()[rawValue]
            ?: throw IllegalArgumentException("No enum constant for rawValue: $rawValue")
    }
}
