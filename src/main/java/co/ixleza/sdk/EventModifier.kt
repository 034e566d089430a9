/*
 * Applies a set of event modifications to one event at a time. process tests each handler with
 * matchesModification. It drops the event on a matching remove and builds replacements through
 * processWith. For attributes, processWith edits a copied map through addParams.
 */
package co.ixleza.sdk

class EventModifier : PayloadProcessor {
    /**
     * The linked set keeps handlers in insertion order, which decides which replacement process
     * returns.
     */
    private val modifications: MutableSet<EventModification> = linkedSetOf()

    override fun getHandlers(): MutableSet<EventModification> = modifications

    /**
     * Adds to the existing handlers instead of replacing them, so call clear first to start over.
     */
    override fun setHandlers(eventModifications: Set<EventModification>) {
        getHandlers().addAll(eventModifications)
    }

    override fun process(event: EventEntity): EventEntity? {
        var processedEvent: EventEntity? = event

        // Each replacement starts from the original event, not the previous result, so with
        // several matching replace handlers only the last one's change is returned. A matching
        // remove returns null at once.
        for (q in getHandlers()) {
            val onAllEvents: Boolean = q.name === null && q.onAllEventNames

            if (matchesModification(event, q)) {
                if (q.action === UpdateMode.remove) {
                    return null
                }
                else if (q.action === UpdateMode.replace) {
                    processedEvent = processWith(event, q)
                }
            }
        }

        return processedEvent
    }

    fun matchesModification(event: EventEntity, eventModification: EventModification): Boolean {

        val fieldMatches: Boolean = event.getValueByKey(eventModification.targetField) == eventModification.targetData

        val onAllEventNames: Boolean = eventModification.onAllEventNames


        // When the handler applies to all event names, the name check is skipped even if name
        // is null.
        val nameMatches: Boolean = if (onAllEventNames) true else eventModification.name?.eventValue == event.name

        // Attribute handlers and onAllTargetData handlers pass on the name check alone. Otherwise
        // the event's value for targetField must equal targetData.
        val modifyAlways: Boolean = eventModification.onAllTargetData || eventModification.targetField === EventField.ATTRIBUTES

        return nameMatches && (fieldMatches || modifyAlways)
    }

    override fun processWith(event: EventEntity, eventModification: EventModification): EventEntity {
        val replaceValue: Any? = eventModification.replaceData

        // A null replaceData leaves the event as it is.
        val replaceValueString: String = replaceValue?.toString() ?: return event

        // a replacement that cannot be applied leaves the event unchanged
        return try {
            // Changes go onto the result of event.copy(), not the passed event. A non-numeric
            // value for a Long field, e.g. "abc" for WEBSITE_ID, throws in toLong, and the catch
            // returns the event unchanged.
            when (eventModification.replaceField) {
                EventField.WEBSITE_ID -> {
                    val replaceVal: Long = replaceValueString.toLong()
                    event.copy().apply { websiteId = replaceVal }
                }
                EventField.SEQUENCE_ID -> {
                    val replaceVal: Long = replaceValueString.toLong()
                    event.copy().apply { sequence = replaceVal }
                }
                EventField.DEVICE_ID -> event.copy().apply { deviceId = replaceValueString }
                EventField.PAGE_VIEW_ID -> {
                    val replaceVal: Long = replaceValueString.toLong()
                    event.copy().apply { pageViewId = replaceVal }
                }
                EventField.NAME -> event.copy().apply { name = replaceValueString }
                EventField.ATTRIBUTES -> {
                    val combinedMap: HashMap<String, String> = HashMap()
                    event.attributeMap?.let { combinedMap.putAll(it) }
                    // targetData is the attribute key and replaceData the new value, applied to a
                    // fresh HashMap filled from the event's map.
                    event.copy().apply { attributeMap = (addParams(combinedMap, eventModification.targetData.toString(), replaceValueString)) }
                }
                else -> event
            }
        } catch (e: Exception) {
            event
        }
    }
    override fun addQueryParams(attributes: HashMap<String, String>, targetKey: String, newValue: String): HashMap<String, String> {
        val oldValue = attributes.getValue(targetKey)
        attributes[targetKey] = newValue
        return attributes
    }

    /**
     * Moves the value under targetKey to newKey and drops targetKey, e.g. {"a":"1"} with newKey
     * "b" gives {"b":"1"}.
     */
    override fun addHeaders(attributes: HashMap<String, String>, targetKey: String, newKey: String): HashMap<String, String> {
        val oldValue = attributes.getValue(targetKey)
        attributes[newKey] = attributes.getValue(targetKey)
        attributes.remove(targetKey)
        return attributes
    }

    /**
     * With the key present the value is overwritten, e.g. {"color":"red"}, key "color", new value
     * "blue" gives {"color":"blue"}.
     */
    override fun addParams(attributes: HashMap<String, String>, targetData: String, replaceData: String): HashMap<String, String> {
        return if (attributes[targetData] != null) {
            addQueryParams(attributes, targetData, replaceData)
        } else {
            addHeaders(attributes, targetData, replaceData)
        }
    }

    override fun clear() {
        getHandlers().clear()
    }
}
