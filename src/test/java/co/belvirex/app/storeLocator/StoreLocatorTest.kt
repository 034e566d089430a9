/*
 * Robolectric tests launch the store locator and check how it reports a load: the progress dialog,
 * the stores kept in its view model, and the activity result. StoreLocatorService.reachable
 * decides whether the load succeeds, and it is set back to true after each test.
 */
package co.belvirex.app.storeLocator

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import co.belvirex.app.storeLocator.modules.StoreLocatorActivity
import co.belvirex.app.storeLocator.modules.StoreLocatorViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StoreLocatorService
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StoreLocatorTest {

    /**
     * Runs the main-looper tasks due within two simulated seconds, so the load and its dialogs
     * finish.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    @Before
    fun startUp() = settle()

    @After
    fun reachable() {
        StoreLocatorService.reachable = true
    }

    @Test
    fun theStoresLoadWithProgressAndTheListenerHearsOfIt() {
        val activity = Robolectric.buildActivity(StoreLocatorActivity::class.java).setup().get()
        settle()

        // The progress dialog is the one shown dialog that is not an AlertDialog. single fails if
        // there are none or several, and this dialog must be dismissed once the stores arrive.
        val loading: Dialog = ShadowDialog.getShownDialogs().single { it !is AlertDialog } // shown while loading
        assertTrue(!loading.isShowing)
        // ViewModelProvider on the same activity returns the view model instance the screen uses,
        // so its LiveData holds the loaded stores.
        val stores = ViewModelProvider(activity)[StoreLocatorViewModel::class.java].storesLiveData.value!!
        assertEquals(listOf("Belvirex SoHo", "Belvirex Union Square"), stores.map { it.name })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun aFailedLoadShowsTheErrorAndTellsTheListener() {
        // Set before the activity is built so its first load fails.
        StoreLocatorService.reachable = false
        val activity = Robolectric.buildActivity(StoreLocatorActivity::class.java).setup().get()
        settle()

        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("The store locator can't be reached. Please try again.", error.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // A failed load leaves the result as RESULT_CANCELED, where a successful one gives
        // RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
