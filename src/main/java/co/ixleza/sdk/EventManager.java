package co.ixleza.sdk;

import java.util.List;

/**
 * Holds pending events in memory.
 */
public interface EventManager {
    void addEvent(Event event);
    void removeEvent(Event event);
    void clear();
    List<Event> getEvents();
    Event getNextEvent();
}
