/*
 * Resolves an EventField by its description through EventField's lookup map, and throws when the
 * description is absent.
 */
package co.ixleza.sdk

class ConstantLookup {
    fun findByDesc(desc: String): EventField {
        EventField.getLookupMap()[desc]?.let {
            return it
        }
        throw IllegalArgumentException("No enum constant for desc: $desc")
    }
}
