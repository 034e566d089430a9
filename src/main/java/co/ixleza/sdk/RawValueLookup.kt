package co.ixleza.sdk

class RawValueLookup private constructor() {
    /**
     * Throws IllegalArgumentException for any raw value not in EventType.lookupMap.
     */
    fun fromRawValue(rawValue: String): EventType {
        return EventType.lookupMap[rawValue]
            ?: throw IllegalArgumentException("No enum constant for rawValue: $rawValue")
    }
}
