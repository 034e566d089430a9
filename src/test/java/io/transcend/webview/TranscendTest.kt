/*
 * Robolectric tests for the consent SDK, whose API instance is a WebView that loads a bridge page.
 * The test plays that page's side: it calls the methods of the registered JSBridge interface, and
 * it answers each script the view evaluates through the shadow's stored callback. Work the SDK
 * posts to the main thread only runs when idleUntil idles the main looper. Before each test, the
 * statics of the API and the telemetry manager are cleared by reflection and a new backend is
 * started. After a test that started an API instance, the test waits until telemetry has been
 * accepted and its rows deleted.
 */
package io.transcend.webview

import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.preference.PreferenceManager
import androidx.room.Room
import io.transcend.webview.Storage.TelemetryManager
import io.transcend.webview.Storage.TranscendDatabase
import io.transcend.webview.models.ConsentStatus
import io.transcend.webview.models.TrackingConsentDetails
import io.transcend.webview.models.TranscendConfig
import io.transcend.webview.models.TranscendCoreConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import standin.TranscendBackend

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageLoadingWebViewShadow::class])
class TranscendTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The default preferences are where the SDK stores its IABTCF_ and Transcend_ values.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    private lateinit var backend: TranscendBackend
    /**
     * Set only once an API instance exists, so the teardown wait runs only when telemetry is
     * expected.
     */
    private var apiStarted = false
    private val airgapUrl get() = "${backend.url}/cm/app-1/airgap.js"

    /**
     * The attributes a ready page reports. The telemetry endpoint points at this test's backend,
     * so the initial telemetry post lands there; the id and regimes end up in preferences.
     */
    private fun readyAttributes() = JSONObject()
        .put("version", "8.37.2").put("consentManagerId", "cm-1").put("regimes", org.json.JSONArray(listOf("GDPR")))
        .put("telemetryEndpoint", "${backend.url}/telemetry/collect")
        .put("defaultConsent", JSONObject().put("Analytics", true))
        .put("currentConsent", JSONObject().put("Analytics", true)).toString()

    /**
     * The cast fails if the view has no interface under that name or registered a different type.
     */
    private fun bridge(view: WebView) = shadowOf(view).getJavascriptInterface("JSBridge") as WebAppInterface

    /**
     * Idles the main looper on every pass, because the SDK's callbacks are posted there; gives up
     * after 10 s and checks every 20 ms.
     */
    private fun idleUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Plays the page: answers the script the view ran last. */
    private fun answer(view: WebView, script: String, value: String) {
        val shadow = Shadow.extract<PageLoadingWebViewShadow>(view)
        // Checking the script first makes a call that arrives in an unexpected order fail here,
        // not later.
        assertEquals(script, shadow.lastEvaluatedJavascript)
        shadow.lastEvaluatedJavascriptCallback.onReceiveValue(value)
    }

    /** The API instance, ready as its page reports. */
    private fun readyApi(ready: MutableList<Pair<Boolean, String?>> = mutableListOf()): TranscendWebView {
        // The apostrophe in the default attribute checks that the value reaches the page's script
        // without escaping.
        val config = TranscendConfig.ConfigBuilder(airgapUrl).domainUrls(listOf("https://shop.example/", "https://blog.example/"))
            .defaultAttributes(mapOf("customer" to "O'Brien")).mobileAppId("app-1").build() as TranscendConfig
        val api = TranscendAPI.init(app, config) { success, error -> ready.add(success to error) }
        // Set before the ready report, so the teardown wait still happens if readiness later
        // fails.
        apiStarted = true
        bridge(api).notifyAirgapReady("SYNCED", null, readyAttributes())
        idleUntil("api ready") { ready.isNotEmpty() }
        return api
    }

    /**
     * Each call opens a new Room handle on the SDK's database file; main-thread queries are
     * allowed because the test reads from the test thread.
     */
    private fun telemetryRows() = Room.databaseBuilder(app, TranscendDatabase::class.java, "consent_database")
        .allowMainThreadQueries().build().telemetryRequestDao().requests

    @Before
    fun startBackend() {
        // These statics would otherwise keep the previous test's view, context and config.
        listOf("apiService", "webViewInstance", "sharedPreferences", "appContext", "config").forEach {
            TranscendAPI::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        TelemetryManager::class.java.getDeclaredField("telemetryService").apply { isAccessible = true }.set(null, null)
        (TelemetryManager::class.java.getDeclaredField("requestIdsInFlight").apply { isAccessible = true }.get(null) as MutableSet<*>).clear()
        // The script log lives in a companion object, so it spans tests unless cleared.
        PageLoadingWebViewShadow.scripts.clear()
        backend = TranscendBackend().start()
    }

    /** The SDK's telemetry work ends with its test: a late delete would reach the next test's database. */
    @After
    fun stopBackend() {
        if (apiStarted) idleUntil("telemetry sent") { backend.telemetry().isNotEmpty() && telemetryRows().isEmpty() }
        backend.close()
    }

    @Test
    fun apiInstanceLoadsTheBridgePageAndReportsReadyWithTheInitialTelemetry() {
        val ready = mutableListOf<Pair<Boolean, String?>>()
        val api = readyApi(ready)

        // The view loads the bridge page rather than the airgap script URL it was configured with.
        assertEquals("https://cdn.bridge-host.example/cm/app-1/bridge.html", shadowOf(api).lastLoadedUrl)
        assertEquals(listOf(true to null), ready)
        // Finishing the page load makes the view inject its default attributes as a JavaScript Map
        // literal.
        shadowOf(api).webViewClient.onPageFinished(api, shadowOf(api).lastLoadedUrl)
        assertTrue(shadowOf(api).lastEvaluatedJavascript.contains("new Map([[\"customer\",\"O'Brien\"],])"))
        // A second ready report with null arguments adds a second entry to the ready list; the id
        // and regimes from the first report are still stored.
        bridge(api).notifyAirgapReady(null, null, null)
        idleUntil("ready again") { ready.size == 2 }
        assertEquals("cm-1", prefs.getString("Transcend_CM_Id", null))
        assertEquals(setOf("GDPR"), prefs.getStringSet("Transcend_Regimes", null))
        idleUntil("initial telemetry") { backend.telemetry().isNotEmpty() }
        // single requires exactly one initial telemetry post, marked initialSiteSession 1 and
        // carrying the app id.
        val telemetry = backend.telemetry().single()
        assertEquals(1, telemetry.getInt("initialSiteSession"))
        assertEquals("app-1", telemetry.getString("mobileAppId"))
        idleUntil("row deleted") { telemetryRows().isEmpty() }
    }

    @Test
    fun initErrorIsReportedToTheViewListener() {
        val ready = mutableListOf<Pair<Boolean, String?>>()
        // The config has no mobile app id set.
        val config = TranscendConfig.ConfigBuilder(airgapUrl).build() as TranscendConfig

        val api = TranscendAPI.init(app, config) { success, error -> ready.add(success to error) }

        // The failure is reported before init returns, since nothing is idled before the check.
        assertEquals(listOf(false to "Please configure mobile application identifier while initiating TranscendAPI or TranscendWebView."), ready)
        assertEquals(View.GONE, api.visibility)
    }

    @Test
    fun consentUiSavesTheChoiceSyncsTheDomainsAndCloses() {
        val api = readyApi()
        val closed = mutableListOf<TrackingConsentDetails?>()
        val ui = TranscendWebView(app, TranscendCoreConfig.CoreConfigBuilder(airgapUrl).mobileAppId("app-1")
            .destroyOnClose(false).build()) { success, _, consent -> if (success) closed.add(consent) }
        ui.loadUrl()
        ui.showConsentManager(null)
        // Answering the show call with "null" is enough for the view to become visible.
        answer(ui, "transcend.showConsentManager()", "null")
        assertEquals(View.VISIBLE, ui.visibility)

        // The close payload carries TCF data and the chosen purposes; closing it reloads the API
        // instance once, and that instance's next ready report triggers the close callback.
        bridge(ui).closeWebView(false, JSONObject()
            .put("inAppTCData", JSONObject().put("tcString", "TC-1").put("gdprApplies", true).put("cmpSdkVersion", 3))
            .put("inAppCMData", JSONObject().put("purposes", JSONObject().put("Analytics", false).put("Advertising", true)))
            .toString())
        idleUntil("api instance reloaded") { shadowOf(api).reloadInvocations == 1 }
        bridge(api).notifyAirgapReady("SYNCED", null, null)
        idleUntil("closed") { closed.isNotEmpty() }

        assertEquals(false, closed.single()!!.purposes["Analytics"])
        assertEquals("TC-1", prefs.getString("IABTCF_TCString", null))
        // gdprApplies true is stored as 1; the TC string and the CMP SDK version are stored as
        // given.
        assertEquals(1, prefs.getInt("IABTCF_gdprApplies", -1))
        assertEquals(3, prefs.getInt("IABTCF_CmpSdkVersion", -1))
        // The consent is written to localStorage once for each configured domain, in config order,
        // with the domain as the page's base URL.
        assertEquals(listOf("https://shop.example/", "https://blog.example/"), PageLoadingWebViewShadow.scripts
            .filter { (_, script) -> script.startsWith("localStorage.setItem('tcmConsent'") }.map { it.first })
        assertEquals(View.GONE, ui.visibility)
        // The consent change sends telemetry marked initialSiteSession 0, with the new choices
        // under the app id.
        idleUntil("consent change telemetry") { backend.telemetry().any { it.getInt("initialSiteSession") == 0 } }
        val change = backend.telemetry().single { it.getInt("initialSiteSession") == 0 }
        assertEquals(false, change.getJSONObject("consentMap").getJSONObject("app-1").getJSONArray("consent")
            .getJSONObject(0).getBoolean("Analytics"))
    }

    @Test
    fun setConsentWritesTheWebViewsStorageOrSaysWhyNot() {
        readyApi()
        val results = mutableListOf<Pair<Boolean, String?>>()
        val consent = TrackingConsentDetails(mapOf("Analytics" to true), true, false, null, false, null, null)
        // A new WebView has JavaScript turned off, so the first setConsent fails with a reason.
        val page = WebView(app)

        TranscendAPI.setConsent(page, consent, null) { ok, error -> results.add(ok to error) }
        page.settings.javaScriptEnabled = true
        page.settings.domStorageEnabled = true
        // With JavaScript and DOM storage on, the TC string is written to the page's localStorage
        // and to preferences, and the consent JSON is saved too.
        TranscendAPI.setConsent(page, consent, "TC-2") { ok, error -> results.add(ok to error) }

        assertEquals(listOf(false to "WebView instance has JavaScript Disabled", true to null), results)
        assertEquals("localStorage.setItem('tcmTcf', JSON.stringify(\"TC-2\"));", shadowOf(page).lastEvaluatedJavascript)
        assertEquals("TC-2", prefs.getString("IABTCF_TCString", null))
        assertTrue(prefs.getString("Transcend_Consent_Data", null)!!.contains("\"Analytics\":true"))
    }

    @Test
    fun regimesAndConsentComeFromTheApiInstance() {
        val api = readyApi()
        val regimes = mutableListOf<Set<String>>()
        val consents = mutableListOf<TrackingConsentDetails>()

        TranscendAPI.getRegimes(app) { regimes.add(it) }
        // A JSON array answer becomes the set of regimes.
        answer(api, "Array.from(airgap.getRegimes())", "[\"GDPR\",\"CPRA\"]")
        TranscendAPI.getRegimes(app) { regimes.add(it) }
        // An answer that is not JSON yields an empty set rather than an error.
        answer(api, "Array.from(airgap.getRegimes())", "not json")
        TranscendAPI.getConsent(app) { consents.add(it) }
        // The consent answer is parsed into purposes and the confirmed flag.
        answer(api, "airgap.getConsent()", "{\"purposes\":{\"Analytics\":false},\"confirmed\":true}")

        assertEquals(listOf(setOf("GDPR", "CPRA"), emptySet()), regimes)
        assertEquals(false, consents.single().purposes["Analytics"])
        assertTrue(consents.single().isConfirmed)
    }

    @Test
    fun sdkConsentStatusUsesTheCacheWhileFreshAndFetchesWhenStale() {
        val api = readyApi()
        val statuses = mutableListOf<ConsentStatus>()
        // Each status request evaluates three scripts on the API instance in this order: consent,
        // regime purposes, then a check for __tcfapi. The wait covers the config lookup that comes
        // before the first script.
        fun ask(sdk: String, purposes: String, consent: String = "{\"purposes\":{\"Analytics\":false,\"Advertising\":true}}") {
            TranscendAPI.getSdkConsentStatus(app, sdk) { statuses.add(it) }
            idleUntil("consent asked") { shadowOf(api).lastEvaluatedJavascript == "airgap.getConsent()" }
            answer(api, "airgap.getConsent()", consent)
            answer(api, "Array.from(airgap.getRegimePurposes())", purposes)
            answer(api, "window.hasOwnProperty('__tcfapi')", "false")
        }
        fun configFetches() = backend.received.count { it.path == "/cm/app-1/native-config.json" }

        // The first request fetches the native config once and gives BLOCK.
        ask("com.analytics.sdk", "[\"Analytics\"]")
        assertEquals(1, configFetches())
        // The test waits for the fetched config to be cached under SDK_CACHE before the next
        // request.
        idleUntil("cached") { Room.databaseBuilder(app, TranscendDatabase::class.java, "consent_database")
            .allowMainThreadQueries().build().sdkPurposeMapDao().getCachedApiResponse("SDK_CACHE") != null }
        // While the cache is fresh, a second request is answered without a new fetch (still 1).
        ask("com.crash.sdk", "[\"Essential\",\"Analytics\"]")
        assertEquals(1, configFetches())
        val dao = Room.databaseBuilder(app, TranscendDatabase::class.java, "consent_database")
            .allowMainThreadQueries().build().sdkPurposeMapDao()
        // Moving the cache timestamp back 4 × 3,600,000 ms (four hours) makes it stale, so the
        // next request fetches again.
        dao.cacheApiResponse(dao.getCachedApiResponse("SDK_CACHE").apply { cacheTimestampMillis -= 4 * 3600_000L })
        ask("com.unknown.sdk", "[\"Analytics\"]")
        // This request reuses the refreshed cache (2 fetches in all); with empty consent the
        // analytics SDK gets ALLOW.
        ask("com.analytics.sdk", "[\"Analytics\"]", consent = "{}")

        assertEquals(2, configFetches())
        assertEquals(listOf(ConsentStatus.BLOCK, ConsentStatus.ALLOW, ConsentStatus.NO_SDK_FOUND, ConsentStatus.ALLOW), statuses)
    }

    @Test
    fun telemetryRowsStayUntilTheCollectorAcceptsThem() {
        // The first telemetry post is refused with 500.
        backend.telemetryFailures.add(500)
        readyApi()
        idleUntil("refused post") { backend.received.any { it.path == "/telemetry/collect" } }
        Thread.sleep(200)
        // The refused telemetry stays as one row instead of being dropped.
        assertEquals(1, telemetryRows().size)

        // Flushing sends the stored row again; once the backend accepts it, the row is deleted.
        TelemetryManager.flushTelemetryRequestsFromDb(app)

        idleUntil("accepted post") { backend.telemetry().isNotEmpty() }
        idleUntil("row deleted") { telemetryRows().isEmpty() }
    }
}
