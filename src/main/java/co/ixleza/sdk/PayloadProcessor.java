/*
 * Declares processing of stored event entities, alone or with a given modification, a replaceable
 * handler set, and helpers that add one key/value pair to header, param or query-param maps.
 */
package co.ixleza.sdk;

import java.util.HashMap;
import java.util.Set;

public interface PayloadProcessor {
    EventEntity process(EventEntity entity);
    EventEntity processWith(EventEntity entity, EventModification modification);
    HashMap<String, String> addHeaders(HashMap<String, String> headers, String key, String value);
    HashMap<String, String> addParams(HashMap<String, String> params, String key, String value);
    HashMap<String, String> addQueryParams(HashMap<String, String> params, String key, String value);
    void clear();
    Set<EventModification> getHandlers();
    void setHandlers(Set<EventModification> handlers);
}
