/*
 * Contract for an object that holds the SDK status, a retry timer and event modifications. It
 * checks status for a website and runs blocks once ready.
 */
package co.ixleza.sdk;

import co.ixleza.sdk.models.SdkStatus;

import java.util.Set;
import java.util.concurrent.ExecutorService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public interface StatusRepository {
    Set<EventModification> getEventModifications();

    void setEventModifications(Set<EventModification> eventModifications);

    ExponentialRetryTimer getRetryTimer();

    void setRetryTimer(ExponentialRetryTimer retryTimer);

    SdkStatus getStatus();

    void setStatus(SdkStatus status);

    void start();

    void flush();

    void whenReady(Function0<Unit> block);

    SdkStatus checkStatus(WebsiteId websiteId, Boolean isMuted);

    /**
     * Reports through the callback, which receives both the status and a set of event
     * modifications, instead of returning a value.
     */
    void requestStatus(WebsiteId websiteId, Function2<? super SdkStatus, ? super Set<EventModification>, Unit> onStatusUpdated);

    ExecutorService getExecutor();
}
