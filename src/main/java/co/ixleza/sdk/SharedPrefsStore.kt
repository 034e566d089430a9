/*
 * Persists SDK state in one private SharedPreferences file. Every typed accessor goes through a
 * generic get/put pair. getValue chooses the SharedPreferences getter from the runtime type of the
 * default, and putValue chooses the setter from the value's type. Doubles are kept as strings
 * because SharedPreferences has no double type. Per-website visit sessions are flattened into
 * prefixed keys plus a comma-joined index of website ids, and rebuilt from that index on read.
 * Writes use apply, so they are visible in memory at once and reach disk asynchronously.
 */
package co.ixleza.sdk

import android.content.Context
import android.content.SharedPreferences

import co.ixleza.sdk.models.metrics.Intensity

import java.util.Date
import java.util.HashMap

import org.json.JSONObject

/**
 * Instances that open the same named file share its data; the companion instance is the one
 * PrefsStoreHolder hands out.
 */
class SharedPrefsStore(private val context: Context) : PreferenceStore {
    private val prefs: SharedPreferences = context.getSharedPreferences(
        PREFS_NAME, Context.MODE_PRIVATE
    )

    companion object {
        const val PREFS_NAME = "ixleza_prefs"
        const val LAST_WEBSITE_ID_KEY = "ixleza_last_website_id"

        // Singleton slot read and written by PrefsStoreHolder; it stays null until setInstance or
        // getOrCreate runs.
        var instance : PreferenceStore? = null

        @JvmStatic
        fun getOrCreate(context: Context) : PreferenceStore = PrefsStoreHolder.getOrCreate(context)
        const val TEXT_OPT_IN_EVENT_KEY = "text_opt_in_event_json"
        // Besides these fixed keys, the session map uses derived keys named after each website id
        // with the suffixes _id, _lastVisitId and _updatedAt.
        const val MULTIPLE_SESSIONS_KEY = "wdk_multiple_sessions"
        const val VISIT_ID_KEY = "wdk_visitId"
        const val PAGE_VIEW_ID_KEY = "wdk_pageViewId"
        const val SEQUENCE_ID_KEY = "wdk_sequenceId"
        const val LAST_REQUEST_KEY = "wdk_lastRequestKey"
        const val DEVICE_ID_KEY = "wdk_deviceIdKey"
        const val DURATION_KEY = "wdk_duration"
        const val LOST_CONNECTION_KEY = "wdk_lost_connection"
        const val LOWER_VERSION_KEY = "wdk_lower_version"
        const val METRIC_TIME_KEY = "wdk_metric_time"
        const val METRIC_DURATION_KEY = "wdk_metric_duration"
        const val NETWORK_INTENSITY_KEY = "wdk_network_intensity"
        const val POST_RESULT_KEY = "wdk_post_result"
        const val DATABASE_STORAGE_KEY = "wdk_database_storage"
        const val SDK_ERRORS_KEY = "wdk_sdk_errors"
        const val NETWORK_STATE_KEY = "wdk_network_state"
        const val INFO_KEY = "wdk_info"
        const val ADVERTISE_OBSERVE_KEY = "wdk_advertise_observe"
    }

    override fun getPreferences(): SharedPreferences {
        return prefs
    }


    /**
     * The default's runtime type picks the typed getter, so it must match the stored type:
     * getValue(key, 0) on a key written as Long calls getInt, and SharedPreferences throws
     * ClassCastException. A default of any other type, or null, returns null.
     */
    override fun <T> getValue(key: String, defaultValue: T): Any? {
        return when (defaultValue) {
            is Boolean -> {
                getPreferences().getBoolean(key, defaultValue)
            }

            is Int -> {
                getPreferences().getInt(key, defaultValue)
            }

            is String -> {
                getPreferences().getString(key, defaultValue)
            } // Lists are kept as joined string

            is Long -> {
                getPreferences().getLong(key, defaultValue)
            }

            is Float -> {
                getPreferences().getFloat(key, defaultValue)
            }

            is Double -> {
                // The default is turned into a string and the stored string is parsed back, so 1.5
                // round-trips through "1.5".
                getPreferences().getString(key, defaultValue.toString())?.toDouble()
            }

            else -> {
                null
            }
        }
    }

    /**
     * Each call opens and applies its own editor, so a multi-key write such as setSessionMap is
     * several separate applies rather than one combined edit.
     */
    override fun <T> putValue(key: String, value: T) {
        val edit = getPreferences().edit()
        // A value of any other type matches no branch and nothing is stored, though apply still
        // runs.
        when (value) {
            is Boolean -> edit.putBoolean(key, value)
            is Int -> edit.putInt(key, value)
            is String -> edit.putString(key, value)
            is Long -> edit.putLong(key, value)
            is Float -> edit.putFloat(key, value)
            is Double -> edit.putString(key, value.toString())
        }
        edit.apply()
    }

