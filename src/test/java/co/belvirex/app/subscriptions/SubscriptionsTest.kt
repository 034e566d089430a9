/*
 * Robolectric tests check the subscriptions list, with its Active and Paused groups,
 * pull-to-refresh and row clicks. They also check the details screen for a subscription id passed
 * as an intent extra. details builds that screen from an intent filled by the given lambda and
 * settles the main looper, after which text and visibility read its views by id.
 */
package co.belvirex.app.subscriptions

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.belvirex.app.subscriptions.modules.subscriptiondetails.SubscriptionDetailsActivity
import co.belvirex.app.subscriptions.modules.subscriptions.SubscriptionsActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SubscriptionsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun details(extras: Intent.() -> Unit): SubscriptionDetailsActivity {
        val intent = Intent(app, SubscriptionDetailsActivity::class.java).apply(extras)
        return Robolectric.buildActivity(SubscriptionDetailsActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun SubscriptionDetailsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun SubscriptionDetailsActivity.visibility(id: Int) = findViewById<View>(id).visibility

    @Before
    fun startUp() = settle()

    @Test
    fun theListGroupsActiveThenPausedReloadsOnPullAndOpensTheDetails() {
        val activity = Robolectric.buildActivity(SubscriptionsActivity::class.java).setup().get()
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Re-measures and lays out at 480 by 1600, tall enough for all five rows, so every
        // position has a view holder. A header row has headerTitle and a subscription row has
        // subscriptionTitle; the elvis takes whichever exists.
        fun rows() = (0 until list.adapter!!.itemCount).map { position ->
            list.measure(0, 0); list.layout(0, 0, 480, 1600)
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            (row.findViewById<TextView>(R.id.headerTitle) ?: row.findViewById(R.id.subscriptionTitle)).text.toString()
        }
        // Canvas Tote sits under both headers, so the same product name can appear once in each
        // group.
        assertEquals(listOf("Active", "Linen Shirt", "Canvas Tote", "Paused", "Canvas Tote"), rows())

        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
        // After the reload settles, the spinner is off and the same five rows are back, with none
        // added twice.
        assertEquals(false, swipe.isRefreshing)
        assertEquals(5, list.adapter!!.itemCount)

        // Position 1 is the first subscription under the Active header, Linen Shirt, whose id is
        // 501.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SubscriptionDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(501, next.getIntExtra("subscription_id", 0))
    }

    @Test
    fun theDetailsShowBillingProductFrequencyAndAddress() {
        // Id 501 is active: the next billing date and shipping address are shown and the paused
        // notice is hidden.
        val activity = details { putExtra("subscription_id", 501) }

        assertEquals("Next billing date: January 15, 2027", activity.text(R.id.nextBilling))
        assertEquals("Linen Shirt", activity.text(R.id.name))
        assertEquals("Delivered every 30 days", activity.text(R.id.frequency))
        assertEquals(View.VISIBLE, activity.visibility(R.id.nextBillingLayout))
        assertEquals(View.GONE, activity.visibility(R.id.subscriptionPausedLayout))
        assertEquals(View.VISIBLE, activity.visibility(R.id.shippingAddressLayout))
        assertEquals("350 Fifth Avenue, Suite 12\nNew York, NY 10118\nUnited States", activity.text(R.id.shippingAddress))
        assertEquals(View.GONE, activity.visibility(R.id.progressIndicator))
    }

    @Test
    fun aPausedSubscriptionShowsThePausedNotice() {
        // Id 502 is paused, so the billing date and address hide, the notice shows, and its
        // frequency reads in months rather than days.
        val activity = details { putExtra("subscription_id", 502) }

        assertEquals(View.GONE, activity.visibility(R.id.nextBillingLayout))
        assertEquals(View.VISIBLE, activity.visibility(R.id.subscriptionPausedLayout))
        assertEquals("Delivered every 1 month", activity.text(R.id.frequency))
        assertEquals(View.GONE, activity.visibility(R.id.shippingAddressLayout))
    }

    @Test
    fun withoutASubscriptionIdNothingLoads() {
        // With no subscription_id nothing is fetched: the name stays empty and the progress
        // indicator is hidden.
        val activity = details { }

        assertEquals("", activity.text(R.id.name))
        assertEquals(View.GONE, activity.visibility(R.id.progressIndicator))
    }
}
