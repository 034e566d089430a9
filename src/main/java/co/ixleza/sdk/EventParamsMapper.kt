/*
 * Turns stored event entities into outgoing request data in two shapes. buildEventParams produces
 * an ordered list of name/value pairs: fixed identity fields first, then the listed attributes,
 * then one extradata JSON string holding everything else. toRequest instead writes fixed
 * properties into the entity's own attribute map and wraps it in an EventDto, and the toRequests
 * overloads map whole collections through it.
 */
package co.ixleza.sdk

import org.json.JSONObject

class EventParamsMapper {
    fun buildEventParams(event: EventEntity): List<Pair<String,String>> {
        val params = mutableListOf<Pair<String,String>>()

        params.add("visit_id" to event.visitIdentifier.toString())
        params.add("device_id" to event.deviceId)
        params.add("website_id" to event.websiteId.toString())
        params.add("pvid" to event.pageViewId.toString())
        params.add("sid" to event.sequence.toString())
        params.add("cts" to event.createdAt.toString())

        // An attribute named order_id becomes its own pair, while one named color ends up inside
        // extradata.
        val checkList = listOf(
            "email",
            "phone_sha256",
            "phone",
            "email_sha256",
            "amount",
            "order_id",
            "goal",
            "__url"
        )

        // Seeded with agent and device; an attribute with either key overwrites the seed because
        // neither key is in the check list.
        val extraData = hashMapOf<String,String>(
            "agent" to "sdk:android",
            "device" to event.device.orEmpty()
        )

        // Listed keys become top-level params, everything else goes into the extradata JSON
        event.attributeMap?.forEach { entry ->
            if (checkList.contains(entry.key)) params.add(entry.key to entry.value) else extraData[entry.key] = entry.value
        }

        // If building the JSON fails, the params are returned without any extradata entry.
        try {
            val json = JSONObject(extraData as Map<*, *>)
            params.add("extradata" to json.toString())
        } catch (e: Exception) {
            println("Error creating extradata JSON: $e")
        }

        return params
    }

    fun toRequest(input: EventEntity): EventDto {
        val properties = input.attributeMap

        // The map is the entity's own, so the entity is changed too; when it is null nothing is
        // added and the DTO carries a null map.
        properties?.apply {
            put("websiteid", input.websiteId.toString())
            put("deviceid", input.deviceId)
            input.device?.let { put("device", it) }
            put("visitid", input.visitIdentifier.toString())
            put("sequenceid", input.sequence.toString())
            put("source", if (input.name == "endvisit") "web" else "app")
            if (input.name == "click") put("trigger_source", "test")
            put("agent", "sdk:android")
            put("clienttimestamp", input.createdAt.toString())
            put("pageviewid", input.pageViewId.toString())
            put("mode", "0")
            put("testmode", "0")
        }

        return EventDto(eventName = input.name, propertiesMap = properties)
    }

    fun toRequests(input: Set<EventEntity>): List<EventDto> = input.map { toRequest(it) }

    fun toRequests(input: List<EventEntity>): List<EventDto> = input.map { toRequest(it) }
}
