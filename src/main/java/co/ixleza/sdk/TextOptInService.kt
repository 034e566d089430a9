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
     * 200000, in the units SdkConfig uses.
     */
    private var config: ExponentialRetryTimer = ExponentialRetryTimer(
            100000L,
            200000L,
            1.5,
            timerExecutor
    )

    override fun getConfig(): ExponentialRetryTimer = config

    override fun setConfig(config: ExponentialRetryTimer) {
        this.config = config
    }

    /**
     * The serialized opt-in is stored as the session's token and then submitted.
     */
    override fun recordVisit(infoService: SessionState, phoneNumber: PhoneNumber, legalClaim: String?) {
        infoService.run {
            setTextOptInEvent(JsonSerializer.toJSON(TextOptInEvent(getWebsiteId()?.toLong().toString(), getDeviceIdentifier()?.toLong().toString(), phoneNumber, legalClaim)).toString())
            this@TextOptInService.setVisit(this)
        }
    }

    override fun setVisit(infoService:SessionState) {
        infoService.run {
            val deviceId = getTextOptInEvent().orEmpty()
            // An empty device id skips the submission entirely, and nothing is retried.
            if (deviceId != "") {
                config.runWithRetry(
                        FetchByKeyLambda(this@TextOptInService,deviceId),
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
