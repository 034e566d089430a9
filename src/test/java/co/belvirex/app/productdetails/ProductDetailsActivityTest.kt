/*
 * Covers how the product details screen finds its product from intent extras, renders price,
 * compare-at price, tag, images and option spinners, keeps the selected variant in sync with
 * spinners and image swipes, and adds to the cart, including the subscription path. Ids are built
 * as Base64-encoded Shopify global ids, and prices are compared through the app's own currency
 * formatter instead of fixed strings. Several tests replace the global configuration, so it is
 * cleared after each test.
 */
package co.belvirex.app.productdetails

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import co.belvirex.app.models.settings.App
import co.belvirex.app.models.settings.Integration
import co.belvirex.app.models.settings.Settings
import co.belvirex.app.productdetails.modules.details.ProductDetailsActivity
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.enums.CollectionResultAction
import co.belvirex.app.utils.enums.PurchaseType
import co.belvirex.app.utils.helpers.RawIdHelper
import co.belvirex.app.utils.pokos.ProductWithVariantId
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepository
import co.belvirex.app.utils.repositories.recentlyviewed.RecentlyViewedRepository
import com.kingfisher.easyviewindicator.RecyclerViewIndicator
import com.shopify.buy3.Storefront
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProductDetailsActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun gid(type: String, number: Int) =
        Base64.encodeToString("gid://shopify/$type/$number".toByteArray(), Base64.NO_WRAP)

    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun start(extras: Intent.() -> Unit): ProductDetailsActivity {
        val intent = Intent(app, ProductDetailsActivity::class.java).apply(extras)
        return Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup().get().also { settle() }
    }

    /** The amount as the app formats prices in the selected currency (US dollars here). */
    private fun money(amount: String) = MultiCurrencyRepository.getCurrencyFormatter().format(BigDecimal(amount))

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ProductDetailsActivity.spinner(id: Int) = findViewById<Spinner>(id)

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** The app's start-up has run. */
    @Before
    fun startUp() {
        settle()
    }

    @After
    fun resetConfiguration() {
        // Nulling the configuration keeps one test's theme or integration switches from leaking
        // into later tests.
        BelvirexConfiguration.app = null
    }

    @Test
    fun showsTheProductWithItsFirstAvailableVariant() {
        val activity = start { putExtra("product_handle", "classic-tee") }

        assertEquals("Classic Tee", activity.text(R.id.itemName))
        assertEquals(money("20.00"), activity.text(R.id.itemPrice))
        // The compare-at price of 30.00 sits above the 20.00 price, so it is shown.
        assertEquals(money("30.00"), activity.text(R.id.itemPriceCompareAt))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.itemPriceCompareAt).visibility)
        assertEquals("New", activity.text(R.id.productTag))
        // There are two images in the gallery and one indicator per image.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(2, activity.findViewById<RecyclerViewIndicator>(R.id.circleIndicator).childCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressIndicator).visibility)
        // The first available variant is Black / S, so those options are preselected.
        assertEquals("Black", activity.spinner(R.id.firstProductOptionSpinner).selectedItem.toString())
        assertEquals("S", activity.spinner(R.id.secondProductOptionSpinner).selectedItem.toString())

        var viewed = listOf<ProductWithVariantId>()
        // getItems answers asynchronously, hence the settle; the viewed product is recorded with
        // the variant that was shown.
        RecentlyViewedRepository.getItems({ viewed = it }, { throw it })
        settle()
        assertEquals("2001", viewed.first().variantId)
    }

    @Test
    fun showsTheVendorWhenTheThemeAsksForIt() {
        // With showVendor on, the name is prefixed by the vendor and a dash.
        BelvirexConfiguration.app = App(settings = Settings(themeOptions = co.belvirex.app.models.settings.ThemeOptions(showVendor = true)))

        val activity = start { putExtra("product_handle", "linen-shirt") }

        assertEquals("Belvirex - Linen Shirt", activity.text(R.id.itemName))
        // This product has no compare-at price above its price, so that view stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.itemPriceCompareAt).visibility)
    }

    @Test
    fun looksTheProductUpByHandleThenIdThenVariantThenTakesTheOneGiven() {
        var classicTee: Storefront.Product? = null
        // Loads a Storefront.Product to pass in as the "product" extra.
        ShopifyProductsDataSource.findProductByHandle("classic-tee", { classicTee = it }, { throw it })
        settle()

        // All of handle, id and product are given, and the handle wins: the id alone resolves to
        // Denim Jeans, and the given product is Classic Tee.
        val byHandle = start {
            putExtra("product_handle", "linen-shirt")
            putExtra("product_id", gid("Product", 1003))
            putExtra("product", classicTee)
        }
        assertEquals("Linen Shirt", byHandle.text(R.id.itemName))

        // Without a handle, the product id comes next and decides the product.
        val byId = start {
            putExtra("product_id", gid("Product", 1003))
            putExtra("variant_id", gid("ProductVariant", 2011))
        }
        assertEquals("Denim Jeans", byId.text(R.id.itemName))

        // The product found by the variant shows its first available variant.
        val byVariant = start { putExtra("variant_id", gid("ProductVariant", 2024)) }
        assertEquals("Denim Jeans", byVariant.text(R.id.itemName))
        // 60.00 is the price of the first available variant, which is not necessarily variant
        // 2024.
        assertEquals(money("60.00"), byVariant.text(R.id.itemPrice))

        // With the product given, the variant id only preselects its variant.
        val given = start {
            putExtra("product", classicTee)
            putExtra("variant_id", gid("ProductVariant", 2004))
        }
        assertEquals("Classic Tee", given.text(R.id.itemName))
        // Variant 2004 of the given tee is preselected: 22.00 and White, instead of the default
        // Black at 20.00.
        assertEquals(money("22.00"), given.text(R.id.itemPrice))
        assertEquals("White", given.spinner(R.id.firstProductOptionSpinner).selectedItem.toString())
    }

    @Test
    fun anUnknownProductShowsTheErrorAndClosesTheScreen() {
        // An unknown handle ends in the generic error dialog, and its OK button closes the screen.
        val activity = start { putExtra("product_handle", "no-such-product") }

        val dialog = latestDialog()
        assertEquals(
            app.getString(co.belvirex.app.R.string.something_went_wrong),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString(),
        )
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun choosingOptionsAndSwipingImagesSelectsTheMatchingVariant() {
        val activity = start { putExtra("product_handle", "classic-tee") }

        // Index 1 of the first option is White, which selects the 22.00 variant.
        activity.spinner(R.id.firstProductOptionSpinner).setSelection(1)
        settle()
        assertEquals(money("22.00"), activity.text(R.id.itemPrice))
        assertEquals("White", activity.spinner(R.id.firstProductOptionSpinner).selectedItem.toString())

        // Scrolling the gallery back to image 0 selects the variant tied to that image, Black / S
        // at 20.00, so the spinners follow the images.
        activity.findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(0)
        settle()
        assertEquals(money("20.00"), activity.text(R.id.itemPrice))
        assertEquals("Black", activity.spinner(R.id.firstProductOptionSpinner).selectedItem.toString())
        assertEquals("S", activity.spinner(R.id.secondProductOptionSpinner).selectedItem.toString())
    }

    @Test
    fun aSoldOutVariantCantBeAdded() {
        val activity = start { putExtra("product_handle", "classic-tee") }
        val addToBag = activity.findViewById<Button>(R.id.addToBagButton)
        assertTrue(addToBag.isEnabled)

        // Index 2 of the size spinner is L, and Black / L is sold out.
        activity.spinner(R.id.secondProductOptionSpinner).setSelection(2)
        settle()

        assertEquals("L", activity.spinner(R.id.secondProductOptionSpinner).selectedItem.toString())
        assertFalse(addToBag.isEnabled)
        assertEquals(app.getString(co.belvirex.app.R.string.sold_out), addToBag.text.toString())
        // A sold-out variant offers the notify-when-available button instead.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.notifyWhenAvailableButton).visibility)

        // A product with no variant for sale shows its first one, and it can't be added either.
        val scarf = start { putExtra("product_handle", "wool-scarf") }
        // The scarf has no variant for sale, so its first variant's 35.00 is shown with add to bag
        // disabled.
        assertEquals(money("35.00"), scarf.text(R.id.itemPrice))
        assertFalse(scarf.findViewById<Button>(R.id.addToBagButton).isEnabled)
    }

    @Test
    fun addToBagPutsTheSelectedVariantInTheCartAndAsksForTheCart() {
        val activity = start { putExtra("product_handle", "classic-tee") }
        // Counts are summed over cart lines because adding may raise an existing line's count
        // instead of adding a line.
        val before = CartRepository.items.sumOf { it.count }

        activity.findViewById<Button>(R.id.addToBagButton).performClick()
        settle()

        val added = CartRepository.items.last()
        assertEquals("2001", RawIdHelper.rawId(added.variant))
        // The live count reports the summed total, one more than before.
        assertEquals(before + 1, CartRepository.itemsCountLiveData.value)
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(CollectionResultAction.GO_TO_CART, result.resultIntent.getSerializableExtra("action"))
        // The screen returns RESULT_OK with GO_TO_CART and closes, so the caller opens the cart.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aSubscribableProductAsksForThePurchaseTypeFirst() {
        // Enabling the subscriptions integration makes the linen shirt show its subscription
        // options.
        BelvirexConfiguration.app = App(settings = Settings(integrations = mapOf("subscriptions" to Integration(enabled = true))))
        val activity = start { putExtra("product_handle", "linen-shirt") }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.subscriptionView).visibility)
        val before = CartRepository.items.size

        activity.findViewById<Button>(R.id.addToBagButton).performClick()
        settle()

        // The click only opens the purchase-type dialog, and nothing enters the cart until a
        // choice is made.
        assertEquals(before, CartRepository.items.size)
        val options = latestDialog().listView
        assertEquals(3, options.adapter.count)
        // Item 1 of the 3 options is the every-30-days subscription at 40.50.
        assertEquals("Subscribe every 30 day: ${money("40.50")}", options.adapter.getItem(1).toString())
        // performItemClick needs a row view, so the adapter builds one for position 1.
        options.performItemClick(options.adapter.getView(1, null, options), 1, 1)
        settle()

        val added = CartRepository.items.last()
        assertTrue(added.isSubscription)
        // The chosen interval is stored as the string "30", together with the subscription
        // purchase type.
        assertEquals("30", added.rechargeProduct!!.selectedIntervalFrequency)
        assertEquals(PurchaseType.SUBSCRIPTION, added.rechargeProduct!!.selectedPurchaseType)
        assertEquals(CollectionResultAction.GO_TO_CART, shadowOf(activity).resultIntent.getSerializableExtra("action"))
    }
}
