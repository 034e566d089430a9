/*
 * Holds a device's offline duration and OS version string as an immutable value.
 */
package co.ixleza.sdk.models.metrics

data class DeviceMetricsReport(
    val offlineDuration: Long,
    val osVersion: String
)
