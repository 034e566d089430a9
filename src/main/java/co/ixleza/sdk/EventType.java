/*
 * Enumerates the tracked event types, each built from a name/value pair supplied by SdkConstants,
 * and offers reverse lookup from event value to constant. Loading this enum loads SdkConstants
 * first, since every constant reads its pair during initialization. The lookup table is filled
 * once, after all constants exist, and is keyed by value rather than by name.
 */
package co.ixleza.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public enum EventType {
    /**
     * Each constant reads its pair twice, taking the first element as the event name and the
     * second as the event value.
     */
    PAGE_VIEW(SdkConstants.getScreenViewPair().getFirst(), SdkConstants.getScreenViewPair().getSecond()),
    START_VISIT(SdkConstants.getStartVisitPair().getFirst(), SdkConstants.getStartVisitPair().getSecond()),
    VIEW_ITEM(SdkConstants.getViewItemPair().getFirst(), SdkConstants.getViewItemPair().getSecond()),
    ADD_TO_CART(SdkConstants.getAddToCartPair().getFirst(), SdkConstants.getAddToCartPair().getSecond()),
    EMPTY_CART(SdkConstants.getEmptyCartPair().getFirst(), SdkConstants.getEmptyCartPair().getSecond()),
    VIEW_CATEGORY(SdkConstants.getViewCategoryPair().getFirst(), SdkConstants.getViewCategoryPair().getSecond()),
    LOGGED_IN(SdkConstants.getLoggedInPair().getFirst(), SdkConstants.getLoggedInPair().getSecond()),
    END_VISIT(SdkConstants.getEndVisitPair().getFirst(), SdkConstants.getEndVisitPair().getSecond()),
    SELECT_SKU(SdkConstants.getSelectSkuPair().getFirst(), SdkConstants.getSelectSkuPair().getSecond()),
    SEARCH(SdkConstants.getViewSearchPair().getFirst(), SdkConstants.getViewSearchPair().getSecond()),
    CONVERSION(SdkConstants.getConversionPair().getFirst(), SdkConstants.getConversionPair().getSecond()),
    ACTIVE(SdkConstants.getActivePair().getFirst(), SdkConstants.getActivePair().getSecond()),
    INACTIVE(SdkConstants.getInactivePair().getFirst(), SdkConstants.getInactivePair().getSecond()),
    APP_PUSH_TOKEN_SET(SdkConstants.getAppPushTokenSetPair().getFirst(), SdkConstants.getAppPushTokenSetPair().getSecond()),
    APP_PUSH_OPT_OUT(SdkConstants.getAppPushOptOutPair().getFirst(), SdkConstants.getAppPushOptOutPair().getSecond()),
    APP_PUSH_OPT_IN(SdkConstants.getAppPushOptInPair().getFirst(), SdkConstants.getAppPushOptInPair().getSecond()),
    APP_PUSH_DELIVERED(SdkConstants.getAppPushDeliveredPair().getFirst(), SdkConstants.getAppPushDeliveredPair().getSecond()),
    /**
     * APP_PUSH_OPENED takes its name and value from the click pair, not from an app-push pair.
     */
    APP_PUSH_OPENED(SdkConstants.getClickPair().getFirst(), SdkConstants.getClickPair().getSecond());

    public static final RawValueLookup Companion = new RawValueLookup();

    // Maps each event value to its constant
    private static final Map<String, EventType> lookupMap;

    private final String eventName;
    private final String eventValue;

    static {
        EventType[] types = values();
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(types.length), 16);
        Map<String, EventType> map = new LinkedHashMap<>(capacity);
        for (EventType type : types) {
            map.put(type.eventValue, type);
        }
        lookupMap = map;
    }

    EventType(String eventName, String eventValue) {
        this.eventName = eventName;
        this.eventValue = eventValue;
    }

    /**
     * Returns the map field itself, so every caller shares the one table built above.
     */
    public static final Map<String, EventType> getLookupMap() {
        return lookupMap;
    }

    public final String getEventValue() {
        return this.eventValue;
    }

    public final String getEventName() {
        return this.eventName;
    }
}
