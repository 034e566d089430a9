package co.ixleza.sdk

/**
 * Per-website session state: visits, timing, retries and foreground status.
 */
interface SessionState {
    fun isRegistered(websiteId: WebsiteId): Boolean
    fun touch(websiteId: WebsiteId): VisitSession?
    /**
     * Unlike touch, creates the session when the key is missing.
     */
    fun initializeIfNeeded(websiteId: WebsiteId): VisitSession
    fun getDeviceIdentifier(): DeviceId?
    fun setPageViewTrackingId(id: DeviceId?)
    fun getVisitId(): WebsiteId?
    fun setVisitId(id: WebsiteId?)
    var contextKey: WebsiteId?
    fun toSessionPayload(): VisitId?
    fun loadCaptureConfig(): VisitId?
    fun getToken(): String?
    val pageViewTrackingId: String?
    fun getCurrentUser(): String?
    fun getOSVersion(): String
    fun getPackageName(): String?
    fun getCurrentDevice(): String?
    fun getAppVersionName(): String?
    fun getDeviceType(): String
    fun setDeviceId(value: String)
    fun getVendor(): String?
    fun getScreenWidth(): Int
    fun getCurrentPageViewId(): Long
    fun isOnline(): Boolean
    fun isUserIdentificationReady(): Boolean
    fun isSessionTrackingActive(): Boolean
    fun getScreenResolution(): Size?
    var sessionId: Long
    fun setScreenOrientation(value: Long)
    fun getCurrentTimestamp(): Long
    /**
     * May return null where getCurrentTimestamp returns a primitive.
     */
    fun getInstallationDate(): Long?
    fun getSessionStartTime(): Long
    fun hasSessionTracking(): Boolean
    fun getTimeout(): Int
    fun setTimeout(value: Int)
    fun getScreenHeight(): Int
    fun startSession()
    fun pause()
    fun endSession()
    fun stop()
    fun reset()
    fun resume()
    fun enableSessionTracking(value: Boolean)
    fun setContextInfoTracking(enabled: Boolean)
    fun resetSessionState()
}