    override fun setContextInfoEnabled(enabled: Boolean) {
        putValue(INFO_KEY, enabled)
    }

    /**
     * Each typed getter passes its argument as the default for an absent key and casts the result
     * to the declared type.
     */
    override fun getPageViewId(value: Long): Long {
        return getValue(PAGE_VIEW_ID_KEY, value) as Long
    }

    override fun getPostResults(value: String): String {
        return getValue(POST_RESULT_KEY, value) as String
    }

    override fun setPostResults(value: String) {
        putValue(POST_RESULT_KEY, value)
    }

    override fun setLostConnectionTime(value: Long) {
        putValue(LOST_CONNECTION_KEY, value)
    }

    override fun setVisitId(value: Long) {
        putValue(VISIT_ID_KEY, value)
    }

    override fun getVisitId(value: Long): Long {
        return getValue(VISIT_ID_KEY, value) as Long
    }

    override fun setPageViewId(pageViewId: Long) {
        putValue(PAGE_VIEW_ID_KEY, pageViewId)
    }

    override fun setMetricDuration(duration: Long) {
        putValue(METRIC_DURATION_KEY, duration)
    }

    override fun setMetricTime(value: Long) {
        putValue(METRIC_TIME_KEY, value)
    }

    override fun getDatabaseStorage(value: String): String {
        return getValue(DATABASE_STORAGE_KEY, value) as String
    }

    override fun isContextInfoEnabled(): Boolean {
        // Context info counts as enabled until it is explicitly set.
        return getValue(INFO_KEY, true) as Boolean
    }

    override fun getDuration(value: Int): Int {
        return getValue(DURATION_KEY, value) as Int
    }

    /**
     * Rebuilds the map from the comma-joined index in MULTIPLE_SESSIONS_KEY; each index entry is a
     * website id whose prefixed keys hold that session's fields.
     */
    override fun getSessionMap(): HashMap<WebsiteId, VisitSession> {
        val result = java.util.HashMap<WebsiteId, VisitSession>()
        val sessionList = getValue(MULTIPLE_SESSIONS_KEY, "") as String
        // Covers an index that was never written as well; without this check, split would yield
        // one empty entry and toLong would throw.
        if (sessionList.isEmpty()) return result

        for (sessionKey in sessionList.split(",")) {
            // Missing sub-keys fall back to 0L, so an absent _updatedAt becomes Date(0), the
            // epoch.
            val id = getValue("${sessionKey}_id", 0L) as Long
            val lastVisitId = getValue("${sessionKey}_lastVisitId", 0L) as Long
            val updatedEpoch = getValue("${sessionKey}_updatedAt", 0L) as Long
            val updatedAt = Date(updatedEpoch)
            // A non-numeric index entry makes toLong throw, which ends the whole read.
            val websiteId = WebsiteId.createWebsiteId(sessionKey.toLong())
            val visitId = VisitId.of(id)
            val lastVisitIdParsed = VisitId.of(lastVisitId)
            // An entry is dropped when either factory returns null; only lastVisitId may stay
            // null.
            if (websiteId != null && visitId != null) {
                result[websiteId] = VisitSession(
                    visitId = visitId,
                    lastVisitId = lastVisitIdParsed,
                    updatedAt = updatedAt
                )
            }
        }
        return result
    }

    override fun setOfflineDuration(value: Long) {
        putValue(NETWORK_STATE_KEY, value)
    }

    override fun getOfflineDuration(value: Long): Long {
        return getValue(NETWORK_STATE_KEY, value) as Long
    }

    override fun getLastRequestTime(value: Long): Long {
        return getValue(LAST_REQUEST_KEY, value) as Long
    }

    override fun getSdkErrors(value: String): String {
        return getValue(SDK_ERRORS_KEY, value) as String
    }

    override fun getDeviceId(value: Long): Long {
        return getValue(DEVICE_ID_KEY, value) as Long
    }

    /**
     * Removes only the opt-in payload, so getTextOptInEvent then returns the empty default.
     */
    override fun clearTextOptInEvent() {
        getPreferences().edit().remove(TEXT_OPT_IN_EVENT_KEY)
            .apply()
    }

    override fun getMetricTime(value: Long): Long {
        return getValue(METRIC_TIME_KEY, value) as Long
    }

