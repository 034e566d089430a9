/*
 * Stand-in for the wish-list service (its API can't be reached from here): it keeps each signed-in
 * customer's wish list, found by their access token, as raw product and variant ids.
 */
package standin

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object WishListService {

    data class Entry(val productId: String, val variantId: String)

    private val lists = ConcurrentHashMap<String, MutableList<Entry>>()

    fun entries(accessToken: String): List<Entry> = lists[accessToken].orEmpty().toList()

    fun add(accessToken: String, entry: Entry): List<Entry> {
        val list = lists.getOrPut(accessToken) { CopyOnWriteArrayList() }
        if (entry !in list) list.add(entry)
        return entries(accessToken)
    }

    /** Removes the product's variants; answers how many were removed. */
    fun removeProduct(accessToken: String, productId: String): Int {
        val list = lists[accessToken] ?: return 0
        val removed = list.filter { it.productId == productId }
        list.removeAll(removed)
        return removed.size
    }
}
