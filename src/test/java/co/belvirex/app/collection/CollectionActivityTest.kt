/*
 * Robolectric tests of the product collection screen. start builds CollectionActivity from an
 * intent set up by a lambda. The grid helpers scroll, measure and lay out the RecyclerView at 480
 * by 800, so the requested position has a bound holder. The tests cover paging, a failed page,
 * sorting, filtering through an InstantSearchServer reached over Retrofit, wish-list hearts, quick
 * add, results from the product screen and deep links. waitFor polls in real time for work that
 * finishes off the main thread, and the configuration and server property are reset after each
 * test.
 */
package co.belvirex.app.collection

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.R
import co.belvirex.app.collection.modules.collection.CollectionActivity
import co.belvirex.app.models.settings.InstantSearchFields
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.models.user.UserToken
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.customviews.CartIconView
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.enums.CollectionResultAction
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.RetrofitHelper
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.repositories.cart.CartRepository
import com.shopify.buy3.Storefront
import com.varunest.sparkbutton.SparkButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.InstantSearchServer
import standin.WishListService
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class CollectionActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * The lambda runs on a fresh Intent aimed at CollectionActivity, so callers set only extras,
     * action or data. settle then lets the first page load.
     */
    private fun start(intent: Intent.() -> Unit): CollectionActivity {
        val start = Intent(app, CollectionActivity::class.java).apply(intent)
        return Robolectric.buildActivity(CollectionActivity::class.java, start).setup().get().also { settle() }
    }

    /**
     * Collection 3003 titled All products. The tests expect 8 products on the first page and 12 in
     * all.
     */
    private fun all() = start { putExtra("collection_shopify_id", "3003"); putExtra("title", "All products") }

    private fun CollectionActivity.grid() = findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Scrolls, measures and lays out once per position, because a 480 by 800 layout binds only the
     * rows near the scroll position. The titles come back in adapter order.
     */
    private fun CollectionActivity.titles(): List<String> = grid().let { grid ->
        (0 until grid.adapter!!.itemCount).map { position ->
            grid.scrollToPosition(position)
            grid.measure(0, 0); grid.layout(0, 0, 480, 800)
            grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.productName).text.toString()
        }
    }

    /**
     * The same scroll-and-layout step as titles, for one position. The !! fails when that position
     * has no holder.
     */
    private fun CollectionActivity.item(position: Int): View {
        grid().scrollToPosition(position)
        grid().measure(0, 0); grid().layout(0, 0, 480, 800)
        return grid().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Scrolls to the last product shown, which asks for the next page. */
    private fun CollectionActivity.scrollToBottom() {
        // Rebinding all rows and showing position 0 first makes the last row bind again on the
        // next scroll, even if an earlier call already showed it.
        grid().adapter!!.notifyDataSetChanged()
        item(0)
        item(grid().adapter!!.itemCount - 1)
        settle()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Before
    fun startUp() = settle()

    @After
    fun resetConfiguration() {
        // Clears the server property and the cached app configuration, so no test inherits
        // another's.
        System.clearProperty(RetrofitHelper.SERVER_PROPERTY)
        BelvirexConfiguration.app = null
    }

    @Test
    fun loadsTheCollectionEightAtATimeWithItsTitleAndTheCartCount() {
        val activity = all()

        // The screen title is the title extra in upper case.
        assertEquals("ALL PRODUCTS", activity.title)
        assertEquals(8, activity.grid().adapter!!.itemCount)
        activity.scrollToBottom()
        assertEquals(12, activity.grid().adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.errorState).visibility)
        // The cart badge is visible exactly when the cart holds at least one item, whatever
        // earlier tests left in it.
        assertEquals(CartRepository.items.sumOf { it.count } > 0,
            activity.findViewById<CartIconView>(R.id.cartIconView).countView.visibility == View.VISIBLE)
    }

    @Test
    fun aFailedPageCanBeLoadedAgain() {
        val activity = all()
        val store = BelvirexConfiguration.app!!.shopifyStore
        BelvirexConfiguration.app = BelvirexConfiguration.app!!.copy(shopifyStore = "another.myshopify.com")
        ShopifyHelper.setupClient(app) // the shop can't be reached for a while
        activity.scrollToBottom()
        // The failed page leaves the 8 loaded products in place. After the store is restored, the
        // same scroll loads the remaining 4.
        assertEquals(8, activity.grid().adapter!!.itemCount)

        BelvirexConfiguration.app = BelvirexConfiguration.app!!.copy(shopifyStore = store)
        ShopifyHelper.setupClient(app)
        activity.scrollToBottom()
        assertEquals(12, activity.grid().adapter!!.itemCount)
    }

    @Test
    fun aSortOptionReloadsInThatOrder() {
        val activity = all()
        val sort = activity.findViewById<Spinner>(R.id.sortBySpinner)

        sort.adapter.getDropDownView(3, null, FrameLayout(activity)).performClick() // price: low to high
        settle()

        assertEquals(listOf("Canvas Tote", "Ribbed Tank - Black", "Ribbed Tank - White", "Baseball Cap"), activity.titles().take(4))
    }

    @Test
    fun theFilterDialogsChoiceReloadsThroughTheInstantSearchService() {
        // The server is started with store-1 and key-1. useKey rewrites the instant_search
        // integration, so switching to key-2 later makes a filtered page fail.
        InstantSearchServer("store-1", "key-1").use { server ->
            System.setProperty(RetrofitHelper.SERVER_PROPERTY, server.url)
            fun useKey(key: String) {
                BelvirexConfiguration.app = BelvirexConfiguration.app!!.let { config ->
                    config.copy(settings = config.settings!!.copy(
                        integrations = mapOf("instant_search" to Integration(true, key, InstantSearchFields("store-1", "belvirex.myshopify.com")))))
                }
            }
            useKey("key-1")
            val activity = start { putExtra("collection_shopify_id", "3001") }
            // The filter button appears only after the instant-search reply arrives, so the test
            // waits for it instead of just settling.
            waitFor { activity.findViewById<View>(R.id.filterBy).visibility == View.VISIBLE }

            activity.findViewById<View>(R.id.filterBy).performClick()
            settle()
            val dialog = latestDialog()
            val choices = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
            // Ticks Color: Black and confirms. The reload goes to the server's /products path and
            // yields 2 products.
            dialog.listView.performItemClick(null, choices.indexOf("Color: Black"), 0)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            waitFor { "/products" in server.requests && activity.grid().adapter!!.itemCount == 2 }

            assertEquals(listOf("Denim Jeans", "Classic Tee"), activity.titles())

            // a filtered page that fails doesn't stop the paging
            val progress = activity.findViewById<View>(R.id.progressIndicator)
            fun applyAgain() {
                activity.findViewById<View>(R.id.filterBy).performClick()
                settle()
                latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            useKey("key-2")
            applyAgain()
            settle()
            waitFor { progress.visibility == View.GONE }
            // Counts product-page requests so far. After the failed filtered page, scrolling with
            // the valid key must send a new one, which shows that paging goes on.
            val pages = { server.requests.count { it.endsWith("/products") } }
            val asked = pages()
            useKey("key-1")
            activity.scrollToBottom()
            waitFor { pages() > asked && progress.visibility == View.GONE }

            // a sort chosen while a filtered page is on its way drops that page
            val sortRow = activity.findViewById<Spinner>(R.id.sortBySpinner).adapter.getDropDownView(3, null, FrameLayout(activity))
            applyAgain()
            Handler(Looper.getMainLooper()).post { sortRow.performClick() } // runs right after the filter is applied
            settle()
            // The half-second real wait lets the filtered reply arrive if it is going to. A count
            // of 7, not the filter's 2, shows that the page was dropped for the sorted load.
            Thread.sleep(500)
            settle()
            assertEquals(7, activity.grid().adapter!!.itemCount)
        }
    }

    /**
     * The same 10-second polling loop as in the address tests: each 50 ms real sleep is followed
     * by settling the looper.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
            settle()
        }
    }

    @Test
    fun theHeartChangesTheWishListAndFlipsBackOnFailureAndQuickAddFillsTheBag() {
        // A random token keeps this test's wish-list entries apart from those of other tests.
        val token = "token-" + UUID.randomUUID()
        PreferencesHelper.userToken = UserToken(token, System.currentTimeMillis() + 3_600_000)
        val activity = all()
        val heart = activity.item(0).findViewById<SparkButton>(R.id.favoriteButton)

        // Clicking the first heart adds product 1001 with variant 2001 under the signed-in token.
        heart.performClick()
        settle()
        assertEquals(listOf(WishListService.Entry("1001", "2001")), WishListService.entries(token))

        PreferencesHelper.userToken = UserToken(token, System.currentTimeMillis() - 1) // session ran out
        // With the expired token, a heart click shows the create_account_or_sign_in dialog instead
        // of changing the list.
        activity.item(1).findViewById<SparkButton>(R.id.favoriteButton).performClick()
        settle()
        assertEquals(app.getString(R.string.create_account_or_sign_in), latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())

        // Quick add is enabled in the theme options before a new collection screen starts, and
        // that screen shows the quick-add button.
        BelvirexConfiguration.app = BelvirexConfiguration.app!!.let { config ->
            config.copy(settings = config.settings!!.copy(themeOptions = config.settings!!.themeOptions!!.copy(isQuickAddProductEnabled = true)))
        }
        val quick = all()
        val before = CartRepository.items.sumOf { it.count }
        quick.item(0).findViewById<View>(R.id.quickAddButton).performClick()
        settle()
        // Picks the first row of the dialog. The cart total rises by one, and the badge shows the
        // new total.
        latestDialog().listView.performItemClick(null, 0, 0)
        settle()
        assertEquals(before + 1, CartRepository.items.sumOf { it.count })
        assertEquals((before + 1).toString(), quick.findViewById<CartIconView>(R.id.cartIconView).countView.text.toString())
    }

    @Test
    fun aProductOpensForResultAndItsResultsAreHandled() {
        val activity = all()
        activity.item(0).performClick()
        settle()

        // The product opens for a result with request code 1057, which is also passed as the
        // request_code extra. It carries the Storefront.Product as a serializable extra.
        val details = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1057, details.requestCode)
        val product = details.intent.getSerializableExtra("product") as Storefront.Product
        assertEquals("classic-tee", product.handle)
        assertEquals(1057, details.intent.getIntExtra("request_code", 0))

        // Feeds back a FAVORITE_PRODUCT result with add_in_wish_list set to true, which must check
        // the first item's heart.
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK, Intent()
            .putExtra("action", CollectionResultAction.FAVORITE_PRODUCT)
            .putExtra("product_favorite", ProductWithVariantId(product, "2001"))
            .putExtra("add_in_wish_list", true))
        settle()
        assertTrue(activity.item(0).findViewById<SparkButton>(R.id.favoriteButton).isChecked)

        // A GO_TO_CART result makes the collection screen start CartActivity.
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_OK, Intent().putExtra("action", CollectionResultAction.GO_TO_CART))
        assertTrue(shadowOf(activity).nextStartedActivity.component!!.className.endsWith("CartActivity"))
    }

    @Test
    fun aDeepLinkOpensTheCollection() {
        // The deep link carries the collection's gid as NO_WRAP Base64. It is URI-encoded because
        // Base64 can contain +, / and =.
        val id = android.util.Base64.encodeToString("gid://shopify/Collection/3002".toByteArray(), android.util.Base64.NO_WRAP)
        val activity = start { action = Intent.ACTION_VIEW; data = Uri.parse("belvirex://collection?collection_id=" + Uri.encode(id)) }

        // Collection 3002 opens titled SALE with 5 products, and the activity does not finish.
        assertEquals("SALE", activity.title)
        assertEquals(5, activity.grid().adapter!!.itemCount)
        assertFalse(activity.isFinishing)
    }
}
