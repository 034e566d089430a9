package co.ixleza.sdk;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

/**
 * Schedules events for batched sending.
 */
public interface Dispatcher {
    void addOrders(List<? extends CustomOrder> orders);
    void cancel();
    void enqueue(Event event);
    void enqueueAll(List<? extends Event> events);
    void flush();
    void replaceEvent(Event oldEvent, Event newEvent);
    void removeAll(List<? extends Event> events);
    void scheduleTask(PhoneNumber tag, String message);
    void start();
    void stop();
    int getBatchSize();
    long getElapsedTime();
    ScheduledFuture<?> getFuture();
    /**
     * Sets how many events go out in one batch.
     */
    void setBatchSize(int i);
    /**
     * The delay is given in milliseconds.
     */
    void setDelay(long millis);
    void setFuture(ScheduledFuture<?> future);
}
