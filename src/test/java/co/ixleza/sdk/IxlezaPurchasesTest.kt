/*
 * Robolectric tests run the SDK singleton against a local backend and check the requests it sends:
 * purchase conversions, visits and tracked events, buffered rental events, text opt-ins, and the
 * heartbeat after a return. Before each test the SDK is reset, a new backend is started, and its
 * url is set as the server system property; after each test, the log observer, the property and
 * the backend are cleared. Tests call activate first, then track through the SDK or its React
 * Native module, and wait until the backend has the expected requests. Short sleeps appear only
 * where a test checks that something was not sent.
 */
package co.ixleza.sdk

import android.app.Activity
import android.net.ConnectivityManager
import android.os.Looper
import co.ixleza.sdk.models.SdkStatus
import co.ixleza.sdk.other.log.ILogObserver
import co.ixleza.sdk.other.log.LogLevel
import co.ixleza.sdk.other.log.LogType
import co.ixleza.sdk.rental.base.AccountType
import co.ixleza.sdk.rental.base.CarRentalRequest
import co.ixleza.sdk.rental.base.HotelRentalRequest
import co.ixleza.sdk.rental.base.RentalAccount
import co.ixleza.sdk.rental.base.RentalDetails
import co.ixleza.sdk.rental.base.RentalLocation
import co.ixleza.sdk.rental.addToCart.CarRentalAddToCart
import co.ixleza.sdk.rental.addToCart.HotelRentalAddToCart
import co.ixleza.sdk.rental.progress.CarRentalProgress
import co.ixleza.sdk.rental.progress.HotelRentalProgress
import co.ixleza.sdk.rn.IxlezaProvider
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.IxlezaBackend
import java.net.URL
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class IxlezaPurchasesTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val ixleza get() = Ixleza.getInstance()
    /**
     * Recreated per test in startBackend, so received requests and tracked events belong to the
     * current test only.
     */
    private lateinit var backend: IxlezaBackend

    private fun names() = backend.trackedEvents().map { it.eventName }

    /**
     * last picks the most recent event with that name, since a visit can be sent more than once in
     * a test.
     */
    private fun event(name: String) = backend.trackedEvents().last { it.eventName == name }

    private fun activate() {
        // Website id 1001 is the value the conversion and opt-in checks expect back as website_id
        // and websiteId.
        ixleza.initialize(app, 1001, true)
        // the status is set before the verification's callback stores the website id
        await("website verified") { status() == SdkStatus.ACTIVE && prefs().getLastWebsiteId() != null }
    }

    /**
     * Casts down to the concrete store to reach the setters for the last request and lost
     * connection times that the tests rewrite.
     */
    private fun prefs() = (Ixleza.dataSource as AppServiceLocator).getPreferenceStore() as SharedPrefsStore

    /**
     * The product line, 40.0 x 1, plus tax 2.0 and shipping 5.0, adds up to 47.0, the amount the
     * valid orders use. The phone is passed as a number and expected back as "+15551234567".
     */
    private fun order(amount: Double) = Order("order-1", Invoice(amount, 2.0, 5.0, null, Currency.USD), "card",
        listOf(Product("prod-1", "sku-1", 40.0, 1L)), Customer.createCustomer("ann@example.com", 15551234567L),
        listOf("SPRING"), "checkout")

    /**
     * Fetches the module from the React instance held by the test application, so calls go through
     * the React Native entry points.
     */
    private fun provider() = (app as ReactApplication).reactNativeHost.reactInstanceManager
        .currentReactContext.getNativeModule(IxlezaProvider::class.java)

    /** The order of [order] as the React Native module gets it, with the given customer. */
    private fun orderMap(customer: WritableNativeMap?) = WritableNativeMap().apply {
        putString("orderId", "order-1")
        putString("paymentMethod", "card")
        putString("goal", "checkout")
        putMap("invoice", WritableNativeMap().apply {
            putDouble("amount", 47.0)
            putDouble("tax", 2.0)
            putDouble("shipping", 5.0)
            // React Native maps carry numbers as doubles, so the currency enum travels as its
            // ordinal and the quantity as 1.0.
            putDouble("currency", Currency.USD.ordinal.toDouble())
        })
        putArray("products", WritableNativeArray().apply {
            pushMap(WritableNativeMap().apply {
                putString("productId", "prod-1")
                putString("skuId", "sku-1")
                putDouble("price", 40.0)
                putDouble("quantity", 1.0)
            })
        })
        // A null customer leaves the key out; the invalid-order test expects that to fail with an
        // empty email.
        customer?.let { putMap("customer", it) }
    }

    private fun conversions() = backend.received.filter { it.path == "/capture/convert.gif" }.map { request ->
        request.query!!.split("&").associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
    }

    @Before
    fun startBackend() {
        resetSdk()
        backend = IxlezaBackend().start()
        // Set after the backend starts, since its url is known only then, and before activate so
        // the SDK sends its requests there.
        System.setProperty(SdkEnvironment.SERVER_PROPERTY, backend.url)
    }

    @After
    fun stopBackend() {
        Logger.setObserver(null)
        System.clearProperty(SdkEnvironment.SERVER_PROPERTY)
        backend.close()
    }

    @Test
    fun purchaseIsSentToTheConversionEndpointOnly() {
        activate()

        ixleza.trackPurchase(order(47.0))

        await("conversion sent") { conversions().isNotEmpty() }
        val conversion = conversions().single()
        assertEquals("1001", conversion["website_id"])
        assertEquals("47.0", conversion["amount"])
        assertEquals("order-1", conversion["order_id"])
        assertEquals("checkout", conversion["goal"])
        assertEquals("ann@example.com", conversion["email"])
        assertEquals("+15551234567", conversion["phone"])
        assertEquals(sha256Hex("+15551234567"), conversion["phone_sha256"])
        assertEquals("SPRING", JSONObject(conversion["extradata"]!!).getString("coupon"))
        assertTrue(conversion.getValue("visit_id").isNotEmpty())
        // Once sent, the conversion row leaves the stored events, and no event named conversion
        // reaches the tracker.
        await("conversion row removed") { storedEvents().none { it.first == "conversion" } }
        assertTrue(names().none { it == "conversion" })
    }

    @Test
    fun multiplePurchasesGoUnderTheCurrentVisit() {
        activate()
        ixleza.trackViewItem("sku-1", "group-1")
        await("visit sent") { names().contains("view item") }
        // The view item call opens a visit, and its id is read from the visit event sent with it.
        val visit = event("visit").property("visitid")

        ixleza.trackMultiplePurchases(listOf(CustomOrder(1001L, order(47.0))))

        await("purchase sent") { conversions().isNotEmpty() && names().contains("user") }
        // Both the conversion and the user event carry the visit id already open, not a new one.
        assertEquals(visit, conversions().single()["visit_id"])
        assertEquals(visit, event("user").property("visitid"))
    }

    @Test
    fun aReactNativeCustomerWithoutTheHashedFlagIsTakenAsPlain() {
        activate()

        // The customer map has an email but no hashed flag, so the email must arrive unchanged.
        provider().trackPurchase(orderMap(WritableNativeMap().apply { putString("email", "ann@example.com") }))

        await("conversion sent") { conversions().isNotEmpty() }
        assertEquals("ann@example.com", conversions().single()["email"])
    }

    @Test
    fun invalidOrderIsNotTrackedAndTheSdkSaysWhy() {
        val lines = mutableListOf<String>()
        // Set before activate so that warnings logged from then on are collected; other log types
        // are ignored.
        Logger.setObserver(object : ILogObserver {
            override fun call(type: LogType, message: String) {
                if (type == LogType.WARN) lines.add(message)
            }
        })
        activate()

        // Three invalid orders follow: a negative amount, a phone given as formatted text, and a
        // React Native order with no customer.
        ixleza.trackPurchase(order(-1.0))
        ixleza.trackPurchase(order(47.0).apply { customer.phone = "+1 555-123-4567" })
        provider().trackPurchase(orderMap(null))
        // Drains the main looper so warnings from posted work are in lines before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(lines.toString(), lines.any { "Event \"Purchase\" not tracked. Reason: Invalid invoice amount." in it })
        assertTrue(lines.toString(), lines.any { "Event \"Purchase\" not tracked. Reason: Invalid phone number." in it })
        assertTrue(lines.toString(), lines.any { "Event \"Purchase\" not tracked. Reason: Email should not be empty." in it })
        // Absence cannot be awaited, so a short real wait gives any send time to arrive before
        // checking that none did.
        Thread.sleep(300)
        assertTrue(conversions().isEmpty())
    }

    @Test
    fun rentalFunnelEventsAreBufferedBeforeInitializeAndInvalidOnesDropped() {
        val details = RentalDetails(false, URL("https://shop.example/cars"), "Cars", 1, 2)
        val account = RentalAccount(AccountType.LEISURE, 30, null, "US")
        // Drop-off is 1_700_086_400_000 minus 1_700_000_000_000 = 86_400_000 ms, one day after
        // pick-up.
        val request = CarRentalRequest(1_700_000_000_000L, 1_700_086_400_000L, RentalLocation("LAX", "Los Angeles"), null, "ECAR")
        // These calls come before initialize, so the SDK must hold them and send them once
        // activated.
        ixleza.trackCarRentalProgress(CarRentalProgress(listOf("CAR-A"), false, details, request, account))
        ixleza.trackCarRentalAddToCart(CarRentalAddToCart("CAR-A", false, details, request, account))
        // The hotel calls use an empty id and an empty request and progress, and must be dropped.
        ixleza.trackHotelRentalAddToCart(HotelRentalAddToCart("", details, HotelRentalRequest.empty(), account, 1))
        ixleza.trackHotelRentalProgress(HotelRentalProgress.empty())

        activate()

        await("progress and cart sent") { names().containsAll(listOf("view progress", "add to cart")) }
        val progress = event("view progress")
        assertEquals("ECAR", progress.property("cart:carcode"))
        assertEquals("LAX", progress.property("cart:pickup_location_cd"))
        assertEquals("leisure", progress.property("cart:accounttype"))
        assertTrue(progress.property("cart:token")!!.contains("CAR_GROUP_CODE=ECAR"))
        assertEquals("ECAR", event("add to cart").property("cart:carcode"))
        Thread.sleep(300)
        // After the extra wait each name appears once: the hotel calls added none, and the
        // buffered car events were not sent twice.
        assertEquals(listOf("view progress", "add to cart"), names().filter { it == "view progress" || it == "add to cart" })
    }

    @Test
    fun textOptInIsPostedWithTheAccessKeyAndAValidPhone() {
        // The backend answers the first opt-in with 500.
        backend.optInFailures.add(500)
        activate()

        // The first two calls, with phone 12345 and with WRONG_KEY, are not posted; only the
        // third, with its return-1 claim, is.
        ixleza.trackTextOptIn(12345L, "TEXT_OPT_IN_ACCESS_KEY")
        ixleza.trackTextOptIn(15551234567L, "WRONG_KEY", null)
        ixleza.trackTextOptIn(15551234567L, "TEXT_OPT_IN_ACCESS_KEY", "return-1")

        awaitOptIns(1)
        Thread.sleep(300)
        val optIn = JSONObject(optIns().single().body)
        assertEquals("+15551234567", optIn.getString("phone"))
        assertEquals("1001", optIn.getString("websiteId"))
        assertEquals("return-1", optIn.getString("legalClaim"))

        // refused by the server; the next ones still go: the phone again, a second phone, then the
        // first again, in the same process; each answer takes the success branch, which sets the
        // session's heartbeat
        listOf(15551234567L, 15557654321L, 15551234567L).forEachIndexed { index, phone ->
            prefs().setLastRequestTime(-1L)
            ixleza.trackTextOptIn(phone, "TEXT_OPT_IN_ACCESS_KEY", null)
            awaitOptIns(index + 2)
            // The time was reset to -1 at the start of each pass, so a positive value means this
            // pass's answer set it.
            await("heartbeat set") { prefs().getLastRequestTime(-1L) > 0 }
        }
        assertEquals(listOf("+15551234567", "+15551234567", "+15557654321", "+15551234567"),
            optIns().map { JSONObject(it.body).getString("phone") })
        // Statuses are the backend's answers in order: the queued 500, then 202 for the next two,
        // and 409 for the third posting of the first phone.
        assertEquals(listOf(500, 202, 202, 409), optIns().map { it.status })
    }

    /**
     * Opt-in posts, in the order the backend received them, whatever their status.
     */
    private fun optIns() = backend.received.filter { it.path == "/v1/optin" }

    /** Waits for the opt-in's answer to reach the SDK, which sends one opt-in at a time. */
    private fun awaitOptIns(count: Int) = await("$count opt-ins answered") {
        // ?.isRunning() == false is false while the service instance is null, so waiting continues
        // until the instance exists and its retry timer has stopped.
        optIns().size == count && TextOptInService.instance?.getRetryTimer()?.isRunning() == false
    }

    @Test
    fun logLevelThroughTheReactNativeModuleIsTheOrdinal() {
        val provider = provider()
        var reported: Any? = null

        // The module takes the level as a double holding the enum ordinal, and reports it back
        // through the callback as an Int ordinal.
        provider.setLogLevel(LogLevel.DEBUG.ordinal.toDouble())
        provider.getLogLevel(Callback { args -> reported = args[0] })

        assertEquals(LogLevel.DEBUG, ixleza.logLevel)
        assertEquals(LogLevel.DEBUG.ordinal, reported)
        // The level is held by the singleton, so it is set back to INFO after the checks.
        ixleza.setLogLevel(LogLevel.INFO)
    }

    @Test
    fun returningAfterTheVisitExpiredStartsANewVisitWithTheMetricsHeartbeat() {
        activate()
        ixleza.trackViewItem("sku-1", "group-1")
        await("first visit sent") { names().contains("view item") }
        val firstVisit = event("visit").property("visitid")
        val prefs = prefs()
        // A plain activity supplies the pause and resume lifecycle events for the return.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()

        activity.pause()
        // the app was offline for 90 seconds and away for 31 minutes
        prefs.setLostConnectionTime(System.currentTimeMillis() - 90_000)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        // Set 31 minutes (1_860_000 ms) back and multiplied by 1000 before storing, so the visit
        // counts as expired on resume.
        prefs.setLastRequestTime((System.currentTimeMillis() - 31 * 60_000) * 1000)
        activity.resume()

        await("new visit sent") { names().contains("heartbeat") }
        assertNotEquals(firstVisit, event("visit").property("visitid"))
        // The return sends app_visit, a new visit and the heartbeat, in that order, as the last
        // three events.
        assertEquals(listOf("app_visit", "visit", "heartbeat"), names().takeLast(3))
        val heartbeat = event("heartbeat")
        assertEquals("90", heartbeat.property("device_metrics:offlineduration"))
        assertEquals(android.os.Build.VERSION.RELEASE, heartbeat.property("device_metrics:osversion"))
        // postresults is a literal brace string reporting one success and no failures.
        assertEquals("{ success: 1, failed: 0 }", heartbeat.property("user_metrics:postresults"))
    }
}
