/*
 * Robolectric tests of the account screen. Each test signs in by saving a user token and adjusts
 * the cached app configuration and the wish list. It then builds MyAccountActivity and reads its
 * lists by laying out each RecyclerView and collecting the row texts. Calling pause and then
 * resume on the same controller checks that the screen reloads state changed in between.
 */
package co.belvirex.app.account

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.account.modules.myAccount.MyAccountActivity
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.models.user.UserToken
import co.belvirex.app.productdetails.modules.details.ProductDetailsActivity
import co.belvirex.app.subscriptions.modules.subscriptions.SubscriptionsActivity
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.extensions.asBase64
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.recentlyviewed.RecentlyViewedRepository
import com.shopify.buy3.Query
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.WishListService
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class MyAccountTest {

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * The expiry is set one hour (3,600,000 ms) after the current time.
     */
    private fun signIn(token: String) {
        PreferencesHelper.userToken = UserToken(token, System.currentTimeMillis() + 3_600_000)
    }

    /**
     * Rebuilds BelvirexConfiguration.app through data-class copies, adding an enabled Integration
     * under each given name to the existing integrations map. A name already present is replaced,
     * because map plus pairs keeps the later value.
     */
    private fun enable(vararg integrations: String) {
        BelvirexConfiguration.app = BelvirexConfiguration.app!!.let { config ->
            config.copy(settings = config.settings!!.copy(
                integrations = config.settings!!.integrations!! + integrations.map { it to Integration(enabled = true) }))
        }
    }

    /**
     * Measures and lays out the list at 1600 by 1600 pixels so RecyclerView binds a holder for
     * every position. A row outside the laid-out area would have no holder, and the !! would
     * throw.
     */
    private fun MyAccountActivity.rows(id: Int): List<View> {
        val list = findViewById<RecyclerView>(id)
        list.measure(0, 0); list.layout(0, 0, 1600, 1600)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * A row is either a TextView itself or contains one with id relatedProductName. Either way,
     * its text is returned.
     */
    private fun View.name() = (this as? TextView ?: findViewById(co.belvirex.app.R.id.relatedProductName)).text.toString()

    private fun MyAccountActivity.visibility(id: Int) = findViewById<View>(id).visibility

    @Before
    fun startUp() = settle()

    @Test
    fun theAccountGreetsAndShowsMenuFavoritesAndRecentlyViewedRefreshedOnResume() {
        val token = "customer-4001-token"
        signIn(token)
        enable("subscriptions", "talkable")
        // The wish-list entry and the recently viewed variant are set up before the activity is
        // built, so its first load shows both.
        WishListService.add(token, WishListService.Entry("1003", "2021"))
        ShopifyHelper.client.queryGraph(Query.node(ID("gid://shopify/ProductVariant/2041".asBase64())),
            { RecentlyViewedRepository.saveItem(it.node as Storefront.ProductVariant) }, { throw it })
        settle()

        val controller = Robolectric.buildActivity(MyAccountActivity::class.java).setup()
        settle()
        val activity = controller.get()
        assertEquals("Hi Ada Moreno", activity.findViewById<TextView>(R.id.hiUserLabel).text.toString())
        assertEquals(listOf("My orders", "Refer a friend", "My subscriptions"), activity.rows(R.id.accountMenuRecyclerView).map { it.name() })
        assertEquals(listOf("Denim Jeans"), activity.rows(R.id.favoritesRecyclerView).map { it.name() })
        assertEquals(listOf("Wool Scarf"), activity.rows(R.id.recentlyViewedRecyclerView).map { it.name() })
        assertEquals(View.GONE, activity.visibility(R.id.progressIndicator))

        // Index 2 is the third menu row, My subscriptions, following the order asserted above.
        activity.rows(R.id.accountMenuRecyclerView)[2].performClick()
        assertEquals(SubscriptionsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Opening a recently viewed row starts ProductDetailsActivity with the variant id 2041 as
        // a string extra, matching the variant queried above.
        activity.rows(R.id.recentlyViewedRecyclerView)[0].performClick()
        settle()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(ProductDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("2041", details.getStringExtra("variant_id"))

        WishListService.add(token, WishListService.Entry("1004", "2031"))
        // Pausing and resuming the same instance must reload the wish list, which now holds two
        // entries in the order they were added.
        controller.pause().resume()
        settle()
        assertEquals(listOf("Denim Jeans", "Canvas Tote"), activity.rows(R.id.favoritesRecyclerView).map { it.name() })
    }

    @Test
    fun withoutFavoritesTheEmptyStatesShowAndTheSectionHidesWithTheWishListOff() {
        signIn("token-" + UUID.randomUUID()) // the shop knows no customer with it
        val controller = Robolectric.buildActivity(MyAccountActivity::class.java).setup()
        settle()
        val activity = controller.get()
        // With no customer found, the greeting stays empty and the menu shrinks to its first row.
        assertEquals("", activity.findViewById<TextView>(R.id.hiUserLabel).text.toString())
        assertEquals(listOf("My orders"), activity.rows(R.id.accountMenuRecyclerView).map { it.name() })
        // Empty states show in place of both the favorites list and the recently viewed list.
        assertEquals(View.VISIBLE, activity.visibility(R.id.favoriteEmptyStateView))
        assertEquals(View.GONE, activity.visibility(R.id.favoritesLayout))
        assertEquals(View.VISIBLE, activity.visibility(R.id.recentlyViewedEmptyStateView))
        assertEquals(View.GONE, activity.visibility(R.id.progressIndicator))

        // Clearing every integration and then resuming hides the whole favorites section, not just
        // its list.
        BelvirexConfiguration.app = BelvirexConfiguration.app!!.let { it.copy(settings = it.settings!!.copy(integrations = emptyMap())) }
        controller.pause().resume()
        settle()
        assertEquals(View.GONE, activity.visibility(R.id.favoritesSectionLayout))
    }
}
