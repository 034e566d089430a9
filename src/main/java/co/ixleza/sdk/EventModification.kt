/*
 * Holds one mutable event-rewrite rule: an update mode, event and field matching, and replacement
 * field and data.
 */
package co.ixleza.sdk

data class EventModification(
    var action: UpdateMode,
    var name: EventType?,
    var onAllEventNames: Boolean,
    var onAllTargetData: Boolean,
    var targetField: EventField?,
    var targetData: String?,
    var replaceField: EventField?,
    var replaceData: String?
)
