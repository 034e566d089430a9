package co.ixleza.sdk.models.metrics

import co.ixleza.sdk.InternalError

/** The error as the event the SDK reports it with. */
fun SdkErrorMetric.toInternalError(): InternalError = InternalError(key, message)

/**
 * The error as kept for the heartbeat report: its key and when it happened, e.g.
 * "database_fetching@1700000000000". It holds no comma, since the stored list is comma-joined.
 */
fun getFormattedValue(error: SdkErrorMetric): String = "${error.key}@${error.timestamp}"
