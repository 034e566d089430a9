package co.ixleza.sdk;

import java.util.List;

/**
 * Loads and saves event payloads and tracks sync time and online state.
 */
public interface EventRepository {
    BaseResponse loadByName(String eventName);
    BaseResponse loadPayload(WebsiteId id, String eventName);
    BaseResponse saveAll(List<EventDto> events);
    long getNextSyncTime();
    boolean isOnline();
    void setLastSyncTime(long time);
    void setOffline(boolean offline);
}
