/*
 * Labels an EventEntity as its name and id joined by " : ".
 */
package co.ixleza.sdk

internal object ItemLabelFormatter : (EventEntity) -> CharSequence {
    override fun invoke(it: EventEntity): CharSequence {
        return  it.name + " : " + it.id
    }
}
