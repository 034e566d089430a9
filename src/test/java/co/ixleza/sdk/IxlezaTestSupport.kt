/*
 * Helpers shared by the SDK tests: putting the SDK's static state back before each test, polling
 * for a condition, and reading the status, the stored event rows and fields of the JSON events the
 * backend received. resetSdk must run before a test touches the SDK, since it waits for queued
 * work and then clears the singletons by reflection.
 */
package co.ixleza.sdk

import co.ixleza.sdk.models.SdkStatus
import org.json.JSONObject
import org.junit.Assert.fail
import java.util.concurrent.TimeUnit

/**
 * The SDK keeps its state in statics, which outlive one Robolectric test: this puts it back to a
 * fresh process, after the work of the previous test has run out.
 */
fun resetSdk() {
    (Ixleza.eventTracker as? EventTracker)?.stop()
    // Stopping the tracker first means it queues no new work; an empty task waited on at each
    // executor then acts as a barrier for work already queued there.
    listOf(Ixleza.eventExecutor, Ixleza.storageExecutor, Ixleza.networkExecutor).forEach {
        it.submit {}.get(10, TimeUnit.SECONDS)
    }
    clearStatic(Ixleza::class.java, "dataSource", "eventTracker", "eventSender", "instance",
        "lastClickedIxlezaLink", "visitLink", "visitLinkTime")
    // The initialized flag is a primitive boolean, so it is reset with setBoolean rather than set
    // to null.
    Ixleza::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
    listOf(VisitSessionManager::class.java, SharedPrefsStore::class.java, SessionTracker::class.java,
        TextOptInService::class.java, EventHistory::class.java, ActivityLifecycleTracker::class.java)
        .forEach { clearStatic(it, "instance") }
}

private fun clearStatic(type: Class<*>, vararg names: String) {
    // A static field is written with a null receiver. A renamed or missing field throws
    // NoSuchFieldException, so the reset fails instead of leaving state behind.
    names.forEach { type.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
}

/**
 * Polls every 50 ms and tests the condition before the deadline check, so a condition that turns
 * true at the last poll still passes; the default 15 s allows about 300 checks.
 */
fun await(what: String, timeoutMillis: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(50)
    }
}

/**
 * Null while the SDK has no data source, for example after a reset or an initialize with website
 * id 0.
 */
fun status(): SdkStatus? = (Ixleza.dataSource as AppServiceLocator?)?.getStatusRepository()?.getStatus()

/** Rows of IXLEZA_EVENTS by event name, with their attributes. */
fun storedEvents(): List<Pair<String, Map<String, String>>> {
    val locator = Ixleza.dataSource as AppServiceLocator
    val db = locator.getDatabase()
    // Each row's id is passed to getPayloadsByBatch to read that row's attributes.
    return db.rawQuery("SELECT id, eventname FROM IXLEZA_EVENTS", null).use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.getInt(0) to cursor.getString(1) else null }.toList()
    }.map { (id, name) -> name to locator.getEventDao().getPayloadsByBatch(id) }
}

val JSONObject.eventName: String get() = getString("eventName")

/**
 * optString with a null fallback returns null for an absent key, so tests can assert that a field
 * was left out.
 */
fun JSONObject.property(key: String): String? = getJSONObject("propertiesMap").optString(key, null)
