/*
 * Hosts the store-locator fragment in a container built in code. It turns the fragment's finish
 * signal into the activity result: OK when the stores loaded, cancelled otherwise.
 */
package co.belvirex.app.storeLocator.modules

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

import co.belvirex.app.storeLocator.utils.listeners.StoreLocatorListener

/** Hosts the store locator; its result tells whether the stores could be loaded. */
class StoreLocatorActivity : AppCompatActivity(), StoreLocatorListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = CONTAINER_ID }
        setContentView(container)
        // Runs only on a fresh start; after recreation the fragment manager brings back the
        // fragment on its own, and adding one here would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(CONTAINER_ID, StoreLocatorFragment().also {
                    it.listener = this
                    it.fromLeftMenu = intent.getBooleanExtra("from_left_menu", false)
                })
                .commitNow()
        }
    }

    override fun onFinish(success: Boolean) {
        setResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED)
    }

    private companion object {
        const val CONTAINER_ID = 0x5701
    }
}
