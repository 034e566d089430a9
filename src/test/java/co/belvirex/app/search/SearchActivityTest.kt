/*
 * Robolectric tests drive the search screen through its query field, result list and barcode
 * entry, then check the rows, bold spans, empty state and the activities it starts. Each test
 * launches the screen with start, changes the query with type, and reads rows with row or titles.
 * Each of these helpers idles the main looper for two simulated seconds, so posted searches and
 * page loads finish before any assertion runs. The barcode test edits the shared configuration,
 * which resetConfiguration clears after each test.
 */
package co.belvirex.app.search

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.R
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.search.modules.barcodeScanner.BarcodeScannerActivity
import co.belvirex.app.search.modules.search.SearchActivity
import co.belvirex.app.utils.BelvirexConfiguration
import com.shopify.buy3.Storefront
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.BarcodeCamera
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by two seconds and runs every task posted with a delay up
     * to that, so queued work completes without real waiting.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun start(): SearchActivity {
        val intent = Intent(app, SearchActivity::class.java).putExtra("hint", "Search the shop")
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun SearchActivity.type(text: String) {
        findViewById<EditText>(R.id.editText).setText(text)
        settle()
    }

    private fun SearchActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    private fun SearchActivity.row(position: Int): View {
        list().scrollToPosition(position)
        // A RecyclerView creates view holders only after measure and layout. The fixed 480 by 800
        // bounds attach the scrolled-to position; without them findViewHolderForAdapterPosition
        // returns null and the !! throws.
        list().measure(0, 0); list().layout(0, 0, 480, 800)
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The range is fixed from itemCount when the call starts, and each index goes through row, so
     * every row is scrolled to and laid out; rows added by a page load during this call are not
     * read.
     */
    private fun SearchActivity.titles() = (0 until list().adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.itemNameTextView).text }

    @Before
    fun startUp() = settle()

    @After
    fun resetConfiguration() {
        // The barcode test replaces the configuration with a copy that enables the scanner, and
        // clearing it keeps that copy out of later tests.
        BelvirexConfiguration.app = null
    }

    @Test
    fun typingSearchesAndBoldsTheQueryAndNothingFoundShowsTheEmptyState() {
        val activity = start()
        assertEquals("Search the shop", activity.findViewById<EditText>(R.id.editText).hint)

        activity.type("tee")
        // single fails unless the query "tee" yields exactly one row. The title is a Spanned
        // because the match is marked with spans.
        val title = activity.titles().single() as Spanned
        assertEquals("Classic Tee", title.toString())
        // Exactly one StyleSpan must cover "Tee" in "Classic Tee", so the lowercase query matches
        // regardless of case.
        val bold = title.getSpans(0, title.length, StyleSpan::class.java).single()
        assertEquals("Tee", title.subSequence(title.getSpanStart(bold), title.getSpanEnd(bold)).toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressIndicator).visibility)

        // A query with no matches hides the list and shows the empty state instead.
        activity.type("zzz")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.searchEmptyStateView).visibility)
        assertEquals(View.GONE, activity.list().visibility)
    }

    @Test
    fun anEmptyQueryListsEveryProductUnmarked() {
        val activity = start()
        // Typing a query first means clearing it must reload the full list and drop any bold left
        // from the previous match.
        activity.type("x")
        activity.type("")

        val first = activity.row(0).findViewById<TextView>(R.id.itemNameTextView).text as Spanned
        assertEquals(0, first.getSpans(0, first.length, StyleSpan::class.java).size)
        assertTrue(activity.list().adapter!!.itemCount >= 10)
    }

    @Test
    fun scrollingToTheBottomLoadsTheNextPage() {
        val activity = start()
        activity.type("belvirex")
        // The first page holds 10 items. Laying out row 9, the last one, asks for the next page,
        // which brings the count to 12 with no title repeated.
        assertEquals(10, activity.list().adapter!!.itemCount)

        activity.row(9)
        settle()

        assertEquals(12, activity.list().adapter!!.itemCount)
        assertEquals(12, activity.titles().map { it.toString() }.distinct().size)
    }

    @Test
    fun aScannedBarcodeIsSearchedAndACancelledScanDoesNothing() {
        // The configuration must enable barcode_scanner before start, since the screen is built
        // with it; copy keeps the other settings as they were.
        BelvirexConfiguration.app = BelvirexConfiguration.app!!.let { config ->
            config.copy(settings = config.settings!!.copy(integrations = mapOf("barcode_scanner" to Integration(enabled = true))))
        }
        val activity = start()
        activity.findViewById<View>(R.id.barcodeScannerLayout).performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1056, scan.requestCode)
        assertEquals(BarcodeScannerActivity::class.java.name, scan.intent.component!!.className)

        BarcodeCamera.inView = "CT100-WHT-M"
        val scanner = Robolectric.buildActivity(BarcodeScannerActivity::class.java, scan.intent).setup().get()
        // Hands the scanner's own result code and intent back to the search screen, as the system
        // would on return.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        settle()
        assertEquals(listOf("Classic Tee"), activity.titles().map { it.toString() })

        // A second scanner run ends as RESULT_CANCELED, and feeding that back must leave the
        // earlier results in place.
        val cancelled = Robolectric.buildActivity(BarcodeScannerActivity::class.java, scan.intent).setup().get()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null)
        settle()
        assertEquals(listOf("Classic Tee"), activity.titles().map { it.toString() })
    }

    @Test
    fun aResultOpensTheProductAndBuyingThereOpensTheCart() {
        val activity = start()
        activity.type("denim")

        // Opening the first result starts the product screen for a result, with request code 42
        // and the chosen product as a serializable extra.
        activity.row(0).performClick()
        val details = shadowOf(activity).nextStartedActivityForResult
        assertEquals(42, details.requestCode)
        assertEquals("denim-jeans", (details.intent.getSerializableExtra("product") as Storefront.Product).handle)

        // An OK result from the product screen makes the search screen start the cart; the class
        // name is matched by its suffix.
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK, Intent())
        assertTrue(shadowOf(activity).nextStartedActivity.component!!.className.endsWith("CartActivity"))
    }
}
