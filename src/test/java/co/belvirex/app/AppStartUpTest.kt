/*
 * Robolectric tests of application start-up. Each test writes saved preferences, lets queued
 * main-thread work run, and then checks the cached configuration, selected currency, cart and
 * push-token state. Uploads are counted before and after, so the test only sees installations it
 * caused.
 */
package co.belvirex.app

import android.os.Looper
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.dataSources.shopify.products.ShopifyProductsDataSource
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.repositories.appstartup.AppStartUpRepository
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepository
import com.google.firebase.messaging.FirebaseMessaging
import com.shopify.buy3.Storefront
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ParseConfigService
import java.time.Duration

/** The app's start-up, as the Application runs it when it is created. */
@RunWith(RobolectricTestRunner::class)
class AppStartUpTest {

    /**
     * Runs the main-looper tasks that fall due within the next two seconds of Robolectric's clock,
     * so posted start-up work and its callbacks finish.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * A getter, so each use reads the completed result of the messaging token task again.
     */
    private val token get() = FirebaseMessaging.getInstance().token.result

    /**
     * Counts ParseConfigService installations recorded with this app's id and the current token.
     */
    private fun uploads() = ParseConfigService.installations.count { it.appId == "belvirex" && it.token == token }

    @Test
    fun startUpLoadsTheConfigurationShopCurrencyAndCartAndUploadsTheTokenOnce() {
        // CAD is saved as the chosen currency before the looper settles. The shop offers it, so it
        // is kept, unlike GBP in the second test.
        PreferencesHelper.currency = "CAD"
        // The saved cart JSON holds one variant with count 2. Start-up must resolve it to SKU
        // CT100-WHT-M and set the badge count to 2.
        PreferencesHelper.preferences.edit()
            .putString("cart", """[{"productId":"x","variantId":"Z2lkOi8vc2hvcGlmeS9Qcm9kdWN0VmFyaWFudC8yMDA1","count":2}]""")
            .apply()
        // Taken before settling, so the later assertion checks for exactly one new upload.
        val uploadsBefore = uploads()
        settle()

        assertEquals("belvirex.myshopify.com", BelvirexConfiguration.app?.shopifyStore)
        assertEquals(Storefront.CurrencyCode.USD, BelvirexConfiguration.paymentSettings?.currencyCode)
        assertEquals("CAD", MultiCurrencyRepository.getCurrentSelectedCurrency())
        assertEquals(listOf("CT100-WHT-M" to 2), CartRepository.items.map { it.variant.sku to it.count })
        assertEquals(2, CartRepository.itemsCountLiveData.value)
        assertEquals(uploadsBefore + 1, uploads())
        assertEquals(token, PreferencesHelper.getRegistrationToken())
        assertEquals(true, "belvirex" in FirebaseMessaging.getInstance().topics)

        var title: String? = null
        // Runs the same handle lookup twice. title ends up as the value of the product's single
        // metafield.
        repeat(2) { ShopifyProductsDataSource.findProductByHandle("classic-tee", { title = it?.metafields?.single()?.value }, {}) }
        settle()
        assertEquals("The Classic Tee", title)

        // a later start with the same token uploads nothing
        MainScope().launch { AppStartUpRepository().initialize(this, isLaunching = false) }
        settle()
        assertEquals(uploadsBefore + 1, uploads())
    }

    @Test
    fun aSavedCurrencyTheShopNoLongerOffersFallsBackToTheShopCurrency() {
        // GBP is saved but the shop no longer offers it, so the selection falls back to USD, the
        // payment currency asserted in the first test.
        PreferencesHelper.currency = "GBP"
        settle()

        assertEquals("USD", MultiCurrencyRepository.getCurrentSelectedCurrency())
    }
}
