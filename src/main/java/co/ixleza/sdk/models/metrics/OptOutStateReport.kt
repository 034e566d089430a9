/*
 * Holds a single device app tracking flag for the opt-out report.
 */
package co.ixleza.sdk.models.metrics

data class OptOutStateReport(
  val deviceAppTracking: Boolean
)
