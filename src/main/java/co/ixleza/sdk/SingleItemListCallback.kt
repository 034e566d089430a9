/*
 * Turns an optional single event into a list of zero or one events and hands that list on.
 */
package co.ixleza.sdk

class SingleItemListCallback(
    private val callback: (List<EventEntity>) -> Unit
) : (EventEntity?) -> Unit {

    override fun invoke(event: EventEntity?) {
        val list = mutableListOf<EventEntity>()
        if (event != null) list.add(event)
        callback.invoke(list)
    }

}
