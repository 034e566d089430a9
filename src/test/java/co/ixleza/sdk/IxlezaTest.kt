/*
 * Robolectric tests that drive the tracking SDK's singleton against a local backend started for
 * each test, then check which events reach its /v2/track endpoint, in what order and batches, and
 * which rows stay in the IXLEZA_EVENTS table. Every test begins from a reset SDK and a new backend
 * whose URL is published through a system property before any initialize call. Most tests call
 * activate first, which initializes with the active website and polls until the status repository
 * reports ACTIVE. Tracking, storage and sending run on the SDK's executors, so assertions poll
 * with await rather than checking at once. Some tests reach into the service locator, executors or
 * event batcher to set up a timing, such as an unanswered config request or a send held partway
 * through.
 */
package co.ixleza.sdk

import co.ixleza.sdk.models.SdkStatus
import co.ixleza.sdk.rn.IxlezaProvider
import com.facebook.react.ReactApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.IxlezaBackend
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class IxlezaTest {

    /**
     * Getters rather than stored values, so each access reads the current objects and nothing from
     * an earlier test is kept here after resetSdk clears the SDK's statics.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val ixleza get() = Ixleza.getInstance()
    private lateinit var backend: IxlezaBackend

    /**
     * Event names in the order the backend received them, taken across all track posts.
     */
    private fun names() = backend.trackedEvents().map { it.eventName }

    /**
     * Uses the latest event with that name, so a resent event is read in its final form; throws
     * NoSuchElementException when none has arrived.
     */
    private fun event(name: String) = backend.trackedEvents().last { it.eventName == name }

    private fun activate(websiteId: Long = ACTIVE_WEBSITE) {
        ixleza.initialize(app, websiteId, true)
        await("website $websiteId verified") { status() == SdkStatus.ACTIVE }
    }

    @Before
    fun startBackend() {
        // The reset runs first, so work left over from the previous test drains before a new
        // backend exists.
        resetSdk()
        backend = IxlezaBackend().start()
        // The property must be set before initialize, because it is how this test's backend
        // address reaches the SDK.
        System.setProperty(SdkEnvironment.SERVER_PROPERTY, backend.url)
    }

    @After
    fun stopBackend() {
        // Cleared so the address does not carry over into other test classes running in the same
        // JVM.
        System.clearProperty(SdkEnvironment.SERVER_PROPERTY)
        backend.close()
    }

    @Test
    fun initializeVerifiesTheWebsiteWithTheSdkHeaders() {
        // With website id 0 the SDK sets up no data source, so a later activate still starts from
        // scratch.
        ixleza.initialize(app, 0, true)
        assertNull(Ixleza.dataSource)

        activate()

        // single requires exactly one config request for the website. Header names are lowercased
        // because their case is not fixed.
        val request = backend.received.single { it.path == "/config/$ACTIVE_WEBSITE" }
        val headers = request.headers.mapKeys { it.key.lowercase() }
        assertEquals("3.1.0", headers["x-sdk-version"])
        assertEquals("android", headers["x-sdk-platform"])
    }

    @Test
    fun eventsWaitWhileTheStatusIsUnknownAndGoInBatchesOfFortyOnceActive() {
        // The backend answers this website's config request, but the status stays INITIAL, so
        // tracked events are held back.
        ixleza.initialize(app, UNKNOWN_WEBSITE, true)
        await("config asked") { backend.received.any { it.path == "/config/$UNKNOWN_WEBSITE" } }
        assertEquals(SdkStatus.INITIAL, status())
        repeat(45) { ixleza.trackCustom("custom-$it", hashMapOf("n" to "$it")) }
        // The pause gives a send time to happen; because none does, the 45 events are shown to
        // wait rather than go out.
        Thread.sleep(300)
        assertTrue(backend.trackedEvents().isEmpty())

        // Initializing again with the active website releases the held events.
        ixleza.initialize(app, ACTIVE_WEBSITE, true)

        await("all sent") { names().count { it.startsWith("custom-") } == 45 }
        // Each track post body is a JSON array of events. No array may exceed 40 events, so 45
        // custom events plus app_visit and visit (47 in all) need at least two posts.
        val batches = backend.received.filter { it.path == "/v2/track" }.map { org.json.JSONArray(it.body).length() }
        assertTrue(batches.toString(), batches.all { it <= 40 })
        // The app visit and the visit are sent ahead of the first event that was held back.
        assertEquals(listOf("app_visit", "visit", "custom-0"), names().take(3))
        await("rows deleted") { storedEvents().isEmpty() }
    }

    @Test
    fun aVerificationLeftUnansweredGivesUpSoTheNextOneRuns() {
        // The backend leaves the next config request unanswered, so the first verification can
        // only end by timing out.
        backend.stalledConfigs.set(1)
        ixleza.initialize(app, ACTIVE_WEBSITE, true)
        val locator = Ixleza.dataSource as AppServiceLocator

        // the request times out: the status callback stores the website id, and the retry timer is free
        await("verification given up") {
            (locator.getPreferenceStore() as SharedPrefsStore).getLastWebsiteId() != null &&
                !(locator.getStatusRepository() as WebsiteRepositoryImpl).getRetryTimer().isRunning()
        }
        // Giving up does not change the status; the activate that follows shows a new verification
        // can still start and succeed.
        assertEquals(SdkStatus.INITIAL, status())
        activate()
    }

    @Test
    fun inactiveWebsiteDropsEvents() {
        // The backend answers this website's config request with a status that the SDK turns into
        // INACTIVE.
        ixleza.initialize(app, INACTIVE_WEBSITE, true)
        await("website verified") { status() == SdkStatus.INACTIVE }

        ixleza.trackViewItem("sku-1", "group-1")
        // The pause gives the event time to reach storage or the network; neither happens, so it
        // is dropped before storage.
        Thread.sleep(500)

        assertTrue(storedEvents().isEmpty())
        assertTrue(backend.received.none { it.path == "/v2/track" })
    }

    @Test
    fun browseAndCommerceEventsAreStoredAndSentWithTheirIds() {
        activate()
        // A screen view reaches the backend as a "pageview" event, with the screen type sent as
        // page_type "product".
        ixleza.trackScreenView(URL("https://shop.example/products/dress"), ScreenType.PRODUCT)
        ixleza.trackViewItem("sku-1", "group-1")
        ixleza.trackAddToCart("sku-1")
        ixleza.trackEmptyCart()
        ixleza.trackViewCategory(ProductCategory("Dresses", URL("https://shop.example/collections/dresses"), listOf("a", "b")))
        ixleza.trackViewSearch(ProductCategory(URL("https://shop.example/search?q=red"), listOf("c")))
        ixleza.trackSelectSku("feed-1", "group-1", "sku-2")
        ixleza.trackCustom("wishlist", hashMapOf("item" to "sku-1"))

        // The names are matched exactly as the backend receives them, including their mix of
        // spaces and underscores.
        await("all sent") { names().containsAll(listOf("pageview", "view item", "add to cart", "empty_cart",
            "view category", "view search", "select_sku", "wishlist")) }
        val pageview = event("pageview")
        assertEquals("https://shop.example/products/dress", pageview.property("pageview:url"))
        assertEquals("product", pageview.property("page_type"))
        // Category item ids arrive joined by a comma and a space.
        assertEquals("a, b", event("view category").property("items:ids"))
        assertEquals("sku-1", event("wishlist").property("item"))
        assertEquals("feed-1", event("select_sku").property("item:feedid"))
        assertEquals("group-1", event("select_sku").property("item:itemgroupid"))
        // Every event sent during this visit carries the same website id and the same visit id as
        // the visit event.
        val visit = event("visit").property("visitid")
        backend.trackedEvents().forEach {
            assertEquals("$ACTIVE_WEBSITE", it.property("websiteid"))
            assertEquals(visit, it.property("visitid"))
        }
        // app_visit and visit plus the eight tracked events make ten, numbered 1 to 10 in the
        // order the backend received them.
        assertEquals((1..10).map { "$it" }, backend.trackedEvents().map { it.property("sequenceid") })
        await("rows deleted") { storedEvents().isEmpty() }
    }

    @Test
    fun aFailedSendKeepsTheRowsUntilItIsRetried() {
        // The first track post gets a 500 response; posts after it succeed.
        backend.collectorFailures.add(500)
        activate()

        ixleza.trackViewItem("sku-1", "group-1")

        await("refused post") { backend.received.any { it.path == "/v2/track" && it.status == 500 } }
        // The refused post is recorded as a "debug" event whose error:key is event_collector, and
        // that event is stored rather than sent.
        await("error event stored") { storedEvents().any { it.first == "debug" } }
        val stored = storedEvents().toMap()
        // All four events remain as rows, and nothing has been accepted by the backend.
        assertEquals(setOf("app_visit", "visit", "view item", "debug"), stored.keys)
        assertEquals("sku-1", stored.getValue("view item")["item:id"])
        assertEquals("event_collector", stored.getValue("debug")["error:key"])
        assertTrue(backend.trackedEvents().isEmpty())

        // Resuming sends the kept rows again; once they are accepted, the rows are deleted.
        ixleza.resumeTracking()

        await("resent") { names().contains("view item") }
        await("rows deleted") { storedEvents().isEmpty() }
    }

    @Test
    fun deliveredEventsLeaveTheDatabaseWithoutTheStoredOnesBetweenThem() {
        activate()
        // Paused, the viewed item is stored but not sent, so its row is still there to be
        // acknowledged by hand.
        ixleza.pauseTracking()
        ixleza.trackViewItem("sku-1", "group-1")
        await("stored") { storedEvents().any { it.first == "view item" } }
        // Maps each stored event name to its sequenceId; if a name appeared twice, toMap would
        // keep its last row.
        val sequenceIds = (Ixleza.dataSource as AppServiceLocator).getDatabase()
            .rawQuery("SELECT eventname, sequenceId FROM IXLEZA_EVENTS", null)
            .use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.getString(0) to cursor.getString(1) else null }.toMap() }

        // a batch delivered the app visit and the viewed item, but not the visit stored between them
        Ixleza.storageExecutor.submit {
            // Plays the callback for a delivered batch, passing the sequence ids of only two rows.
            // getValue throws if either name has no row. Running it on the storage executor and
            // waiting on it makes its deletes finish before the rows are read.
            ItemIdsCallback(Ixleza.eventTracker as EventTracker).invoke(listOf("app_visit", "view item").map(sequenceIds::getValue))
        }.get(10, TimeUnit.SECONDS)

        val stored = storedEvents().toMap()
        // Only the acknowledged rows are deleted: the visit row stays although its sequenceId lies
        // between theirs, so deletion goes by the listed ids, not by a range.
        assertFalse(stored.containsKey("app_visit") || stored.containsKey("view item"))
        assertTrue(stored.getValue("visit").isNotEmpty())
    }

    @Test
    fun resumeWhileASendIsOnItsWayDoesNotSendItsEventsAgain() {
        activate()
        ixleza.trackCustom("first", hashMapOf())
        // Waiting until the rows are empty ensures the view item sent next is the only row the
        // resume can find.
        await("visit sent") { names().contains("first") && storedEvents().isEmpty() }
        val queue = (Ixleza.dataSource as AppServiceLocator).getRequestQueue() as EventBatcher
        val repository = queue.getRepository()!!
        val onItsWay = CountDownLatch(1)
        val delivered = CountDownLatch(1)
        // Delegation keeps every other repository method; only saveAll changes, signalling
        // onItsWay and then blocking until delivered is released.
        queue.setRepository(object : EventRepository by repository {
            override fun saveAll(events: MutableList<EventDto>?): BaseResponse? {
                onItsWay.countDown()
                delivered.await()
                return repository.saveAll(events)
            }
        })
        ixleza.trackViewItem("sku-1", "group-1")
        // From here the view item's send is in progress and its row is still stored.
        assertTrue(onItsWay.await(10, TimeUnit.SECONDS))
        val networkHeld = CountDownLatch(1)
        // Queues a task that blocks on networkHeld, holding back network work queued behind it
        // until the end of the check.
        Ixleza.networkExecutor.execute { networkHeld.await() }

        // the resume reads the stored rows while their send is on its way, which ends before it
        // goes on
        ixleza.resumeTracking()
        // An empty task waited on at each executor acts as a barrier for work queued there
        // earlier, so the resume has read the rows before the held send is released.
        listOf(Ixleza.eventExecutor, Ixleza.storageExecutor).forEach { it.submit {}.get(10, TimeUnit.SECONDS) }
        delivered.countDown()
        await("sent and deleted") { names().contains("view item") && storedEvents().isEmpty() }
        networkHeld.countDown()

        // The pause leaves time for a duplicate send to arrive before the count is checked.
        Thread.sleep(500)
        assertEquals(listOf("sku-1"), backend.trackedEvents().filter { it.eventName == "view item" }.map { it.property("item:id") })
    }

    @Test
    fun eventsBeforeInitializeAreBufferedUpToSeventeen() {
        // Twenty events are tracked before the SDK is initialized.
        repeat(20) { ixleza.trackCustom("early-$it", hashMapOf()) }

        activate()

        await("buffer replayed") { names().contains("early-19") }
        // Only the last 17 arrive (early-3 to early-19), in order; the first three are dropped
        // from the buffer.
        assertEquals((3..19).map { "early-$it" }, names().filter { it.startsWith("early-") })
    }

    @Test
    fun identityEventsThroughTheReactNativeModule() {
        // The React Native module is taken from the application's current React context, so the
        // test application must be a ReactApplication with a running instance.
        val provider = (app as ReactApplication).reactNativeHost.reactInstanceManager
            .currentReactContext.getNativeModule(IxlezaProvider::class.java)
        // The website id goes over as a Double, the form numbers take across the React Native
        // bridge.
        provider.initializeSDK(ACTIVE_WEBSITE.toDouble(), true, false)
        await("website verified") { status() == SdkStatus.ACTIVE }

        // The phone number 15551234567.0 arrives as "+15551234567": a plus sign is added and the
        // fraction is dropped, and phone_sha256 is sha256Hex of that formatted string.
        provider.trackLoggedInWithPhone("ann@example.com", 15551234567.0)
        provider.trackHashedAffiliateLoggedInWithPhone("email-hash", "AFF-1", "phone-hash")

        await("users sent") { names().count { it == "user" } == 2 }
        // Destructuring needs at least two user events and takes them in the order received: the
        // plain login, then the hashed one.
        val (plain, hashed) = backend.trackedEvents().filter { it.eventName == "user" }
        assertEquals("ann@example.com", plain.property("user:email"))
        assertEquals("LoggedIn", plain.property("user:source"))
        assertEquals("+15551234567", plain.property("phone"))
        assertEquals(sha256Hex("+15551234567"), plain.property("phone_sha256"))
        assertEquals("email-hash", hashed.property("user:emailhash"))
        assertEquals("phone-hash", hashed.property("phone_sha256"))
        // The affiliate code is sent as cart:affiliatecd.
        assertEquals("AFF-1", hashed.property("cart:affiliatecd"))
    }

    @Test
    fun trackedLinkSendsPageViewClickAndUser() {
        activate()

        // The link's ibx_source and ueh query parameters feed the click and user events; the whole
        // link is sent as debug:deepLink.
        ixleza.trackLinkWithEmitClick(URL("https://shop.example/sale?ibx_source=mail&ueh=email-hash"))

        await("link events sent") { names().containsAll(listOf("pageview", "click", "user")) }
        assertEquals("appdeeplink", event("pageview").property("page_type"))
        assertEquals("mail", event("click").property("ibx_source"))
        assertEquals("https://shop.example/sale?ibx_source=mail&ueh=email-hash", event("click").property("debug:deepLink"))
        assertEquals("ibx_clickthrough", event("user").property("user:source"))
        assertEquals("email-hash", event("user").property("user:emailhash"))
    }

    @Test
    fun pushEvents() {
        activate()

        ixleza.trackAppPushTokenSet("token-1")
        ixleza.trackAppPushOptIn()
        ixleza.trackAppPushOptOut()
        // The delivered payload nests push_id under "data", while the opened payload holds it at
        // the top level; both yield push_id "p1".
        ixleza.trackAppPushDelivered(mapOf("data" to mapOf("push_id" to "p1")))
        ixleza.trackAppPushOpened(mapOf("push_id" to "p1"))

        // five events in a row: the ones that meet a busy sender go out after the batch on its way
        await("push events sent") { names().containsAll(listOf("set_notification_token", "notification_opt_in",
            "notification_opt_out", "app_push_action_delivered", "click")) }
        assertEquals("token-1", event("set_notification_token").property("devicetoken"))
        assertEquals("p1", event("app_push_action_delivered").property("push_id"))
        assertEquals("p1", event("click").property("push_id"))
    }

    @Test
    fun pausedTrackingStoresEventsAndResumeSendsThem() {
        activate()
        // The visit duration is read back from the SDK after activation.
        assertEquals(30, ixleza.visitDuration)
        // With context info turned off, the visit event is sent without useragent:modelname.
        ixleza.setIsContextInfoTrackingEnabled(false)
        assertFalse(ixleza.isContextInfoTrackingEnabled)

        ixleza.pauseTracking()
        ixleza.trackViewItem("sku-1", "group-1")
        await("stored") { storedEvents().any { it.first == "view item" } }
        // The pause shows that paused events are stored only, with nothing posted.
        Thread.sleep(300)
        assertTrue(backend.trackedEvents().isEmpty())

        ixleza.resumeTracking()

        await("sent") { names().contains("view item") }
        assertNull(event("visit").property("useragent:modelname"))
    }

    /**
     * Website ids this backend treats differently: verified as active, verified as inactive, or
     * answered with a status that leaves the SDK at INITIAL.
     */
    private companion object {
        const val ACTIVE_WEBSITE = 1001L
        const val INACTIVE_WEBSITE = 1002L
        const val UNKNOWN_WEBSITE = 1003L
    }
}
