/*
 * Keeps an in-memory pool of events and sends at most one batch at a time to the repository's
 * saveAll, run through the retry timer. enqueue adds only events whose websiteid exists and isn't
 * the string "0", then calls sendEvents. sendEvents drops oversized events, cuts the batch to 40
 * and sets the sending flag. On success the sent sequence ids go to the success callback, those
 * events leave the pool, the flag clears and any stored pending action runs. setSendCallbacks and
 * setDiscardCallback should be called first, or those results go unreported.
 */
package co.ixleza.sdk

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

internal class EventBatcher(serviceLocator: SdkComponents, timerData: TimingConfig = TimingConfig()) : TimingConfig(), RequestQueue {
    private var successCallback: ((List<String>) -> Unit)? = null
    private var discardCallback: ((List<String>) -> Unit)? = null
    private val pendingSuccess = AtomicReference<(() -> Unit)?>()
    private var errorCallback: (() -> Unit)? = null
    private var retryTimer: ExponentialRetryTimer = ExponentialRetryTimer(timerData.minDelay, timerData.maxDelay, timerData.factor)
    private var repository: EventRepository? = serviceLocator.eventRepository
    private val events = CopyOnWriteArrayList<EventDto>()
    // A batch is on its way until its sent events have left the pool, so no send takes them again.
    private val sending = AtomicBoolean(false)
    override fun isBusy(): Boolean = sending.get()

    /**
     * Empties the pool but, unlike flush, leaves the sending flag and the retry timer as they are.
     */
    override fun clearQueue() {
        events.clear()
    }

    override fun getQueued(): List<EventDto> {
        return events
    }

    override fun getRetryTimer(): ExponentialRetryTimer {
        return retryTimer
    }

    fun setRetryTimer(value: ExponentialRetryTimer) {
        retryTimer = value
    }

    override fun getRepository(): EventRepository? {
        return repository
    }

    fun setRepository(value: EventRepository?) {
        repository = value
    }

    /**
     * Makes a fresh start: the busy flag is cleared, so the next enqueue can send at once.
     */
    override fun flush() {
        retryTimer.start()
        sending.set(false)
        events.clear()
    }

    override fun setDiscardCallback(onDiscardEvent: (List<String>) -> Unit) {
        discardCallback = onDiscardEvent
    }

    override fun setSendCallbacks(onSuccess: (List<String>) -> Unit, onError: () -> Unit) {
        successCallback = onSuccess
        errorCallback = onError
    }

    /**
     * The first 40 events in iteration order form the batch and the rest overflow. Each system
     * event (mobile_sdk_error or heartbeat) in the batch is swapped with the next non-system
     * overflow event, so system events are the ones pushed out. With 42 events where only the
     * first is a heartbeat, it trades places with event 41, and the overflow becomes the heartbeat
     * plus event 42. Every overflow event is removed from the pool by sequence id and reported to
     * the discard callback.
     */
    fun limitEvents(events: Set<EventDto>): MutableSet<EventDto> {
        val eventsLimit = events.take(40).toMutableList()
        var eventsRemove = events.drop(40).toMutableList()

        val systemEvents = listOf("mobile_sdk_error", "heartbeat")
        var indexAdd = 0
        var indexRemove = 0
        while (indexRemove < eventsRemove.size && indexAdd < eventsLimit.size) {
            val isSystem = eventsLimit[indexAdd]?.eventName in systemEvents
            if (isSystem) {
                while (indexRemove < eventsRemove.size && eventsRemove[indexRemove]?.eventName in systemEvents)
                    indexRemove++
                if (indexRemove < eventsRemove.size) {
                    eventsLimit[indexAdd] = eventsRemove[indexRemove].also { eventsRemove[indexRemove++] = eventsLimit[indexAdd++] }
                }
            } else {
                indexAdd++
            }
        }
        val discarded = mutableListOf<String>()
        eventsRemove.forEach {
            var sequenceId: String?
            sequenceId = it?.propertiesMap?.get("sequenceid")
            sequenceId?.let { discarded.add(it) }
            val e = this.events.firstOrNull { it -> it.propertiesMap?.get("sequenceid") == sequenceId }
            e?.let { this.events.remove(it) }
        }
        if (discarded.isNotEmpty()) discardCallback?.invoke(discarded)
        return eventsLimit.toMutableSet()
    }

