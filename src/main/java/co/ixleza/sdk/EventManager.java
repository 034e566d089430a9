/*
 * Declares a store of recorded events plus one separately set user event.
 */
package co.ixleza.sdk;

import java.util.List;

public interface EventManager {
    void setUserEvent(Event event);
    void recordEvent(Event event);
    void clear();
    List<Event> getEvents();
    Event getUserEvent();
}
