/*
 * Mutable running sum, count and maximum, all starting at zero.
 */
package co.ixleza.sdk.models.metrics

data class Intensity(
  var sum: Int = 0,
  var count: Int = 0,
  var max: Int = 0
)
