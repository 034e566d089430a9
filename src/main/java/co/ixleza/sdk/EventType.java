package co.ixleza.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Each constant takes its name and value from a pair in SdkConstants, read when the enum class is
 * initialized.
 */
public enum EventType {
    /**
     * Each pair is fetched twice per constant, so the getters must return the same pair both
     * times.
     */
    PAGE_VIEW((String) SdkConstants.getScreenViewPair().getFirst(), (String) SdkConstants.getScreenViewPair().getSecond()),
    START_VISIT((String) SdkConstants.getStartVisitPair().getFirst(), (String) SdkConstants.getStartVisitPair().getSecond()),
    VIEW_ITEM((String) SdkConstants.getViewItemPair().getFirst(), (String) SdkConstants.getViewItemPair().getSecond()),
    ADD_TO_CART((String) SdkConstants.getAddToCartPair().getFirst(), (String) SdkConstants.getAddToCartPair().getSecond()),
    EMPTY_CART((String) SdkConstants.getEmptyCartPair().getFirst(), (String) SdkConstants.getEmptyCartPair().getSecond()),
    VIEW_CATEGORY((String) SdkConstants.getViewCategoryPair().getFirst(), (String) SdkConstants.getViewCategoryPair().getSecond()),
    LOGGED_IN((String) SdkConstants.getLoggedInPair().getFirst(), (String) SdkConstants.getLoggedInPair().getSecond()),
    END_VISIT((String) SdkConstants.getEndVisitPair().getFirst(), (String) SdkConstants.getEndVisitPair().getSecond()),
    SELECT_SKU((String) SdkConstants.getSelectSkuPair().getFirst(), (String) SdkConstants.getSelectSkuPair().getSecond()),
    SEARCH((String) SdkConstants.getViewSearchPair().getFirst(), (String) SdkConstants.getViewSearchPair().getSecond()),
    CONVERSION((String) SdkConstants.getConversionPair().getFirst(), (String) SdkConstants.getConversionPair().getSecond()),
    ACTIVE((String) SdkConstants.getActivePair().getFirst(), (String) SdkConstants.getActivePair().getSecond()),
    INACTIVE((String) SdkConstants.getInactivePair().getFirst(), (String) SdkConstants.getInactivePair().getSecond()),
    APP_PUSH_TOKEN_SET((String) SdkConstants.getAppPushTokenSetPair().getFirst(), (String) SdkConstants.getAppPushTokenSetPair().getSecond()),
    APP_PUSH_OPT_OUT((String) SdkConstants.getAppPushOptOutPair().getFirst(), (String) SdkConstants.getAppPushOptOutPair().getSecond()),
    APP_PUSH_OPT_IN((String) SdkConstants.getAppPushOptInPair().getFirst(), (String) SdkConstants.getAppPushOptInPair().getSecond()),
    APP_PUSH_DELIVERED((String) SdkConstants.getAppPushDeliveredPair().getFirst(), (String) SdkConstants.getAppPushDeliveredPair().getSecond()),
    APP_PUSH_OPENED((String) SdkConstants.getClickPair().getFirst(), (String) SdkConstants.getClickPair().getSecond());

    /**
     * The companion resolves raw event values to constants through getLookupMap.
     */
    public static final RawValueLookup Companion = new RawValueLookup();

    // Maps each event value to its constant
    private static final Map<String, EventType> lookupMap;

    private final String eventName;
    private final String eventValue;

    static {
        EventType[] types = values();
        // Sized from the constant count with a minimum of 16 so all entries fit without resizing.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(types.length), 16);
        Map<String, EventType> map = new LinkedHashMap<>(capacity);
        for (EventType type : types) {
            // The map is keyed by eventValue, not eventName, so lookups must pass the value
            // string; two constants sharing a value leave only the later one reachable.
            map.put(type.eventValue, type);
        }
        lookupMap = map;
    }

    EventType(String str, String str2) {
        this.eventName = str;
        this.eventValue = str2;
    }

    /**
     * Returns the shared map itself, so callers must not modify it.
     */
    public static final Map<String, EventType> getLookupMap() {
        return lookupMap;
    }

    /**
     * The value string used for lookups.
     */
    public final String getEventValue() {
        return this.eventValue;
    }

    /**
     * The display name string, which is not a lookup key.
     */
    public final String getEventName() {
        return this.eventName;
    }
}