    /**
     * onStart replaces any stored pending action before the checks, so even a call that fails here
     * leaves it for the next successful batch. onError runs at once when the pool is empty or
     * another batch holds the sending flag.
     */
    private fun sendEvents(onStart: () -> Unit, onError: () -> Unit) {
        pendingSuccess.set(onStart)
        if (events.isEmpty()) {
            onError()
            Logger.debug("Pusher's events pool is empty")
            return
        }

        if (!sending.compareAndSet(false, true)) {
            onError()
            Logger.debug("Pusher is busy.")
            return
        }

        val cutEvents = mutableSetOf<EventDto>()
        val discarded = mutableListOf<String>()
        // Iterate over a copy, oversized events are removed from the pool inside the loop
        events.toList().forEach {
            // payloadSize adds up key and value characters. An event whose total is above 125000
            // is taken out of the pool and reported as discarded, so it is never sent.
            var sequenceId: String?
            if ((it?.propertiesMap?.let { payloadSize(it) } ?: 0) > 125000) {
                sequenceId = it?.propertiesMap?.get("sequenceid")
                sequenceId?.let { discarded.add(it) }
                val e = this.events.firstOrNull { event -> event.propertiesMap?.get("sequenceid") == sequenceId }
                e?.let { this.events.remove(it) }
            } else {
                cutEvents.add(it)
            }
        }
        if (discarded.isNotEmpty()) discardCallback?.invoke(discarded)

        // limitEvents runs only above 40. For example, 45 kept events become a batch of 40, and 5
        // are discarded.
        val limitedEvents = if (cutEvents.size > 40) limitEvents(cutEvents) else cutEvents
        // saveAll is the action the retry timer repeats. The next lambda handles success, and the
        // last one forwards to the error callback from setSendCallbacks.
        retryTimer.runWithRetry({ getRepository()?.saveAll(limitedEvents.toList()) }, {
            // The delivered events are removed from the database before they leave the pool, so
            // an event out of the pool is no longer stored.
            successCallback?.invoke(limitedEvents.mapNotNull { it?.propertiesMap?.get("sequenceid") })
            limitedEvents.forEach {
                Logger.debug("Event # ${it.propertiesMap?.get("sequenceid")} sent and will be removed from pool and db")
                // Removes every pool entry with the sent event's sequence id, duplicates included.
                events.removeAll { outerIt ->
                    outerIt.propertiesMap?.get("sequenceid")?.equals(it.propertiesMap?.get("sequenceid")) ?: false
                }
            }
            Logger.debug("Events pusher success")
            sending.set(false)
            // Taken and cleared at once: one stored by a send that found this batch on its way
            // runs here, or that send saw the batch done and went out itself.
            pendingSuccess.getAndSet(null)?.invoke()
        }, {}, {
            errorCallback?.let { it() }
        })
    }

    /**
     * Counts characters, not bytes. For example, the single entry "ab" to "cde" gives 5.
     */
    private fun payloadSize(map: Map<String, String>): Int {
        var size = 0
        map.iterator().forEach { size += it.key.length + it.value.length }
        return size
    }

    /**
     * A null list adds nothing, but a send of the existing pool is still attempted.
     */
    override fun enqueue(events: List<EventDto>?, onInitialSuccess: () -> Unit, onInitialError: () -> Unit) {
        events?.let {
            this.events.addAll(events.filter {
                it?.propertiesMap?.containsKey("websiteid") == true &&
                        it.propertiesMap?.get("websiteid") != "0"
            })
        }
        sendEvents(onInitialSuccess, onInitialError)
    }
}
