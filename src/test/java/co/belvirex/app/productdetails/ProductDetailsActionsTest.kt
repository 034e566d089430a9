/*
 * Drives ProductDetailsActivity under Robolectric with test services for the wish list and Google
 * Pay, then checks views, dialogs, started intents and the requests those services recorded. Each
 * test instance makes a random user token, so wish-list entries queried by that token start empty.
 * After each click, settle runs the main looper two seconds ahead so asynchronous loads finish,
 * and started intents are taken from the shadow's queue one at a time, in start order.
 */
package co.belvirex.app.productdetails

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.models.user.UserToken
import co.belvirex.app.modules.fullimage.FullImageActivity
import co.belvirex.app.productdetails.models.ProductWithReview
import co.belvirex.app.productdetails.modules.description.ProductDescriptionActivity
import co.belvirex.app.productdetails.modules.details.ProductDetailsActivity
import co.belvirex.app.productdetails.modules.reviews.ReviewsActivity
import co.belvirex.app.productdetails.modules.writereview.WriteReviewActivity
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.enums.CollectionResultAction
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.ixleza.sdk.CustomEvent
import co.ixleza.sdk.Ixleza
import co.ixleza.sdk.resetSdk
import com.shopify.buy3.Storefront
import com.varunest.sparkbutton.SparkButton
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
import standin.GooglePayService
import standin.WishListService
import java.time.Duration
import java.util.UUID

