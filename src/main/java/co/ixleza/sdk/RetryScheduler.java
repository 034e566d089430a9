/*
 * Declares retrying of a response-producing request with success, failure and skip callbacks, and
 * a backoff computed from base delay, attempt and multiplier.
 */
package co.ixleza.sdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface RetryScheduler {
    long computeBackoff(double baseDelay, long attempt, double multiplier);
    boolean isRunning();
    void runWithRetry(Function0<BaseResponse> request, Function1<? super BaseResponse, Unit> onSuccess, Function0<Unit> onFailure, Function0<Unit> onSkip);
    void start();
}