    override fun getLostConnectionTime(value: Long): Long {
        return getValue(LOST_CONNECTION_KEY, value) as Long
    }

    override fun getSequenceId(value: Long): Long {
        return getValue(SEQUENCE_ID_KEY, value) as Long
    }

    override fun getMetricDuration(value: Long): Long {
        return getValue(METRIC_DURATION_KEY, value) as Long
    }

    override fun setDeviceId(deviceId: Long) {
        putValue(DEVICE_ID_KEY, deviceId)
    }

    override fun isLowerVersionReported(): Boolean {
        return getValue(LOWER_VERSION_KEY, false) as Boolean
    }

    override fun setSequenceId(sequenceId: Long) {
        putValue(SEQUENCE_ID_KEY, sequenceId)
    }

    override fun setSdkErrors(errors: String) {
        putValue(SDK_ERRORS_KEY, errors)
    }

    override fun setLastRequestTime(time: Long) {
        putValue(LAST_REQUEST_KEY, time)
    }

    /**
     * Returns an empty string when no event is stored.
     */
    override fun getTextOptInEvent(): String {
        val value = getValue(TEXT_OPT_IN_EVENT_KEY, "") as String
        return value
    }

    override fun setTextOptInEvent(json: String) {
        putValue(TEXT_OPT_IN_EVENT_KEY, json)
    }

    override fun setIntensity(intensity: Intensity) {
        // Stored as a JSON string so that getIntensity can parse it back into a model.
        putValue(NETWORK_INTENSITY_KEY, JsonSerializer.toJSON(intensity).toString())
    }

    override fun getIntensity(): Intensity {
        // When the key is absent, "{}" gives an empty object, and JsonSerializer fills a fresh
        // Intensity from it.
        val serializedIntensity = getValue(NETWORK_INTENSITY_KEY, "{}") as String
        return JsonSerializer.fromJSON(
            JSONObject(serializedIntensity),
            Intensity() // Pass a new instance as the model
        )
    }

    override fun setDuration(value: Int) {
        putValue(DURATION_KEY, value)
    }

    override fun setLowerVersionReported(reported: Boolean) {
        putValue(LOWER_VERSION_KEY, reported)
    }

    override fun setDatabaseStorage(value: String) {
        putValue(DATABASE_STORAGE_KEY, value)
    }

    /**
     * Removes the metric keys in one edit; the lost-connection time, ids, sessions, the opt-in
     * event and the flag keys are kept.
     */
    override fun clearMetrics() {
        getPreferences().edit().remove(METRIC_TIME_KEY)
            .remove(NETWORK_INTENSITY_KEY)
            .remove(POST_RESULT_KEY)
            .remove(DATABASE_STORAGE_KEY)
            .remove(SDK_ERRORS_KEY)
            .remove(NETWORK_STATE_KEY)
            .remove(METRIC_DURATION_KEY)
            .apply()
    }

    /**
     * Writes each session's fields under keys prefixed by its website id, then replaces the index.
     * For example, ids 7 and 9 give 7_id, 7_updatedAt, 9_id, 9_updatedAt and the index "7,9".
     * Sub-keys of ids that are absent from the map stay in storage but are no longer listed.
     */
    override fun setSessionMap(sessionMap: HashMap<WebsiteId, VisitSession>) {
        val ids = mutableListOf<Long>()
        for ((k, v) in sessionMap) {
            ids.add(k.toLong())
            putValue(
                key = "${k.toLong()}_id",
                value = v.visitId.toLong()
            )
            putValue(
                key = "${k.toLong()}_updatedAt",
                value = v.updatedAt.time
            )
            // A null lastVisitId writes nothing, so any value stored earlier under that key stays
            // and getSessionMap reads it back.
            v.lastVisitId?.let {
                putValue(
                    key = "${k.toLong()}_lastVisitId",
                    value = it.toLong()
                )
            }
        }
        // The index is written after the sub-keys; an empty map stores an empty string, which
        // getSessionMap reads as no sessions.
        putValue(MULTIPLE_SESSIONS_KEY, ids.joinToString(","))
    }

    override fun setLastWebsiteId(websiteId: WebsiteId) {
        putValue(LAST_WEBSITE_ID_KEY, websiteId.toLong())
    }

    fun getContext(): Context {
        return context
    }


    override fun getLastWebsiteId(): WebsiteId? {
        // 0L is the default when the key is absent; any exception from createWebsiteId becomes
        // null, and a null it returns passes through unchanged.
        val value = getValue(LAST_WEBSITE_ID_KEY, 0L) as Long
        return try { WebsiteId.createWebsiteId(value) } catch (e: Exception) { null }
    }
}
