package co.ixleza.sdk;

import java.util.List;

/**
 * The SDK's back end: fetches the website config, posts events and text opt-ins.
 */
public interface EventRepository {
    BaseResponse postTextOptIn(String textOptInEventJson);
    BaseResponse fetchWebsiteConfig(WebsiteId id, String sdkVersion);
    BaseResponse saveAll(List<EventDto> events);
}
