/*
 * Verifies a website id and keeps the resulting SDK status and event modifications. requestStatus
 * stores the id and callback, cancels scheduled work by swapping in a fresh executor, restarts the
 * retry timer and schedules verifyWebsite with no delay. verifyWebsite runs a StorageLookup under
 * the exponential retry timer and hands results to a ConfigUpdateCallback built with first-result
 * and subsequent-result handlers. checkStatus turns the verified flag into ACTIVE, INACTIVE or
 * INITIAL. start and flush reset scheduling without requesting a status.
 */
package co.ixleza.sdk

import co.ixleza.sdk.models.SdkStatus
import co.ixleza.sdk.other.log.LogLevel
import java.util.HashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class WebsiteRepositoryImpl(
    val locator: SdkComponents,
    private var executor: ScheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor(),
    private var timerExecutor: ExecutorService =
        Executors.newSingleThreadScheduledExecutor()
) : TimingConfig(), StatusRepository {

    /**
     * Both are set only by requestStatus; whenReady passes both to letBoth.
     */
    var onResult: ((SdkStatus, Set<EventModification>) -> Unit)? = null
    var websiteId: WebsiteId? = null
    private var status: SdkStatus = SdkStatus.INITIAL
    /**
     * Built from the minDelay, maxDelay and factor inherited from TimingConfig.
     */
    private var retryTimer: ExponentialRetryTimer =
        ExponentialRetryTimer(minDelay,maxDelay,factor,timerExecutor)
    private var eventModifications: Set<EventModification> = emptySet()

    override fun getExecutor(): ScheduledExecutorService = executor

    override fun getStatus(): SdkStatus = status

    override fun setStatus(status: SdkStatus) {
        this.status = status
    }

    override fun getRetryTimer(): ExponentialRetryTimer = retryTimer

    override fun setRetryTimer(value: ExponentialRetryTimer) {
        retryTimer = value
    }

    override fun getEventModifications(): Set<EventModification> = eventModifications

    override fun setEventModifications(value: Set<EventModification>) {
        eventModifications = value
    }

    /**
     * Cancels pending verification work before restarting the retry timer, so an old request
     * cannot run beside a new one.
     */
    private fun resetState() {
        flush()
        retryTimer.start()
    }

    override fun flush() {
        // A shut-down executor rejects new tasks, so a fresh one replaces it; shutdownNow also
        // drops any still-queued verification.
        executor.shutdownNow()
        executor = Executors.newSingleThreadScheduledExecutor()
    }

    /**
     * Resets executor and timer but schedules no verification, unlike requestStatus.
     */
    override fun start() {
        resetState()
    }

    override fun requestStatus(websiteId: WebsiteId, onResult: (SdkStatus, Set<EventModification>) -> Unit): Unit {
        this.websiteId = websiteId
        this.onResult = onResult
        resetState()
        // Zero delay schedules verification at once; one callback serves as both first and
        // subsequent result handler.
        initAfterDelay(
                0L,
                websiteId,
                onResult,
                onResult)
    }

    override fun whenReady(onCompletion: () -> Unit) {
        // Whenever letBoth returns null, onCompletion runs directly on the calling thread.
        letBoth(websiteId, onResult, WebsiteStatusFetcher(this, onCompletion)) ?: onCompletion()
    }


    internal fun initAfterDelay(time: Long,
                                websiteId: WebsiteId,
                                onFirstResult: (status: SdkStatus, modifications: HashSet<EventModification>) -> Unit,
                                onSubsequentResult: (status: SdkStatus, modifications: HashSet<EventModification>) -> Unit): Unit {
        // The delay is in seconds, and the task belongs to the current executor, so flush or a new
        // request cancels it while pending.
        executor.schedule(
                Runnable {
                    verifyWebsite(websiteId, "3.1.0", ConfigUpdateCallback(this, websiteId, onFirstResult, onSubsequentResult))
                },
                time, TimeUnit.SECONDS
        )
    }

    internal fun verifyWebsite(websiteId: WebsiteId, sdkVersion: String, onResult: (SDKVerificationResponse) -> Unit) {
        // test website ids skip verification only in local builds
        if (websiteId.isTestId() && "wsdkMaven" == "wsdkLocal") {
            // Builds a canned verified response for the id, sets the event collector environment
            // from it and calls onResult without any lookup.
            val data = SDKVerificationResponse("Test ignore initialization", "staging", websiteId.toLong().toInt(), true, 900)
                    .also { SdkEnvironment.setEventCollectorEnvironment(it.resolveEnvironment()) }
            onResult(data)
        } else {
            // Lookup failures are retried on the retry timer's backoff schedule. Parsed responses and
            // errors both reach onResult.
            retryTimer.runWithRetry(
                    StorageLookup(this, websiteId, sdkVersion),
                    ParseResponseHandler(onResult, this),
                    NoOpVoidAction,
                    DefaultEventCallback(onResult)
            )
        }
    }

    /**
     * Maps the verified flag: true gives ACTIVE, false gives INACTIVE and null gives INITIAL,
     * logging each outcome with the website id.
     */
    override fun checkStatus(websiteId: WebsiteId, status: Boolean?): SdkStatus {
        status?.let {
            if (it) {
                Logger.info("SDK version 3.1.0" +
                        " was successfully verified. Website id " + websiteId.toLong()
                        + " is active, events tracking is enabled.", LogLevel.INFO)
                return SdkStatus.ACTIVE
            }
            Logger.warn("SDK version 3.1.0" +
                    " wasn't successfully verified. Website id " + websiteId.toLong()
                    + " isn't active, events tracking is disabled.", LogLevel.INFO)
            return SdkStatus.INACTIVE
        }
        Logger.warn("SDK version 3.1.0" +
                " wasn't successfully verified, Website id " + websiteId.toLong() + " .", LogLevel.INFO)
        return SdkStatus.INITIAL
    }

    companion object {
        var instance: WebsiteRepositoryImpl? = null
    }


}
