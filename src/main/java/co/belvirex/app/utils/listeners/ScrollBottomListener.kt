/*
 * Callback for a list that has reached its bottom; the caller decides when that is.
 */
package co.belvirex.app.utils.listeners

interface ScrollBottomListener {
    fun onBottomReached()
}
