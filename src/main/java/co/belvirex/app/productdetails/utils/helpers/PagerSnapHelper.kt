package co.belvirex.app.productdetails.utils.helpers

import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal list page by page and reports the page the user settles on, unless it is
 * the page set with [setPositionToIgnoreChange] (the one the screen moved to itself).
 */
class PagerSnapHelper(private val onPositionChanged: (Int) -> Unit) : androidx.recyclerview.widget.PagerSnapHelper() {
    /**
     * NO_POSITION at first, so the first page settled on is always reported.
     */
    private var currentPosition = RecyclerView.NO_POSITION

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only once scrolling stops, so a fling across several pages reports just the page
                // it ends on.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val layoutManager = recyclerView.layoutManager ?: return
                val position = findSnapView(layoutManager)?.let { layoutManager.getPosition(it) } ?: return
                if (position != currentPosition) {
                    currentPosition = position
                    onPositionChanged(position)
                }
            }
        })
    }

    fun setPositionToIgnoreChange(position: Int) {
        currentPosition = position
    }
}
