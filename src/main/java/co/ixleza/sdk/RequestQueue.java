/*
 * Declares the queue that sends EventDto batches through its repository and retry timer, reporting
 * each enqueue's outcome by callback and passing string lists to settable send and discard
 * callbacks.
 */
package co.ixleza.sdk;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface RequestQueue {
    void clearQueue();
    List<EventDto> getQueued();
    EventRepository getRepository();
    ExponentialRetryTimer getRetryTimer();
    void enqueue(List<EventDto> events, Function0<Unit> onSuccess, Function0<Unit> onError);
    void setDiscardCallback(Function1<? super List<String>, Unit> callback);
    void setSendCallbacks(Function1<? super List<String>, Unit> onSuccess, Function0<Unit> onError);
    void flush();
    boolean isBusy();
}
