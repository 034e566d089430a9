/*
 * Ties session tracking to app-wide foreground and background changes reported by
 * ProcessLifecycleOwner. startTracking must run first: it stores the tracker that both handlers
 * read and registers this object for lifecycle events. On start, the handler may queue a device
 * update, launches session-start tracking, sets the tracker's activity unless a notification
 * reference is held, and starts the session. On stop, it only launches session-end tracking on the
 * same SDK scope.
 */
package com.fentetec.mobile.sdk.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.fentetec.mobile.sdk.internal.core.ActivityTracker
import com.fentetec.mobile.sdk.internal.core.DebugFlags
import com.fentetec.mobile.sdk.internal.core.DeviceRequests
import com.fentetec.mobile.sdk.internal.core.FailureCallback
import com.fentetec.mobile.sdk.internal.core.SdkComponents
import com.fentetec.mobile.sdk.internal.core.SessionTracker
import com.fentetec.mobile.sdk.internal.core.SuccessCallback
import com.fentetec.mobile.sdk.internal.network.ApiClient
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.launch

object SessionObserver : LifecycleObserver {

    lateinit var sessionTracker: SessionTracker

    fun startTracking(tracker: SessionTracker) {
        // Assigned before registering, since addObserver can deliver ON_START immediately if the
        // app is already started, and the handlers read this field.
        sessionTracker = tracker
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        val tracker = sessionTracker
        SdkComponents.instance.also {

            // Refresh the device registration unless an activity is already in the foreground
            if (it.needsDeviceUpdate() && ActivityTracker.foregroundActivity.get() == null) {
                ApiClient.launchRequest(it.coroutineScope(), "update_device", DeviceRequests.UpdateDeviceRequest(), SuccessCallback, FailureCallback)
            }

            it.coroutineScope().launch(CoroutineName("session_start")) {
                tracker.trackSessionStart()
            }

            tracker.apply {
                if (notificationRef.get() != null) {
                    if (DebugFlags.DEBUG) {
                        SdkComponents.instance.logger.debug(SessionTracker.TAG, "We came from a notification: $notificationRef")
                    }
                } else {
                    // Skipped when opened from a notification; a null foregroundActivityRef passes
                    // null to setActivity.
                    setActivity(foregroundActivityRef?.get())
                }
                // Runs synchronously here, so it may happen before the launched trackSessionStart
                // coroutine above.
                startSession()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        val tracker = sessionTracker
        SdkComponents.instance.coroutineScope()
                .launch(CoroutineName("session_end")) {
                    tracker.trackSessionEnd()
                }
    }

}
