/*
 * Runs the app's startup sequence: it connects to Parse, loads the application record for the
 * current app id and starts analytics. It then runs the push registration token upload and the
 * shop fetch side by side, and once both finish it sets up multi-currency, the promo engine, the
 * cart and the push topic subscription. Steps pass data through belvirexConfiguration (its app and
 * shop fields) and through preferencesHelper (the stored token). Every collaborator is a
 * constructor parameter with a default, so any of them can be replaced, and initialize must be
 * called from a coroutine.
 */
package co.belvirex.app.utils.repositories.appstartup

import android.app.Application
import android.content.Context

import co.belvirex.app.BelvirexBaseApplication
import co.belvirex.app.utils.LogInterface
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.BelvirexConfiguration
import co.belvirex.app.utils.BelvirexConfigurationInterface
import co.belvirex.app.utils.analytics.AnalyticsHelper
import co.belvirex.app.utils.dataSources.parse.ConfigDataSource
import co.belvirex.app.utils.dataSources.parse.ConfigDataSourceInterface
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelperInterface
import co.belvirex.app.utils.dataSources.shopify.shop.ShopDataSource
import co.belvirex.app.utils.dataSources.shopify.shop.ShopDataSourceInterface
import co.belvirex.app.utils.extensions.isInstantApp
import co.belvirex.app.utils.helpers.PreferencesHelper
import co.belvirex.app.utils.helpers.PreferencesHelperInterface
import co.belvirex.app.utils.helpers.SuspendAsyncHelper
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepository
import co.belvirex.app.utils.repositories.appswitch.AppSwitchRepositoryInterface
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepository
import co.belvirex.app.utils.repositories.multicurrency.MultiCurrencyRepositoryInterface
import co.belvirex.app.utils.repositories.parsestartup.ParseStartUpRepository
import co.belvirex.app.utils.repositories.parsestartup.ParseStartUpRepositoryInterface
import co.belvirex.app.utils.repositories.promoengine.PromoEngineRepository
import co.belvirex.app.utils.fentetec.Fentetec

import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class AppStartUpRepository(
    private val appSwitchRepository: AppSwitchRepositoryInterface = AppSwitchRepository,
    private val belvirexConfiguration: BelvirexConfigurationInterface = BelvirexConfiguration,
    private val configDataSource: ConfigDataSourceInterface = ConfigDataSource,
    private val parseStartUpRepository: ParseStartUpRepositoryInterface = ParseStartUpRepository(),
    private val shopifyHelper: ShopifyHelperInterface = ShopifyHelper,
    application: Application = BelvirexBaseApplication.getInstance(),
    private val shopDataSource: ShopDataSourceInterface = ShopDataSource,
    private val multiCurrencyRepository: MultiCurrencyRepositoryInterface = MultiCurrencyRepository,
    private val cartRepository: CartRepositoryInterface = CartRepository,
    private val preferencesHelper: PreferencesHelperInterface = PreferencesHelper,
    private val logger: LogInterface = Logger,
    private val promoEngineRepository: PromoEngineRepository = PromoEngineRepository
) : AppStartUpRepositoryInterface {

    /**
     * Used for the Shopify client setup, the analytics integrations and the instant-app check.
     */
    private val context: Context = application

    /**
     * The steps run strictly in the order below except the token and shop steps, which overlap.
     * isLaunching only decides whether the launch source is recorded.
     */
    override suspend fun initialize(coroutineScope: CoroutineScope, isLaunching: Boolean) {
        // set up the Parse backend connection
        parseStartUpRepository.initializeParse(
            configDataSource.getParseApplicationId(),
            configDataSource.getParseServer()
        )

        val appId = appSwitchRepository.getCurrentAppId()

        // Suspends until the application record is fetched, so nothing after it starts early.
        initApp(appId)
        initAnalytics(isLaunching)

        // Both children run in the caller's scope. initRegistrationToken catches its own
        // exceptions, so its await returns normally after logging. An exception from initShopify
        // is rethrown at shopDeferred.await and stops every step after it.
        val tokenDeferred = coroutineScope.async { initRegistrationToken(appId) }
        val shopDeferred = coroutineScope.async { initShopify() }

        // Both are awaited before going on, so the shop is stored in belvirexConfiguration before
        // multi-currency and the cart are set up.
        tokenDeferred.await()
        shopDeferred.await()
        multiCurrencyRepository.init()
        // Started and awaited at once, so the promo engine finishes before the cart is set up, as
        // if called directly.
        val promoEngineDeferred = coroutineScope.async {
            promoEngineRepository.init()
        }
        promoEngineDeferred.await()
        cartRepository.initCart()
        initIntegrations(appId)
    }

    private suspend fun initApp(appId: String) {
        // Must run before the concurrent steps, since later setup reads belvirexConfiguration.app.
        belvirexConfiguration.app = parseStartUpRepository.fetchApplication(appId)
    }

    /**
     * Builds a fresh AnalyticsHelper on each call.
     */
    private fun initAnalytics(isLaunching: Boolean) {
        val analyticsHelper = AnalyticsHelper.newInstance()

        // Integrations start only after enableFentetec returns, as the also block runs after it.
        Fentetec.enableFentetec().also {
            analyticsHelper.startIntegrations(context)
        }

        if (isLaunching) {
            analyticsHelper.updateAppLaunchSource()
        }
    }

    /**
     * Uploads only when the token changed. For example, stored "abc" and fetched "abc" returns
     * early; a stored null or blank value, or a different token, uploads it. The token is saved
     * only after the upload returns, so if the upload throws, nothing is saved and the next launch
     * tries again.
     */
    private suspend fun initRegistrationToken(appId: String) {
        try {
            val registrationToken = getRegistrationToken()
            val storedRegistrationToken = preferencesHelper.getRegistrationToken()
            if ((storedRegistrationToken.isNullOrBlank().not())
                && (storedRegistrationToken == registrationToken)
            ) {
                // skip the upload since this token has already been stored.
                return
            } else {
                parseStartUpRepository.uploadRegistrationToken(appId, registrationToken)
                preferencesHelper.setRegistrationToken(registrationToken)
            }
        } catch (exception: Exception) {
            logger.logError("getRegistrationToken", exception.localizedMessage, exception)
        }
    }

    private suspend fun initShopify(){
        shopifyHelper.setupClient(context)
        // fetchShop is handed to runAsSuspendAsync as a callback-taking function, and this
        // coroutine suspends until it reports back.
        belvirexConfiguration.shop = SuspendAsyncHelper.runAsSuspendAsync(
            shopDataSource::fetchShop
        )
    }

    private fun initIntegrations(appId: String) {
        // Instant apps get no topic subscription.
        if (context.isInstantApp()) {
            // Do nothing
        } else {
            // The topic name is the app id, so messages sent to that app's topic reach this
            // install.
            FirebaseMessaging.getInstance().subscribeToTopic(appId)
        }
    }

    /**
     * Bridges Firebase's Task-based token lookup into a suspend call. The success callback passes
     * the token on, and the failure callback passes the Task's exception to runAsSuspendAsync. The
     * only caller wraps this in try/catch.
     */
    private suspend fun getRegistrationToken() : String {
        return SuspendAsyncHelper.runAsSuspendAsync { success: (String) -> Unit, failure: (Throwable) -> Unit ->
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token -> success(token) }
                .addOnFailureListener { exception -> failure(exception) }
        }
    }
}
