/*
 * Names the fields of an event record and maps each raw field string back to its constant through
 * a table built once at class load.
 */
package co.ixleza.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public enum EventField {
    NAME("name"),
    WEBSITE_ID("websiteid"),
    TIMESTAMP("clienttimestamp"),
    DEVICE_ID("deviceid"),
    PAGE_VIEW_ID("pageviewid"),
    SEQUENCE_ID("sequenceid"),
    ATTRIBUTES("attributes");

    public static final ConstantLookup Companion = new ConstantLookup();

    // Maps each raw field value to its constant
    private static final Map<String, EventField> lookupMap;

    private final String value;

    static {
        EventField[] fields = values();
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(fields.length), 16);
        Map<String, EventField> map = new LinkedHashMap<>(capacity);
        for (EventField field : fields) {
            map.put(field.value, field);
        }
        lookupMap = map;
    }

    EventField(String value) {
        this.value = value;
    }

    public static final Map<String, EventField> getLookupMap() {
        return lookupMap;
    }

    public final String getValue() {
        return this.value;
    }
}
