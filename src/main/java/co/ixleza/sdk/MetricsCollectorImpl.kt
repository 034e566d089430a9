/*
 * Keeps SDK metrics in the preference store and hands errors to a listener. recordError stores
 * heartbeat errors in a comma-joined list and sends other errors straight to the listener if one
 * is set. Without a listener it buffers up to ten of them until flush. Traffic intensity, post
 * results and offline duration are stored running values that collectReport reads into one report.
 */
package co.ixleza.sdk

import co.ixleza.sdk.models.metrics.DeviceMetricsReport
import co.ixleza.sdk.models.metrics.EventsTrafficAttemptsReport
import co.ixleza.sdk.models.metrics.EventsTrafficIntensity
import co.ixleza.sdk.models.metrics.Intensity
import co.ixleza.sdk.models.metrics.MetricsReport
import co.ixleza.sdk.models.metrics.OptOutStateReport
import co.ixleza.sdk.models.metrics.SdkErrorMetric
import co.ixleza.sdk.models.metrics.UserMetricsReport
import co.ixleza.sdk.models.metrics.getFormattedValue

class MetricsCollectorImpl(private val locator: SdkComponents) : MetricsCollector {

    /**
     * Buffer for errors recorded while no listener is set; flush or the next recordError that
     * reaches the listener drains it.
     */
    val pendingErrors: MutableList<SdkErrorMetric> = arrayListOf()
    var listener: SdkErrorListener? = null
        private set

    override fun flush() {
        // Without a listener nothing happens, and buffered errors stay.
        listener?.let { listener ->
            val errors = arrayListOf<SdkErrorMetric>().also {
                it.addAll(pendingErrors)
                pendingErrors.clear()
            }
            // the device id creation success is not reported as an error
            val mappedErrors = errors.filter { sdkErrorMetric ->
                if (sdkErrorMetric.key == "success_device_id_created") {
                    return@filter false
                }
                return@filter true
            }
            for (error in mappedErrors) {
                listener.onSdkError(error)
            }
        }
    }

    private fun readIntensity(): Intensity? {
        return locator.getPreferenceStore().getIntensity()
    }

    private fun readOsVersion(): String {

        // Falls back to "undefined" when the session state has no OS version.
        return locator
            .getSessionState(Ixleza.getInstance().getVisitDuration())
            .getOsVersion() ?: "undefined"
    }

    private fun readAttemptCounts(): List<Int>? {
        return locator
            .getPreferenceStore()
            .getPostResults("")?.let {
            if (it.isEmpty()) return null
            // Reads the "3, 1" form written by recordPostResult: splitting on "," and trimming
            // gives [3, 1]. An empty stored string gives null.
            it.split(",").map { number -> number.trim().toInt() }
        }
    }

    override fun recordError(error: SdkErrorMetric) {
        // Heartbeat errors go only into the stored list, e.g. stored "a" plus error b becomes
        // "a,b". They never reach the listener or the buffer.
        if (error.needsSaveToHeartbeat) {
            getSdkErrorNames().let { list ->
                if (list.isEmpty()) {
                    locator.getPreferenceStore().setSdkErrors(getFormattedValue(error))
                } else {
                    list.add(getFormattedValue(error))
                    locator.getPreferenceStore().setSdkErrors(list.joinToString(","))
                }
            }

            return
        }
        this.listener?.let { listener ->
            val errors = pendingErrors.plusElement(error).also {
                pendingErrors.clear()
            }
            for (metric in errors) {
                // the device id creation success is not reported as an error
                if (metric.key == "success_device_id_created") {
                    continue
                }
                listener.onSdkError(metric)
            }
            return
        }

        if (pendingErrors.size > 9) { //This stops it from accumulating more than 10 errors until it has been processed
            pendingErrors.removeAt(0)
        }
        pendingErrors.add(error)
    }

    override fun addErrorListener(listener: SdkErrorListener) {
        // Replaces any previous listener; buffered errors wait for the next flush or recordError.
        this.listener = listener
    }

    /**
     * A missing or empty stored string gives an empty mutable list, which recordError appends to.
     */
    override fun getSdkErrorNames(): ArrayList<String> {
        val storageString =
            locator.getPreferenceStore().getSdkErrors("")
        if (storageString.isNullOrEmpty()) {
            return arrayListOf()
        }
        return ArrayList(storageString.split(","))
    }

    /**
     * The average uses integer division, e.g. sum 10 and count 3 give 3. No stored intensity, or a
     * count of 0, gives an average of 0.
     */
    override fun getTrafficIntensity(): EventsTrafficIntensity {
        val intensity = readIntensity()?.let {
            EventsTrafficIntensity(
                average = if (it.count == 0) {
                    0
                } else {
                    it.sum / it.count
                },
                max = it.max
            )
        }
        return intensity ?: EventsTrafficIntensity(0, 0)
    }

    override fun getTrafficAttemptsReport(): EventsTrafficAttemptsReport {
        val counts = readAttemptCounts()
        // Stored counts are ordered success first, then failed.
        if (counts == null || counts.isEmpty()) {
            return EventsTrafficAttemptsReport(0, 0)
        }
        return EventsTrafficAttemptsReport(success = counts[0], failed = counts[1])
    }

    override fun getOfflineDuration(): Long {
        return locator
            .getPreferenceStore()
            .getOfflineDuration(0L)
    }

    /**
     * Calls onResult synchronously with a report built from the current stored values.
     */
    override fun collectReport(onResult: (MetricsReport) -> Unit) {
        onResult(
            MetricsReport(
                optOutStateReport = OptOutStateReport(
                    locator.getPreferenceStore().isContextInfoEnabled()
                ),
                userMetricsReport = UserMetricsReport(
                    networkIntensity = getTrafficIntensity(),
                    postResults = getTrafficAttemptsReport(),
                    sdkErrors = getSdkErrorNames()
                ),
                deviceMetricsReport = DeviceMetricsReport(
                    offlineDuration = getOfflineDuration(),
                    osVersion = readOsVersion()
                )
            )
        )
    }

    override fun addOfflineDuration(seconds: Long) {
        // Adds to the stored total, e.g. 30 stored plus 15 stores 45.
        locator.getPreferenceStore().setOfflineDuration(getOfflineDuration() + seconds)
    }

    /**
     * Updates the running count, sum and maximum, e.g. count 2, sum 10, max 6 with 8 events becomes
     * count 3, sum 18, max 8.
     */
    override fun recordIntensity(eventCount: Int) {
        val intensity = locator.getPreferenceStore().getIntensity()
        intensity.run {
            count += 1
            max = eventCount.coerceAtLeast(max)
            sum += eventCount
        }
        locator.getPreferenceStore().setIntensity(intensity)
    }

    override fun recordPostResult(succeeded: Boolean) {
        val report = getTrafficAttemptsReport()
        // Read-modify-write through the stored string: "3, 1" plus a success stores "4, 1", and an
        // empty store starts from 0, 0.
        if (succeeded) report.run { success += 1 } else report.run { failed += 1 }
        listOf(
            report.success,
            report.failed
        ).joinToString().run { locator.getPreferenceStore().setPostResults(this) }
    }
}
