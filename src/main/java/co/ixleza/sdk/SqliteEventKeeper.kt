/*
 * Stores analytics events and their key/value attributes in two SQLite tables, IXLEZA_EVENTS and
 * IXLEZA_ATTRIBUTES, and holds events back in memory while the database is still opening.
 * beginTransaction sets the state to INITIALIZING, arms a timeout and opens the database on the
 * executor. Until the state is INITIALIZED, forEachEvent queues events in pendingQueue;
 * flushPreInitEvents later writes them through insertEvent, or the timeout moves to
 * FAILED_INITIALIZATION and calls every queued completion with null. Rows keep status 0 while
 * unsent. getAllEvents reads those rows, deleteEvents sets status 1 by sequenceId, and
 * endTransaction deletes the status 1 rows together with their attributes.
 */
package co.ixleza.sdk

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import co.ixleza.sdk.models.metrics.SdkErrorMetric
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Only the database open runs on executor; every other member runs on whichever thread calls it.
 */
internal class SqliteEventKeeper(
    private val locator: SdkComponents,
    private val executor: ExecutorService = Executors.newSingleThreadExecutor(),

    private val initTimeoutMillis: Long = 5000
) : EventDao {
    /**
     * Null until the database has been opened, and null again after close; while it is null, most
     * methods here do nothing or return null or an empty result.
     */
    var database: SQLiteDatabase? = null
    /**
     * Chooses the branch taken in forEachEvent and getAllEvents. beginTransaction moves it to
     * INITIALIZING, the timeout moves it to FAILED_INITIALIZATION and close moves it to CLOSED;
     * this class never assigns INITIALIZED itself.
     */
    var state = ConnectionState.CLOSED
    var initTimer: ScheduledFuture<*>? = null
    private var databaseHelper: EventDatabaseHelper? = null
    /**
     * Pairs of event and completion that wait for the database. As a LinkedHashSet it replays them
     * in arrival order and does not add a pair equal to one already queued.
     */
    var pendingQueue: MutableSet<Pair<EventEntity, (EventEntity?) -> Unit>> = linkedSetOf()

    /**
     * Runs on the timer thread. The pairs stay queued after their completions get null, so
     * getAllEvents still returns them and a later flushPreInitEvents passes them to forEachEvent
     * again.
     */
    private fun onInitTimeout() {
        Logger.debug("Keeper timer did fire")
        state = ConnectionState.FAILED_INITIALIZATION
        pendingQueue.forEach { (_, onCompletion) -> onCompletion(null) }
        cancelInitTimeout()
    }

    /**
     * A timer that exists and is not cancelled is kept, so a repeated beginTransaction does not
     * push the deadline back. Each new timer gets its own one-thread ScheduledThreadPoolExecutor.
     */
    private fun scheduleInitTimeout() {
        if (initTimer?.isCancelled == false) {
            return
        }

        cancelInitTimeout()
        Logger.debug("Scheduling Keeper initialization timeout timer for $initTimeoutMillis milliseconds")
        initTimer = ScheduledThreadPoolExecutor(1).scheduleWithFixedDelay(
            { onInitTimeout() },
            initTimeoutMillis,
            initTimeoutMillis,
            TimeUnit.MILLISECONDS
        )
    }

    /**
     * The timer is cancelled before the state returns to CLOSED. pendingQueue keeps its entries,
     * and forEachEvent ignores new events while the state is CLOSED.
     */
    override fun close() {
        Logger.debug("Keeper was closed.")
        cancelInitTimeout()
        databaseHelper?.close()
        database = null
        locator.databaseHelper.setListener(null)
        state = ConnectionState.CLOSED
    }

    /**
     * Before initialization the queued events are returned instead, each carrying the
     * predatabaseinitialized attribute. After initialization rows with status 0 are read. A failed
     * attribute lookup only leaves that event's attributeMap null, while any other failure ends
     * the loop, records the error and returns the events read so far, for example 2 of 5 if the
     * third row throws.
     */
    @SuppressLint("Recycle")
    override fun getAllEvents(): List<EventEntity> {
        if (state != ConnectionState.INITIALIZED) {
            return pendingQueue.map { it.first }
        }
        val events = mutableListOf<EventEntity>()
        Logger.info("Fetching pending events")
        val db: SQLiteDatabase? = database

        db?.let {
            var cursor: Cursor? = null
            try {
                cursor = it.rawQuery(
                    "SELECT * FROM IXLEZA_EVENTS WHERE status = '0' ", null)
                if (cursor.moveToFirst()) {
                    do {
                        val id = cursor.getInt(cursor.getColumnIndexOrThrow("id"))

                        var attributes: HashMap<String, String>? = null
                        try {
                            attributes = getPayloadsByBatch(id)
                        } catch (ex: java.lang.Exception) {
                            locator.metricsCollector.recordError(
                                SdkErrorMetric.DatabaseEventFetch(ex.message)
                            )
                        }
                        val visitId = cursor.getLong(cursor.getColumnIndexOrThrow("visitid"))
                        val websiteId = cursor.getLong(cursor.getColumnIndexOrThrow("websiteId"))
                        val name = cursor.getString(cursor.getColumnIndexOrThrow("eventname"))
                        val statusIndex = cursor.getInt(cursor.getColumnIndexOrThrow("status"))
                        // The stored integer is the SendStatus ordinal written by insertEvent; a
                        // value outside the enum range throws and ends the loop through the outer
                        // catch.
                        val status = SendStatus.values()[statusIndex]
                        val createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("createdAt"))
                        val deviceId = cursor.getString(cursor.getColumnIndexOrThrow("deviceId"))
                        val device = cursor.getString(cursor.getColumnIndexOrThrow("device"))
                        val pageViewId = cursor.getLong(cursor.getColumnIndexOrThrow("pageViewId"))
                        val sequenceId = cursor.getLong(cursor.getColumnIndexOrThrow("sequenceId"))
                        events.add(EventEntity(id = id.toInt(),
                            visitIdentifier = visitId,
                            websiteId = websiteId,
                            name = name,
                            status = status,
                            createdAt = createdAt,
                            deviceId = deviceId,
                            device = device,
                            attributeMap = attributes,
                            pageViewId = pageViewId,
                            sequence = sequenceId))
                    } while (cursor.moveToNext())
                }
            } catch (ex: Exception) {
                locator.metricsCollector.recordError(SdkErrorMetric.DatabaseEventFetch(ex.message))
            } finally {
                cursor?.close()
            }
        }
        if (events.isNotEmpty()) {
            Logger.info("Success! Fetched pending ${events.size} events {${events.joinToString(transform = ItemLabelFormatter)}}")
        } else {
            Logger.info("There is no event in database marked as “to be sent”.")
        }
        return events
    }

    /**
     * Returns at once when the state is INITIALIZED. Otherwise each call registers a new listener
     * and submits another open, while scheduleInitTimeout keeps any timer that is still armed.
     */
    override fun beginTransaction() {
        if (state?.let { it == ConnectionState.INITIALIZED } == true) return
        Logger.debug("Initializing Keeper.")

        val helper = locator.databaseHelper
        databaseHelper = helper
        helper.setListener(KeeperDatabaseListener(this))
        scheduleInitTimeout()
        // Set before the open task is handed to the executor, so the listener's INITIALIZED wins.
        state = ConnectionState.INITIALIZING
        executor.execute {
            openDatabase()
        }
    }

    /**
     * Outside INITIALIZED the queued pairs are dropped without their completions being called. The
     * ids of status 1 rows are collected first, so their attributes, which are keyed by event id,
     * can still be deleted after the event rows are gone. Any exception is recorded with a fixed
     * message rather than ex.message.
     */
    override fun endTransaction() {
        if (state != ConnectionState.INITIALIZED) {
            pendingQueue.clear()
        }
        try {
            val ids = getSentEventIds()
            if (ids.isEmpty()) {
                return
            }
            val db = database
            if (db != null) {
                db.delete("IXLEZA_EVENTS", "status=?", arrayOf("1"))
            } else {
                Logger.error("Error during removing sent events.")
            }
            // Attributes are removed for the sent ids only.
            deleteAttributesForEvents(ids)
            Logger.info("Success! Events with id's {${ids.joinToString()}} were removed")
        } catch (e: Exception) {
            locator.metricsCollector.recordError(SdkErrorMetric.DatabaseEventDelete("keeper impl error"))
        }
    }

    // Ids of the events already marked as sent; empty while no database is open.
    private fun getSentEventIds(): ArrayList<String> {
        val ids = ArrayList<String>()
        database?.let {
            val cursor = it.rawQuery(
                "SELECT * FROM IXLEZA_EVENTS WHERE status = '1' ", null
            )
            if (cursor.moveToFirst()) {
                do {
                    // Ids are kept as strings so deleteAttributesForEvents can bind them directly
                    // as query arguments.
                    ids.add(cursor.getInt(cursor.getColumnIndexOrThrow("id")).toString())
                } while (cursor.moveToNext())
                cursor.close()
            }
            cursor.close()
        }
        return ids
    }

    private fun openDatabase() {
        // Accessed on the executor so the database is created off the calling thread. Opening it
        // hands it to KeeperDatabaseListener, which stores it in [database].
        locator.database
    }

    /**
     * Writes one event row, then its attributes under the new row id. function gets null when
     * insert returns -1 or when an exception is thrown, such as from a null status, and otherwise
     * gets the stored event; a failed attribute row does not change the result.
     */
    private fun insertEvent(
            database: SQLiteDatabase,
            event: EventEntity,
            function: (EventEntity?) -> Unit) {

        try {
            val cv = ContentValues()
            cv.put("visitid", event.visitIdentifier)
            cv.put("websiteId", event.websiteId)
            cv.put("eventname", event.name)
            cv.put("status", event.status!!.ordinal)
            cv.put("createdAt", event.createdAt)
            cv.put("deviceId", event.deviceId)
            cv.put("device", event.device)
            cv.put("pageViewId", event.pageViewId)
            cv.put("sequenceId", event.sequence)

            val generatedId = database.insert("IXLEZA_EVENTS", null, cv)
            if (generatedId == -1L) {
                val errMessage = "Event ${event.name} wasn't saved to database"
                locator.metricsCollector.recordError(SdkErrorMetric.DatabaseEventCreationFailed(errMessage))
                return function(null)
            }
            // The version entry is added only when the event has an attribute map, so an event
            // whose map is null is stored with no attribute rows.
            event.attributeMap?.set(
                "sdk:versionname",
                "3.1.0"
            )
            event.attributeMap?.let { attributeMap ->
                if (attributeMap.isNotEmpty()) {
                    updatePayload(generatedId, attributeMap)
                }
            }
            val attributes = if (event.attributeMap != null && event.attributeMap!!.isNotEmpty()) {
                "\n\nAttributes :\n${JSONObject(event.attributeMap.orEmpty()).toString(2)}"
            } else ""
            // For events named debug the console shows the debug_event attribute instead of the
            // name, and shows null when that attribute is missing.
            val formattedEventName: String? = (if (event.name == "debug") {
                event.attributeMap?.get("debug_event")
            } else {
                event.name.eventDisplayName()
            })

            Logger.info("Successfully saved an event \"${event.name}\" to database with Id = $generatedId$attributes")
            Logger.printToConsole(false, "Successfully saved an event \"$formattedEventName\" to storage.")

            // The completion receives the stored event with its row id.
            function(event.copy(id = generatedId.toInt()))
        } catch (ex: Exception) {
            locator.metricsCollector.recordError(SdkErrorMetric.DatabaseEventCreationFailed(ex.message))
            function(null)
        }
    }

    /**
     * Create Attribute and associate it to a event
     *
     * @param attributes attribute map to write to db
     * @param eventId event entity identifier
     */
    override fun updatePayload(eventId: Long, attributes: HashMap<String, String>) {
        // Each map entry becomes its own row keyed by eventId; with no open database nothing is
        // written.
        database?.let {
            for ((key, value) in attributes) {
                val attributeContent = ContentValues()
                attributeContent.put("eventId", eventId)
                attributeContent.put("key", key)
                attributeContent.put("value", value)
                it.insert("IXLEZA_ATTRIBUTES", null, attributeContent)
            }
        }
    }

    /**
     * Returns null when no database is open and an empty map when the event has no attribute rows.
     * If the table holds the same key twice for one event, the row read last wins.
     */
    override fun getPayloadsByBatch(
        eventId: Int
    ): HashMap<String, String>? {
        val result = database?.let {
            val payloadsMap = HashMap<String, String>()
            val cursor = it.query(
                "IXLEZA_ATTRIBUTES",
                arrayOf("key", "value"),
                "eventId = ?",
                arrayOf("$eventId"),
                null,
                null,
                null
            )

            if (cursor.moveToFirst()) {
                do {
                    val key = cursor.getString(cursor.getColumnIndexOrThrow("key"))
                    val value = cursor.getString(cursor.getColumnIndexOrThrow("value"))
                    payloadsMap[key] = value
                } while (cursor.moveToNext())

                cursor.close()
            }

            cursor.close()

            payloadsMap
        }

        return result
    }

    /**
     * Does nothing unless the state is INITIALIZED. It only sets status to 1, and endTransaction
     * removes those rows later. An id that is not a number makes toLong throw before the try, so
     * that exception reaches the caller.
     */
    override fun deleteEvents(ids: List<String>) {
        if (state?.let { it == ConnectionState.INITIALIZED } == true) {
            // Ids are parsed as numbers and sorted; only the events with one of these sequenceIds
            // are marked, so for ids 7, 3 and 5 the events 4 and 6 stay unsent.
            val sortedIds = ids.map { it.toLong() }.sorted()
            database?.let { database ->
                var cursor: Cursor? = null
                try {
                    cursor = database.rawQuery(
                        "UPDATE IXLEZA_EVENTS SET status = '1' WHERE sequenceId IN (${sortedIds.joinToString { "?" }})",
                        sortedIds.map { it.toString() }.toTypedArray()
                    )
                    // rawQuery only prepares the statement; the UPDATE runs when the cursor is
                    // first stepped.
                    cursor.moveToFirst()
                } catch (ex: Exception) {
                    locator.metricsCollector.recordError(SdkErrorMetric.DatabaseEventUpdate(ex.message))
                } finally {
                    cursor?.close()
                }
                Logger.info("Success! Events with id's {${ids.joinToString()}} marked as sent")
            }
        }
    }

    /**
     * Deletes a range, not a list: ids.first() and ids.last() bound every id between them, so ids
     * must be in ascending order. For 3, 5 and 9, rows 4, 6, 7 and 8 are deleted as well, but
     * attributes are removed only for 3, 5 and 9. An empty list makes first() throw inside the
     * try, and that is recorded as a delete error.
     */
    override fun deleteEventNames(ids: ArrayList<String>) {
        database?.let { database ->
            var cursor: Cursor? = null
            try {
                cursor = database.rawQuery(
                    "DELETE FROM IXLEZA_EVENTS WHERE id >= ${ids.first()} AND id <= ${ids.last()}",
                    null
                )
                cursor.moveToFirst()
            } catch (ex: java.lang.Exception) {
                locator.metricsCollector.recordError(SdkErrorMetric.DatabaseEventDelete(ex.message))
            } finally {
                cursor?.close()
            }
            deleteAttributesForEvents(ids)
        } ?: Logger.error("Error during removing sent events.")
        Logger.info("Removing events: {${ids.joinToString()}} marked as sent")
    }

    /**
     * Binds one placeholder per id and matches attribute rows by eventId; errors are logged and
     * recorded but not rethrown.
     */
    private fun deleteAttributesForEvents(ids: ArrayList<String>) {
        database?.let { database ->
            try {
                val cursor: Cursor = database.rawQuery(
                    "DELETE FROM IXLEZA_ATTRIBUTES WHERE eventId IN (${ids.joinToString { "?" }})",
                    ids.toTypedArray()
                )
                cursor.moveToFirst()
                cursor.close()
            } catch (ex: Exception) {
                Logger.error("Error while deleting attributes : ${ex.localizedMessage ?: ex.message}")
                locator.metricsCollector.recordError(SdkErrorMetric.DatabaseEventDelete(ex.message))
            }
        }
    }

    /**
     * Returns null when no database is open and a pair of nulls when no unsent visit row exists
     * for visitId. Otherwise it returns the attributes and id of the newest such row.
     */
    private fun findVisitEvent(visitId: Long): Pair<HashMap<String, String>?, Int?>? {
        database?.let { database ->
            // Find the latest unsent "visit" event for the given visit id
            val query = """
                SELECT id FROM IXLEZA_EVENTS WHERE eventname = 'visit' AND status = '0' AND visitid = $visitId ORDER BY id DESC LIMIT 1
            """.trimIndent()

            val cursor = database.rawQuery(query, null)

            val payloads: HashMap<String, String>?
            val evid: Int?
            if (cursor.moveToFirst()) {
                evid = cursor.getInt(cursor.getColumnIndexOrThrow("id"))
                payloads = getPayloadsByBatch(evid)
            } else {
                payloads = null
                evid = null
            }

            cursor.close()
            return Pair(payloads, evid)
        }

        return null
    }

    /**
     * Does nothing when no timer was scheduled; cancelling also stops any further runs of the
     * fixed-delay task.
     */
    fun cancelInitTimeout() {
        initTimer?.cancel(true)
    }

    /**
     * Passes each queued pair back through forEachEvent, so the outcome depends on the current
     * state. When INITIALIZED the events are inserted, still carrying the predatabaseinitialized
     * marker, and the queue is cleared. In every other state the pairs stay queued.
     */
    fun flushPreInitEvents() {
        if (pendingQueue.isNotEmpty()) {
            Logger.debug("Keeper saves preinit events")
            pendingQueue.forEach { (event, onCompletion) -> forEachEvent(event, onCompletion) }
            if (state == ConnectionState.INITIALIZED) {
                pendingQueue.clear()
            }
        }
    }

    /**
     * Saves the event once the database is open; until then it is queued, marked as created before initialization.
     */
    override fun forEachEvent(event: EventEntity, onCompletion: (EventEntity?) -> Unit) {
        // The marker goes on a new HashMap holding the same entries, so the caller's map is left
        // unchanged while the event waits. The direct insert path below uses the original event,
        // which gets no marker.
        val wTemp = event.copy(attributeMap = (event.attributeMap?.let { HashMap(it) } ?: HashMap())
                .apply {
                    put("predatabaseinitialized", "true")
                })
        when (state) {
            ConnectionState.INITIALIZING -> {
                pendingQueue.add(wTemp to onCompletion)
            }
            // After a failed initialization each new event is still queued, but its completion
            // gets null at once.
            ConnectionState.FAILED_INITIALIZATION -> {
                pendingQueue.add(wTemp to onCompletion)
                onCompletion(null)
            }
            ConnectionState.INITIALIZED -> {
                database?.let {
                    insertEvent(it, event, onCompletion)
                    return
                }
                // When the state is INITIALIZED but no database is set, the original event is
                // queued without the marker.
                pendingQueue.add(event to onCompletion)
            }
            // While the state is CLOSED the event is dropped and onCompletion is never called.
            ConnectionState.CLOSED -> {}
        }
    }
}
