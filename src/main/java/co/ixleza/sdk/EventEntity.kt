/*
 * Models a stored tracking event: its visit, site, device, page view and sequence identifiers, a
 * send status and optional attributes. getValueByKey turns an EventField's string value into the
 * matching field as text. Equality and hashing use only the identifying fields and leave out id,
 * status, attributeMap and isImmediateDispatch. Because of this, a record whose status or id
 * changes still equals its earlier copy.
 */
package co.ixleza.sdk

import java.util.Objects

data class EventEntity(
    var id: Int? = null,
    var visitIdentifier: Long,
    var websiteId: Long,
    var name: String,
    var deviceId: String,
    var device: String?,
    var status: SendStatus,
    var createdAt: Long,
    var pageViewId: Long,
    var sequence: Long,
    var attributeMap: HashMap<String, String>? = null,
    var isImmediateDispatch: Boolean = false
) {
    /**
     * Matching uses exact lowercase strings; a null field or an unlisted value returns null.
     */
    fun getValueByKey(field: EventField?): String? {
        val s = field?.getValue()
        // For example, a field whose value is "sequenceid" with sequence 42 yields "42".
        when(s) {
            "websiteid" -> return websiteId.toString()
            "name" -> return name
            "deviceid" -> return deviceId
            "pageviewid" -> return pageViewId.toString()
            "sequenceid" -> return sequence.toString()
            "attributes" -> return attributeMap?.toString()
        }
        return null
    }

    /**
     * Declared in the class body, this replaces the data class's generated equals.
     */
    override fun equals(other: Any?): Boolean {
        return other is EventEntity
                && visitIdentifier == other.visitIdentifier
                && websiteId == other.websiteId
                && name == other.name
                && deviceId == other.deviceId
                && device == other.device
                && createdAt == other.createdAt
                && pageViewId == other.pageViewId
                && sequence == other.sequence
    }

    /**
     * The hash uses the fields that equals compares, so equal entities hash alike whatever their
     * attributes.
     */
    override fun hashCode(): Int =
        Objects.hash(visitIdentifier, websiteId, name, deviceId, device, createdAt, pageViewId, sequence)

    /**
     * Lists every constructor property, including the ones equals ignores, so logs show id and
     * status.
     */
    override fun toString(): String {
        return "EventEntity(" +
                "id=$id, " +
                "visitIdentifier=$visitIdentifier, " +
                "websiteId=$websiteId, " +
                "name=$name, " +
                "deviceId=$deviceId, " +
                "device=$device, " +
                "status=$status, " +
                "createdAt=$createdAt, " +
                "pageViewId=$pageViewId, " +
                "sequence=$sequence, " +
                "attributeMap=$attributeMap, " +
                "isImmediateDispatch=$isImmediateDispatch" +
                ")"
    }
}
