/*
 * Appends each non-null entity to the shared list while holding the list's lock, and ignores null
 * inputs.
 */
package co.ixleza.sdk

internal class ListAppender(private val list: MutableList<EventEntity>) : ((EventEntity?) -> Unit) {
    override fun invoke(param: EventEntity?) {
        param?.let { synchronized(list) { list.add(it) } }
    }
}
