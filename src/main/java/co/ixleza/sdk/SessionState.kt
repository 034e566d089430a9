/*
 * Declares the state a tracking session exposes. It covers visit sessions per website, the device
 * and website identifiers, page-view and sequence counters with their increment and reset calls,
 * and the request timeout. It also covers the tracking switches, device and app facts, and a text
 * opt-in event kept as a JSON string.
 */
package co.ixleza.sdk

interface SessionState {
    /**
     * This overload checks one website; the overload further down takes no argument.
     */
    fun isVisitExpired(websiteId: WebsiteId): Boolean
    fun getVisitSession(websiteId: WebsiteId): VisitSession?
    /**
     * Unlike getVisitSession, always creates a new session and stores it.
     */
    fun createVisitSession(websiteId: WebsiteId): VisitSession
    fun getDeviceIdentifier(): DeviceId?
    fun setUserIdentifier(id: DeviceId?)
    fun getWebsiteId(): WebsiteId?
    fun setWebsiteId(id: WebsiteId?)
    /**
     * contextKey has the same WebsiteId type as getWebsiteId, but the interface does not tie the
     * two together.
     */
    var contextKey: WebsiteId?
    fun getCurrentVisitId(): VisitId?
    fun startNewVisit(): VisitId?
    fun getTextOptInEvent(): String?
    val osName: String?
    fun getAppVersionCode(): String?
    fun getSdkVersion(): String
    fun getPackageName(): String?
    fun getModelName(): String?
    fun getAppVersionName(): String?
    fun getDeviceType(): String
    fun setTextOptInEvent(json: String)
    fun getOsVersion(): String?
    fun getScreenWidth(): Int
    /**
     * The page-view id is read here, written by setPageViewId, and changed by incrementPageViewId
     * and resetPageViewId.
     */
    fun getCurrentPageViewId(): Long
    fun isSessionTrackingEnabled(): Boolean
    fun areOtherVisitsExpired(): Boolean
    fun isVisitExpired(): Boolean
    /**
     * Nullable, unlike getScreenWidth and getScreenHeight, which return plain Int values.
     */
    fun getScreenResolution(): Size?
    var sequenceId: Long
    fun setPageViewId(value: Long)
    fun getCurrentTimestamp(): Long
    /**
     * May return null where getCurrentTimestamp returns a primitive.
     */
    fun getInstallationDate(): Long?
    fun getSessionStartTime(): Long
    fun isContextInfoTrackingEnabled(): Boolean
    fun getTimeout(): Int
    fun setTimeout(value: Int)
    fun getScreenHeight(): Int
    fun incrementPageViewId()
    fun clearLastRequestTime()
    fun resetPageViewId()
    fun resetSequenceId()
    fun refreshLastRequestTime()
    fun incrementSequenceId()
    fun enableSessionTracking(value: Boolean)
    fun setContextInfoTracking(enabled: Boolean)
    fun clearTextOptInEvent()
}
