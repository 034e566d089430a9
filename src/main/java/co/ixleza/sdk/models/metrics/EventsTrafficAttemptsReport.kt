/*
 * Mutable success and failure counters whose toString prints them as a brace-wrapped pair.
 */
package co.ixleza.sdk.models.metrics

data class EventsTrafficAttemptsReport(var success: Int, var failed: Int) {
  override fun toString(): String = "{ success: $success, failed: $failed }"
}
