/*
 * Tracks the visit state for the app: the device identifier, the current visit id, the page-view
 * and sequence counters, the session timeout and the context-info switch, persisting most of them
 * through the locator's preference store. It works in two modes. With session tracking enabled,
 * visits are held per website in visitsByWebsite, and the whole map is saved on every store.
 * Otherwise a single visit id and a last-request time in preferences decide expiry. When
 * context-info tracking is off, the device-detail getters return null and the device id comes from
 * storage or a random draw instead of ANDROID_ID. The companion object keeps one shared instance.
 */
package co.ixleza.sdk

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.provider.Settings
import co.ixleza.sdk.models.metrics.SdkErrorMetric
import java.util.Date

/**
 * Android-specific implementation of [SessionState] that manages the visit session.
 */
class VisitSessionManager(
    val context: Context,
    private var sessionTimeout: Int,
    private val locator: SdkComponents
) : SessionState {

    /**
     * Read once at construction, and the version and package getters use this snapshot, while
     * getInstallationDate queries the package manager again.
     */
    private val packageInfo: PackageInfo =
        context.packageManager.getPackageInfo(context.packageName, 0)

    private val sdkVersionInfo: String by lazy(SdkVersionProvider)

    /**
     * Read on first access and then cached, so a later change in display size or orientation is
     * not reflected.
     */
    private val displayWidth: Int by lazy { context.resources.displayMetrics.widthPixels }
    private val displayHeight: Int by lazy { context.resources.displayMetrics.heightPixels }

    /**
     * Per-website visit cache. Keys are [WebsiteId], values are [VisitSession] instances.
     */
    private var visitsByWebsite = hashMapOf<WebsiteId, VisitSession>()
    /**
     * cachedDeviceId holds the id derived from ANDROID_ID, and fallbackDeviceId holds the stored
     * or random one; getDeviceIdentifier picks between them using the current context-info flag.
     */
    var cachedDeviceId: DeviceId? = null
    var fallbackDeviceId: DeviceId? = null
    private var visitId: VisitId? = null
    private var websiteId: WebsiteId? = null
    private var sessionTrackingEnabled = false
    private var pageViewId: Long = 0
    private var lastSequenceId: Long = 0
    private var userIdentifier: DeviceId? = null
    /**
     * These start from preferences at construction, so persisted choices survive a restart.
     */
    private var textOptInEvent: String? =
        locator.getPreferenceStore().getTextOptInEvent()
    private var defaultWebsiteId: WebsiteId? = locator.getPreferenceStore()
        .getLastWebsiteId()
    private var contextInfoEnabled: Boolean = locator.getPreferenceStore()
        .isContextInfoEnabled()

    /**
     * In tracking mode the id is replaced each time by the current website's session id, which
     * becomes null when there is no context key or no session. Otherwise it is loaded from
     * preferences only while still null, with -1 passed as the missing-value default.
     */
    private fun refreshVisitId() {
        if (isSessionTrackingEnabled()) {
            visitId = contextKey?.let { visitsByWebsite[it]?.visitId }
        } else {
            if (visitId == null) {
                visitId = VisitId.of(
                    locator.getPreferenceStore().getVisitId(-1L)
                )
            }
        }
    }

    override val osName: String?
        get() = if (isContextInfoTrackingEnabled()) "android" else null

    override fun isContextInfoTrackingEnabled(): Boolean = contextInfoEnabled

    /**
     * Returns the current wall-clock time in milliseconds on every call rather than a stored start
     * time.
     */
    override fun getSessionStartTime(): Long = System.currentTimeMillis()

    override var contextKey: WebsiteId?
        get() = websiteId
        set(value) {
            websiteId = value
        }

    /**
     * Reads go to the preference store each time, so the value persists across instances, and
     * writes update both memory and preferences.
     */
    override var sequenceId: Long
        get() = locator.getPreferenceStore().getSequenceId(0L)
        set(value) {
            lastSequenceId = value
            locator.getPreferenceStore().setSequenceId(value)
        }

    /**
     * longVersionCode exists from API 28 (P) onward; older releases only have the int versionCode.
     */
    override fun getAppVersionCode(): String? {
        return if (isContextInfoTrackingEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toString()
            } else {
                packageInfo.versionCode.toString()
            }
        } else {
            null
        }
    }

    /**
     * Reads the persisted counter and writes it back plus one, for example a stored 4 becomes 5 in
     * both memory and preferences.
     */
    override fun incrementPageViewId() {
        setPageViewId(getCurrentPageViewId() + 1L)
        Logger.log("PageViewID was incremented : ${getCurrentPageViewId()}")
    }

    override fun setPageViewId(value: Long) {
        pageViewId = value
        locator.getPreferenceStore().setPageViewId(value)
    }

    override fun getCurrentPageViewId(): Long =
        locator.getPreferenceStore().getPageViewId(0L)

    override fun resetPageViewId() {
        setPageViewId(0L)
        Logger.log("PageViewID was nullified : ${getCurrentPageViewId()}")
    }

    override fun setTimeout(value: Int) {
        sessionTimeout = value
    }

    override fun setTextOptInEvent(json: String) {
        textOptInEvent = json
        locator.getPreferenceStore().setTextOptInEvent(json)
    }

    /**
     * With context info on, the id is built from the hash of the ANDROID_ID string. A negative
     * hash h becomes |h| + 2147483647, which keeps those results clear of the non-negative hashes,
     * and 1500000000000000 is then added. For example, a hash of -5 gives 2147483652 and then
     * 1500002147483652, while a null ANDROID_ID gives 1500000000000000. This id is cached in
     * memory only. With context info off, the order is the cached fallback, then the stored
     * preference, and finally a new random id that is persisted.
     */
    override fun getDeviceIdentifier(): DeviceId? {
        if (isContextInfoTrackingEnabled()) {
            val existingId = cachedDeviceId
            if (existingId != null) return existingId

            val id =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val hashCode = (id?.hashCode() ?: 0).toLong()
            val timestampBase = Int.MAX_VALUE.toLong()
            val newId =
                if (hashCode < 0) Math.abs(hashCode) + timestampBase else hashCode
            val minLimit = 1_500_000_000_000_000L
            cachedDeviceId = DeviceId.ofLong(newId + minLimit)
            return cachedDeviceId
        } else {
            val existingFallback = fallbackDeviceId
            if (existingFallback != null) return existingFallback

            val stored = DeviceId.ofLong(
                locator.getPreferenceStore()
                    .getDeviceId(-1L)
            )
            if (stored != null) {
                fallbackDeviceId = stored
                return stored
            }
            Logger.log("Start generating new device identifier")
            // The random draw covers 1500000000000000 up to Long.MAX_VALUE inclusive, the same
            // lower bound the derived id starts from.
            val newId = DeviceId.ofLong((1_500_000_000_000_000L..Long.MAX_VALUE).random())
            if (newId != null) {
                locator.getPreferenceStore()
                    .setDeviceId(newId.value)
                Logger.log("Success! Device identifier was generated")
                // A DeviceIdFetch metric is recorded whenever a new id has to be generated, even
                // though generation succeeded.
                locator.getMetricsCollector()
                    .recordError(SdkErrorMetric.DeviceIdFetch())
                fallbackDeviceId = newId
                return newId
            }
            return null
        }
    }

    override fun clearTextOptInEvent() {
        locator.getPreferenceStore().clearTextOptInEvent()
    }

    override fun getModelName(): String? =
        if (isContextInfoTrackingEnabled()) "${Build.BRAND} ${Build.MODEL}" else null

    override fun getSdkVersion(): String =
        sdkVersionInfo

    override fun getOsVersion(): String? =
        if (isContextInfoTrackingEnabled()) Build.VERSION.RELEASE else null

    /**
     * Enabling replaces the in-memory map with the one saved in preferences, and disabling leaves
     * the map as it is.
     */
    override fun enableSessionTracking(value: Boolean) {
        sessionTrackingEnabled = value
        if (value) {
            visitsByWebsite =
                locator.getPreferenceStore().getSessionMap()
        }
    }

    override fun isSessionTrackingEnabled(): Boolean = sessionTrackingEnabled

    /**
     * Flips the flag without reloading the saved session map, unlike enableSessionTracking.
     */
    fun setSessionTrackingEnabled(value: Boolean) {
        sessionTrackingEnabled = value
    }

    override fun getCurrentVisitId(): VisitId? {
        refreshVisitId()
        return visitId
    }

    /**
     * Only the combined resolution is gated by context info; the width and height getters always
     * return the cached metrics.
     */
    override fun getScreenResolution(): Size? =
        if (isContextInfoTrackingEnabled()) Size(getScreenWidth(), getScreenHeight()) else null

    override fun getScreenWidth(): Int = displayWidth

    override fun getScreenHeight(): Int = displayHeight

    override fun getPackageName(): String? =
        if (isContextInfoTrackingEnabled()) packageInfo.packageName else null

    override fun getAppVersionName(): String? =
        if (isContextInfoTrackingEnabled()) packageInfo.versionName else null

    /**
     * Masking with 0xf keeps only the screen-size bits, so the undefined size 0 also counts as a
     * phone.
     */
    override fun getDeviceType(): String {
        // Large or bigger screen size class is reported as a tablet
        return if ((context.resources.configuration.screenLayout and 0xf) >= 3) "t" else "p"
    }

    /**
     * A failed lookup is reported as an InstallationDate metric with the exception message and
     * then yields null.
     */
    override fun getInstallationDate(): Long? {
        if (isContextInfoTrackingEnabled()) {
            try {
                return context.packageManager
                    .getPackageInfo(context.packageName, 0).firstInstallTime
            } catch (e: Exception) {
                locator.getMetricsCollector()
                    .recordError(SdkErrorMetric.InstallationDate(e.message))
                return null
            }
        }
        return null
    }

    /**
     * In tracking mode, a missing context key or missing session counts as expired, and otherwise
     * the session judges expiry from the timeout in seconds. In the other mode, a last request
     * time or stored visit id of zero or below counts as expired. Otherwise the visit expires once
     * the microsecond gap since the last request reaches the timeout converted by minutesToMicros.
     */
    override fun isVisitExpired(): Boolean {
        return if (isSessionTrackingEnabled()) {
            val currentKey = contextKey
            val session = currentKey?.let { visitsByWebsite[it] }
            val sessionExpiry = session?.isExpired(
                minutesToSeconds(getTimeout())
            )

            sessionExpiry ?: true
        } else {
            val lastRequestTime =
                locator.getPreferenceStore().getLastRequestTime(-1L)
            val storedVisitId =
                locator.getPreferenceStore().getVisitId(-1L)
            val currentTime = getCurrentTimestamp()

            if (lastRequestTime <= 0 || storedVisitId <= 0) {
                true
            } else {
                (currentTime - lastRequestTime) >=
                        minutesToMicros(getTimeout())
            }
        }
    }

    /**
     * Uses the current microsecond timestamp as the new visit id. If that id cannot be built, a
     * VisitIdFetch metric is recorded and id 1 is returned without storing anything. With no
     * context key, id 1 is also returned, before visitId is touched. The counters reset only when
     * every other website's visit has expired, or always when tracking is off. In tracking mode
     * the new session keeps this website's previous visit id and is saved into the map; otherwise
     * the id goes to preferences.
     */
    override fun startNewVisit(): VisitId? {
        val currentTime = getCurrentTimestamp()
        val defaultId = VisitId.of(1L)!!
        val activeVisitId = VisitId.of(currentTime)
        if (activeVisitId == null) {
            locator.getMetricsCollector()
                .recordError(SdkErrorMetric.VisitIdFetch())
            return defaultId
        }
        val currentWebsiteId = contextKey ?: return defaultId
        visitId = activeVisitId

        if (areOtherVisitsExpired()) {
            resetPageViewId()
            resetSequenceId()
        }

        Logger.log("Start generating new visit session.")

        if (isSessionTrackingEnabled()) {
            val currentVisit = visitsByWebsite[currentWebsiteId]
            val session = VisitSession(activeVisitId, currentVisit?.visitId, Date())
            storeVisit(currentWebsiteId, session)
            Logger.log("Success! Generated new visit session.")
            return session.visitId
        }
        locator.getPreferenceStore().setVisitId(currentTime)
        Logger.log("Success! Generated new visit session.")
        return activeVisitId
    }

    override fun getTimeout(): Int = sessionTimeout

    /**
     * Converts milliseconds to microseconds, so 1234 ms becomes 1234000, matching the unit stored
     * by refreshLastRequestTime and used for visit ids.
     */
    override fun getCurrentTimestamp(): Long =
        System.currentTimeMillis() * 1000

    /**
     * The current website's own entry always counts as expired, and an empty map yields true
     * because all() of nothing is true.
     */
    override fun areOtherVisitsExpired(): Boolean {
        if (!isSessionTrackingEnabled()) return true

        return visitsByWebsite.all { (key, session) ->
            if (key != contextKey) {
                session.isExpired(minutesToSeconds(getTimeout()))
            } else {
                true
            }
        }
    }

    override fun refreshLastRequestTime() {
        val currentTime = getCurrentTimestamp()
        locator.getPreferenceStore().setLastRequestTime(currentTime)
    }

    override fun resetSequenceId() {
        // Writing through sequenceId also persists the reset value to preferences.
        sequenceId = 0L
        Logger.log("SequenceID was nullified")
    }

    /**
     * Storing -1 makes the next non-tracking isVisitExpired report true.
     */
    override fun clearLastRequestTime() {
        locator.getPreferenceStore().setLastRequestTime(-1L)
    }

    override fun incrementSequenceId() {
        sequenceId = sequenceId + 1L
        Logger.log("SequenceID was incremented : $sequenceId")
    }

    /**
     * Writes and logs only on an actual change, and switching does not clear either cached device
     * id.
     */
    override fun setContextInfoTracking(enabled: Boolean) {
        if (contextInfoEnabled != enabled) {
            Logger.log((if (enabled) "Enable" else "Disable") + " context info tracking.")
            contextInfoEnabled = enabled
            locator.getPreferenceStore().setContextInfoEnabled(enabled)
        }
    }

    fun setVisitId(id: VisitId?) {
        visitId = id
    }

    fun getActiveVisitId(): VisitId? = visitId

    override fun getWebsiteId(): WebsiteId? = defaultWebsiteId

    /**
     * A null id is ignored, so the previous default website id stays in memory and in preferences.
     */
    override fun setWebsiteId(id: WebsiteId?) {
        if (id != null) {
            defaultWebsiteId = id
            locator.getPreferenceStore().setLastWebsiteId(id)
        }
    }

    override fun getTextOptInEvent(): String? = textOptInEvent

    /**
     * Held only in memory and never persisted.
     */
    override fun setUserIdentifier(id: DeviceId?) {
        userIdentifier = id
    }

    override fun getVisitSession(websiteId: WebsiteId): VisitSession? {
        return visitsByWebsite[websiteId]
    }

    /**
     * A website with no stored session counts as expired.
     */
    override fun isVisitExpired(websiteId: WebsiteId): Boolean {
        return visitsByWebsite[websiteId]?.isExpired(minutesToSeconds(getTimeout()))
            ?: true
    }

    /**
     * Unlike startNewVisit, this leaves the current visitId and the counters alone and links no
     * previous visit id. On failure it returns an unsaved session with id 1 and records a
     * VisitIdFetch metric.
     */
    override fun createVisitSession(websiteId: WebsiteId): VisitSession {
        val currentTime = getCurrentTimestamp()
        Logger.log("Start generating new visit session.")
        val newVisitId = VisitId.of(currentTime)
        if (newVisitId != null) {
            val session = VisitSession(newVisitId, null, Date())
            storeVisit(websiteId, session)
            return session
        }
        locator.getMetricsCollector()
            .recordError(SdkErrorMetric.VisitIdFetch())
        val defaultId = VisitId.of(1L)!!
        return VisitSession(defaultId, null, Date())
    }

    /**
     * Rewrites the whole map to preferences on each store, so the saved copy always matches
     * memory.
     */
    private fun storeVisit(websiteId: WebsiteId, visitSession: VisitSession) {
        visitsByWebsite[websiteId] = visitSession
        locator.getPreferenceStore()
            .setSessionMap(visitsByWebsite)
    }

    companion object {
        lateinit var instance: SessionState

        /**
         * Only the first call constructs the instance; later calls return it and ignore their
         * context, timeout and repository.
         */
        fun initialize(context: Context, timeout: Int, repository: SdkComponents): SessionState {
            if (!::instance.isInitialized) {
                instance = VisitSessionManager(context, timeout, repository)
            }
            return instance
        }
    }

}
