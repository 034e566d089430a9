package co.ixleza.sdk.models.metrics

/**
 * The user-side part of a metrics report: event traffic, send results and the stored SDK errors.
 */
data class UserMetricsReport(
  val networkIntensity: EventsTrafficIntensity,
  val postResults: EventsTrafficAttemptsReport,
  val sdkErrors: List<String>
)
