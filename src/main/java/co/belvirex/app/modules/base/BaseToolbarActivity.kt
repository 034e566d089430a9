package co.belvirex.app.modules.base

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

/**
 * A screen with a toolbar whose home button closes it.
 */
open class BaseToolbarActivity : AppCompatActivity() {

    /**
     * The toolbar's home button arrives as android.R.id.home; returning true keeps other handlers
     * from also acting on it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onHomeClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Screens override this to do something before, or instead of, closing.
     */
    open fun onHomeClicked() {
        finish()
    }
}
