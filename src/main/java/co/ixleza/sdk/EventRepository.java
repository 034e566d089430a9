package co.ixleza.sdk;

import java.util.List;

/**
 * Loads and saves event payloads.
 */
public interface EventRepository {
    BaseResponse loadByName(String eventName);
    BaseResponse loadPayload(WebsiteId id, String eventName);
    BaseResponse saveAll(List<EventDto> events);
}
