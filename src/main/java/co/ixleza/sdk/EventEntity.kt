package co.ixleza.sdk

/**
 * Mutable event record; id stays null until one is assigned.
 */
data class EventEntity(
    var id: Int? = null,
    var visitId: Long,
    var websiteId: Long,
    var name: String,
    var deviceId: String,
    var device: String?,
    var status: SendStatus,
    var createdAt: Long,
    var pageViewId: Long,
    var sequenceId: Long,
    var attributes: HashMap<String, String>? = null,
    var needsImmediateDispatch: Boolean = false
) {
    /**
     * Maps a field's value to the matching property; an unknown or null field gives null.
     */
    fun getValueByKey(field: EventField?): String? {
        val s = field?.getValue()
        when(s) {
            "websiteid" -> return websiteId.toString()
            "name" -> return name
            "deviceid" -> return deviceId
            "pageviewid" -> return pageViewId.toString()
            "sequenceid" -> return sequenceId.toString()
            "attributes" -> return attributes?.toString()
        }
        return null
    }

    /**
     * Equality skips id, status, attributes and needsImmediateDispatch, so one event stays equal
     * after its status or id changes.
     */
    override fun equals(other: Any?): Boolean {
        return other is EventEntity
                && visitId == other.visitId
                && websiteId == other.websiteId
                && name == other.name
                && deviceId == other.deviceId
                && device == other.device
                && createdAt == other.createdAt
                && pageViewId == other.pageViewId
                && sequenceId == other.sequenceId
    }

    /**
     * The hash uses only visitId and attributes, while equals ignores attributes, so equal
     * entities with different attributes can hash apart.
     */
    override fun hashCode(): Int {
        var result = visitId.hashCode()
        // Removing the keys from a copy keeps the entity's own attributes unchanged.
        var attributesToHash = attributes?.clone() as HashMap<String, String>?
        // the 'predatabaseinitialized' and 'preverify' attributes are left out of the hash
        attributesToHash?.remove("predatabaseinitialized")
        attributesToHash?.remove("preverify")
        result += attributesToHash?.hashCode() ?: 0
        return result
    }

    override fun toString(): String {
        return "EventEntity(" +
                "id=$id, " +
                "visitId=$visitId, " +
                "websiteId=$websiteId, " +
                "name=$name, " +
                "deviceId=$deviceId, " +
                "device=$device, " +
                "status=$status, " +
                "createdAt=$createdAt, " +
                "pageViewId=$pageViewId, " +
                "sequenceId=$sequenceId, " +
                "attributes=$attributes, " +
                "needsImmediateDispatch=$needsImmediateDispatch" +
                ")"
    }
}
