/*
 * Immutable average and maximum values, which toString prints in a brace-wrapped form.
 */
package co.ixleza.sdk.models.metrics

data class EventsTrafficIntensity(val average: Int, val max: Int) {
  override fun toString(): String = "{ average: $average, max: $max }"
}
