package co.ixleza.sdk

import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Builds text opt-in events and submits them with retries.
 */
class TextOptInService(val locator: SdkComponents, private var timerExecutor: ExecutorService = Executors.newSingleThreadScheduledExecutor()) : VisitTracker {
    /**
     * The retry delay starts at 100000, grows by a factor of 1.5 per retry and is capped at
     * 200000, in the retry timer's units.
     */
    private var retryTimer: ExponentialRetryTimer = ExponentialRetryTimer(
            100000L,
            200000L,
            1.5,
            timerExecutor
    )

    override fun getRetryTimer(): ExponentialRetryTimer = retryTimer

    override fun setRetryTimer(retryTimer: ExponentialRetryTimer) {
        this.retryTimer = retryTimer
    }

    /**
     * The serialized opt-in is stored in the session state and then submitted.
     */
    override fun recordTextOptIn(sessionState: SessionState, phoneNumber: PhoneNumber, legalClaim: String?) {
        sessionState.run {
            setTextOptInEvent(JsonSerializer.toJSON(TextOptInEvent(getWebsiteId()?.toLong().toString(), getDeviceIdentifier()?.toLong().toString(), phoneNumber, legalClaim)).toString())
            this@TextOptInService.submitTextOptIn(this)
        }
    }

    override fun submitTextOptIn(sessionState:SessionState) {
        sessionState.run {
            val textOptInEvent = getTextOptInEvent().orEmpty()
            // An empty opt-in skips the submission entirely, and nothing is retried.
            if (textOptInEvent != "") {
                retryTimer.runWithRetry(
                        FetchByKeyLambda(this@TextOptInService,textOptInEvent),
                        PostResultHandler(this,this@TextOptInService),
                        NoOpAction2,
                        NoOpTask
                )
            }
        }
    }


    companion object {
        var instance: TextOptInService? = null
    }
}
