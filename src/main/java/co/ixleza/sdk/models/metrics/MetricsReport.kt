/*
 * Bundles the opt-out, user and device reports into one value.
 */
package co.ixleza.sdk.models.metrics

data class MetricsReport(
  val optOutStateReport: OptOutStateReport,
  val userMetricsReport: UserMetricsReport,
  val deviceMetricsReport: DeviceMetricsReport
)
