/*
 * Declares the contract of the event dispatcher, which accepts events and orders, flushes them,
 * and is started, stopped or cancelled; it also exposes its scheduled future, delay, elapsed time
 * and visit duration for timing.
 */
package co.ixleza.sdk;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

public interface Dispatcher {
    void addOrders(List<? extends CustomOrder> orders);
    void cancel();
    void enqueue(Event event);
    void enqueueAll(List<? extends Event> events);
    void flush();
    void replaceEvent(Event oldEvent, Event newEvent);
    void removeAll(List<? extends Event> events);
    void recordTextOptIn(PhoneNumber phoneNumber, String legalClaim);
    void start();
    void stop();
    int getVisitDuration();
    long getElapsedTime();
    ScheduledFuture<?> getFuture();
    /**
     * Sets the minutes of inactivity after which a visit expires.
     */
    void setVisitDuration(int minutes);
    void setDelay(long millis);
    void setFuture(ScheduledFuture<?> future);
}
