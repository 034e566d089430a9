package co.belvirex.app.utils.listeners

import android.os.SystemClock
import android.view.View

/** A click listener that lets one click through a second. */
class SafeClickListener(private val onSafeClick: (View) -> Unit) : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        // Zero means never clicked, so the first tap always passes; later ones need 1000 ms.
        if (lastClick == 0L || now - lastClick >= 1000) {
            lastClick = now
            onSafeClick(view)
        }
    }
}