/** Product details beyond showing and buying: wish list, back in stock, reviews, related products, links, Google Pay. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailsActionsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private val token = "token-" + UUID.randomUUID()

    /**
     * Moving the main looper clock two seconds ahead runs posted and delayed tasks, so loading
     * callbacks finish before the assertions.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun signIn() {
        // Signed in here means a token that stays valid for one hour from now.
        PreferencesHelper.userToken = UserToken(token, System.currentTimeMillis() + 3_600_000)
    }

    private fun start(handle: String, extras: Intent.() -> Unit = {}): ProductDetailsActivity {
        val intent = Intent(app, ProductDetailsActivity::class.java).putExtra("product_handle", handle).apply(extras)
        // The activity is returned only after settle, so its product is already loaded.
        return Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun latestMessage() = latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Each call pops the next started intent, so consecutive calls see intents in the order they
     * were started.
     */
    private fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    /** The app's start-up has run. */
    @Before
    fun startUp() {
        // Lets work queued during the application's start-up finish before any screen is touched.
        settle()
    }

    @Test
    fun theHeartAddsTheSelectedVariantAndRemovesTheProductAndTheCallerLearnsTheState() {
        signIn()
        // Started with a request code, as a caller waiting for a result would start it; the result
        // is checked after back is pressed.
        val activity = start("classic-tee") { putExtra("request_code", 1057) }
        val heart = activity.findViewById<SparkButton>(R.id.favoriteButton)

        heart.performClick()
        settle()
        // The first tap adds the selected variant: product "1001" paired with "2001", the variant
        // preselected for this handle.
        assertEquals(listOf(WishListService.Entry("1001", "2001")), WishListService.entries(token))

        heart.performClick()
        settle()
        // The second tap removes the product entirely, leaving no entry for it.
        assertTrue(WishListService.entries(token).isEmpty())

        activity.onBackPressed()
        val result = shadowOf(activity).resultIntent
        assertEquals(CollectionResultAction.FAVORITE_PRODUCT, result.getSerializableExtra("action"))
        // The default of true makes sure the extra is really present and reports that the product
        // is no longer in the wish list.
        assertFalse(result.getBooleanExtra("add_in_wish_list", true))
        assertEquals("classic-tee", (result.getSerializableExtra("product_favorite") as ProductWithVariantId).product.handle)
    }

    @Test
    fun aFailedWishListCallShowsTheErrorAndFlipsTheHeartBack() {
        signIn()
        val activity = start("classic-tee")
        val heart = activity.findViewById<SparkButton>(R.id.favoriteButton)
        assertFalse(heart.isChecked)

        // Expiring the token after the screen has loaded makes the next wish-list call fail.
        PreferencesHelper.userToken = UserToken(token, System.currentTimeMillis() - 1) // the session ran out meanwhile
        heart.performClick()
        settle()

        assertEquals(app.getString(R.string.wish_list_update_error), latestMessage())
        // The tap checks the heart at once, so after the failure it must be turned back to
        // unchecked.
        assertFalse(heart.isChecked)
        assertTrue(WishListService.entries(token).isEmpty())
    }

    @Test
    fun signedOutTheHeartAndTheNotifyButtonAskToSignIn() {
        PreferencesHelper.userToken = null
        val activity = start("wool-scarf")

        // When signed out the heart is disabled, and taps land on the notLoggedClick view, which
        // shows the sign-in prompt.
        assertFalse(activity.findViewById<SparkButton>(R.id.favoriteButton).isEnabled)
        activity.findViewById<View>(R.id.notLoggedClick).performClick()
        assertEquals(app.getString(R.string.create_account_or_sign_in), latestMessage())
        settle()

        activity.findViewById<Button>(R.id.notifyWhenAvailableButton).performClick()
        settle()
        // Accepting the dialog opens the authentication screen for a result with request code 44.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(44, signIn.requestCode)
        assertTrue(signIn.intent.component!!.className.endsWith("UserAuthenticationActivity"))
    }

    @Test
    fun signedInTheNotifyButtonConfirmsAndRecordsTheRequest() {
        resetSdk() // the analytics SDK not yet initialized: it keeps the events it is given
        signIn()
        val activity = start("wool-scarf")

        activity.findViewById<Button>(R.id.notifyWhenAvailableButton).performClick()
        settle()

        assertEquals(app.getString(R.string.notify_when_available_confirmation), latestMessage())
        // pendingEvents is private, so it is read by reflection from the SDK's instance.
        val pending = Ixleza::class.java.getDeclaredField("pendingEvents").apply { isAccessible = true }
            .get(Ixleza.getInstance()) as List<*>
        assertTrue(pending.filterIsInstance<CustomEvent>()
            .any { it.eventName == "back in stock subscription" && it.extraData["variant_id"] == "2041" })
    }

    @Test
    fun reviewsShowTheSummaryTheFirstPageAndOpenTheFullListOrTheFirstReview() {
        val activity = start("classic-tee")

        // The average rating is a float, so it is compared within a tolerance.
        assertEquals(4.0f, activity.findViewById<RatingBar>(R.id.ratingBar).rating, 0.01f)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.reviewsPanel).visibility)
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.reviewsRecyclerView).adapter!!.itemCount)
        activity.findViewById<TextView>(R.id.viewAllReviews).performClick()
        settle()
        val all = activity.started()
        assertEquals(ReviewsActivity::class.java.name, all.component!!.className)
        // The full-list screen receives the product with a review total of 3, matching the three
        // rows on the first page.
        assertEquals(3, (all.getSerializableExtra("product_with_reviews") as ProductWithReview).review.total)

        val unreviewed = start("linen-shirt")
        assertEquals(View.VISIBLE, unreviewed.findViewById<View>(R.id.addFirstReviewPanel).visibility)
        val stars = unreviewed.findViewById<RatingBar>(R.id.firstReviewRatingBar)
        // Calling the listener with fromUser set to true acts as a tap on the fourth star, and
        // that rating is passed on to the write-review screen.
        stars.onRatingBarChangeListener.onRatingChanged(stars, 4f, true)
        settle()
        val write = unreviewed.started()
        assertEquals(WriteReviewActivity::class.java.name, write.component!!.className)
        assertEquals(4f, write.getFloatExtra("product_review", 0f))
    }

    @Test
    fun aRelatedProductOpensInPlaceOfThisOne() {
        val activity = start("classic-tee")
        val related = activity.findViewById<RecyclerView>(R.id.relatedProductsRecyclerView)
        assertTrue(related.adapter!!.itemCount > 0)

        // Tapping the first related item starts a details screen for that other product and
        // finishes this one.
        related.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle()

        val next = activity.started()
        assertEquals(ProductDetailsActivity::class.java.name, next.component!!.className)
        assertTrue((next.getSerializableExtra("product") as Storefront.Product).handle != "classic-tee")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun infoLinksOpenTheirScreens() {
        val activity = start("classic-tee")

        // No settle is needed here, because the web screen is started directly by the click.
        activity.findViewById<View>(R.id.sizeGuideButton).performClick()
        val sizeGuide = activity.started()
        assertTrue(sizeGuide.component!!.className.endsWith("WebViewActivity"))
        assertEquals("https://shop.example/pages/size-guide", sizeGuide.getStringExtra("url"))
        // The title is the size-guide label in upper case.
        assertEquals(app.getString(R.string.size_guide).uppercase(), sizeGuide.getStringExtra("title"))
        activity.findViewById<View>(R.id.shippingInfoButton).performClick()
        assertEquals("https://shop.example/pages/shipping", activity.started().getStringExtra("url"))

        activity.findViewById<View>(R.id.descriptionButton).performClick()
        settle()
        val description = activity.started()
        assertEquals(ProductDescriptionActivity::class.java.name, description.component!!.className)
        assertEquals("<p>A soft cotton tee.</p>", description.getStringExtra("productDescription"))

        // The first gallery image opens full screen at its own URL.
        activity.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val image = activity.started()
        assertEquals(FullImageActivity::class.java.name, image.component!!.className)
        assertEquals("https://cdn.shop.example/files/classic-tee-black.jpg", image.getStringExtra("url"))

        // Share wraps the product's web URL as EXTRA_TEXT inside a chooser intent.
        shadowOf(activity).clickMenuItem(R.id.shareProduct)
        val chooser = activity.started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("https://shop.example/products/classic-tee",
            (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun googlePayIsHandedTheSelectedVariant() {
        // The loaded configuration is copied with a google_pay integration enabled before the
        // screen starts, which makes the button visible below.
        BelvirexConfiguration.app = BelvirexConfiguration.app!!.let { config ->
            config.copy(settings = config.settings!!.copy(
                integrations = config.settings!!.integrations!! + ("google_pay" to Integration(enabled = true))))
        }
        val activity = start("classic-tee")
        val googlePay = activity.findViewById<Button>(R.id.googlePayButton)
        assertEquals(View.VISIBLE, googlePay.visibility)

        googlePay.performClick()
        settle()

        val transaction = GooglePayService.requests.last().getJSONObject("transactionInfo")
        // The request carries the preselected variant's price, 20.00, with USD and US.
        assertEquals("20.00", transaction.getString("totalPrice"))
        assertEquals("USD", transaction.getString("currencyCode"))
        assertEquals("US", transaction.getString("countryCode"))
    }
}
