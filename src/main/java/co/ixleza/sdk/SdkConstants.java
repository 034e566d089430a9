/*
 * Holds the timeouts, HTTP status codes and ranges, payload keys and event names that the SDK
 * shares as static constants, so the abstract class is never instantiated for its values. Event
 * names exist twice: as plain strings, and as pairs that join a display label to the tracked name.
 * Each pair is reached through its own getter.
 */
package co.ixleza.sdk;

import kotlin.Pair;
import kotlin.ranges.IntRange;

public abstract class SdkConstants {
    /**
     * Milliseconds: 14,400,000 / 3,600,000 gives 4 hours.
     */
    public static final long SESSION_TIMEOUT_MS = 14400000L;
    /**
     * Connect and read waits are int milliseconds of 3 seconds each. The whole-request limit below
     * is a long of 5,000 ms, which is longer than either wait alone.
     */
    public static final int CONNECT_TIMEOUT_MS = 3000;
    public static final int READ_TIMEOUT_MS = 3000;
    public static final long REQUEST_TIMEOUT_MS = 5000L;
    public static final int MAX_RETRIES = 30;
    public static final int DEFAULT_PORT = 12345;
    public static final int HTTP_OK = 200;
    /**
     * 202 lies inside the success range below, while 404 and 409 fall in neither range. Callers
     * that test only the ranges must compare those two codes directly.
     */
    public static final int HTTP_ACCEPTED = 202;
    public static final int HTTP_CONFLICT = 409;
    public static final int HTTP_NOT_FOUND = 404;
    public static final int HTTP_SERVER_ERROR = 500;
    /**
     * Kotlin IntRange includes both ends, so this covers 500 through 599: contains(503) is true
     * and contains(600) is false.
     */
    private static final IntRange SERVER_ERROR_RANGE = new IntRange(HTTP_SERVER_ERROR, 599);

    /**
     * Static fields initialize in textual order, but this getter can only run once class
     * initialization has finished. Reading SUCCESS_RANGE, which is declared below it, therefore
     * never yields null.
     */
    public static final IntRange getSuccessRange() {
        return SUCCESS_RANGE;
    }

    /**
     * Inclusive 200 through 299, so 200, 202 and 299 all count as success.
     */
    private static final IntRange SUCCESS_RANGE = new IntRange(HTTP_OK, 299);

    public static final IntRange getServerErrorRange() {
        return SERVER_ERROR_RANGE;
    }

    public static final int MAX_PAYLOAD_BYTES = 125000;
    public static final int BATCH_SIZE = 40;
    public static final long SECONDS_PER_MINUTE = 60L;
    /**
     * 1.5 × 10^15 nanoseconds equals 1,500,000 seconds, or 25,000 minutes using
     * SECONDS_PER_MINUTE. The value needs a long because it exceeds the int range.
     */
    public static final long MAX_DELAY_NANOS = 1500000000000000L;
    public static final String SDK_VERSION = "3.1.0";
    public static final int SCHEMA_VERSION = 21;
    public static final String TRACK_ENDPOINT = "v2/track";
    /**
     * Most keys are flat lowercase words, but some below use a colon prefix or an underscore. Each
     * must be copied exactly as written rather than derived from the constant's name.
     */
    public static final String SEQUENCE_ID_KEY = "sequenceid";
    public static final String PAGEVIEW_ID_KEY = "pageviewid";
    public static final String CLIENT_TIMESTAMP_KEY = "clienttimestamp";

    public static final String DEBUG_MODE = "debug";
    public static final String DEFAULT_ID = "0";

    public static final String DEVICE_KEY = "device";
    public static final String USER_ORIGIN_KEY = "user:origin";

    public static final String VISIT_ID_KEY = "visitid";
    /**
     * The visit: prefix makes this a different key from VISIT_ID_KEY above, even though both end
     * in visitid.
     */
    public static final String LAST_VISIT_ID_KEY = "visit:lastvisitid";
    public static final String DEVICE_ID_KEY = "deviceid";
    public static final String WEBSITE_ID_KEY = "websiteid";
    public static final String MODE_KEY = "mode";
    public static final String NAME_KEY = "name";
    public static final String ATTRIBUTES_KEY = "attributes";
    public static final String SOURCE_KEY = "source";
    public static final String AGENT_KEY = "agent";
    public static final String TEST_MODE_KEY = "testmode";
    public static final String TRIGGER_SOURCE_KEY = "trigger_source";
    public static final String PRE_DATABASE_INITIALIZED_KEY = "predatabaseinitialized";
    public static final String PRE_VERIFY_KEY = "preverify";

    /**
     * Event names mix spaces and underscores, for example "view item" beside "empty_cart". Each
     * must stay identical to the second element of its pair below.
     */
    public static final String PAGEVIEW_EVENT = "pageview";
    public static final String VISIT_EVENT = "visit";
    public static final String VIEW_ITEM_EVENT = "view item";
    public static final String ADD_TO_CART_EVENT = "add to cart";
    public static final String EMPTY_CART_EVENT = "empty_cart";
    public static final String VIEW_CATEGORY_EVENT = "view category";
    public static final String USER_EVENT = "user";
    public static final String SELECT_SKU_EVENT = "select_sku";
    public static final String VIEW_SEARCH_EVENT = "view search";

    public static final String VIEW_PROGRESS_EVENT = "view progress";
    public static final String CONVERSION_EVENT = "conversion";
    public static final String END_VISIT_EVENT = "endvisit";

    public static final String CLICK_EVENT = "click";

    public static final String MOBILE_ACTIVE_EVENT = "mobile_active";
    /**
     * HEARTBEAT_EVENT and MOBILE_SDK_ERROR_EVENT have no display pair below, unlike the other 21
     * event names.
     */
    public static final String HEARTBEAT_EVENT = "heartbeat";

    public static final String MOBILE_INACTIVE_EVENT = "mobile_inactive";
    public static final String APP_VISIT_EVENT = "app_visit";

    public static final String SET_NOTIFICATION_TOKEN_EVENT = "set_notification_token";
    public static final String NOTIFICATION_OPT_IN_EVENT = "notification_opt_in";
    public static final String NOTIFICATION_OPT_OUT_EVENT = "notification_opt_out";
    public static final String APP_PUSH_ACTION_DELIVERED_EVENT = "app_push_action_delivered";
    public static final String DEVICE_ID_CREATED_EVENT = "device_id_created";
    public static final String MOBILE_SDK_ERROR_EVENT = "mobile_sdk_error";

    // Display name paired with the tracked event name
    private static final Pair<String, String> SCREEN_VIEW_PAIR = new Pair<>("Screen View", "pageview");
    private static final Pair<String, String> START_VISIT_PAIR = new Pair<>("Start Visit", "visit");
    private static final Pair<String, String> VIEW_ITEM_PAIR = new Pair<>("View Item", "view item");
    private static final Pair<String, String> ADD_TO_CART_PAIR = new Pair<>("Add to Cart", "add to cart");
    private static final Pair<String, String> EMPTY_CART_PAIR = new Pair<>("Empty Cart", "empty_cart");
    private static final Pair<String, String> VIEW_CATEGORY_PAIR = new Pair<>("View Category", "view category");
    /**
     * The label Logged In maps to the event name user, so a display label and its tracked name
     * need not resemble each other.
     */
    private static final Pair<String, String> LOGGED_IN_PAIR = new Pair<>("Logged In", "user");
    private static final Pair<String, String> SELECT_SKU_PAIR = new Pair<>("Select SKU", "select_sku");
    private static final Pair<String, String> VIEW_SEARCH_PAIR = new Pair<>("View Search", "view search");
    private static final Pair<String, String> VIEW_PROGRESS_PAIR = new Pair<>("View Progress", "view progress");
    private static final Pair<String, String> CONVERSION_PAIR = new Pair<>("Conversion", "conversion");
    private static final Pair<String, String> ACTIVE_PAIR = new Pair<>("Active", "mobile_active");
    private static final Pair<String, String> INACTIVE_PAIR = new Pair<>("Inactive", "mobile_inactive");
    private static final Pair<String, String> APP_VISIT_PAIR = new Pair<>("App Visit", "app_visit");
    private static final Pair<String, String> APP_PUSH_TOKEN_SET_PAIR = new Pair<>("App Push Token Set", "set_notification_token");
    private static final Pair<String, String> APP_PUSH_OPT_IN_PAIR = new Pair<>("App Push Opt In", "notification_opt_in");
    private static final Pair<String, String> APP_PUSH_OPT_OUT_PAIR = new Pair<>("App Push Opt Out", "notification_opt_out");
    private static final Pair<String, String> CLICK_PAIR = new Pair<>("Click", "click");
    private static final Pair<String, String> APP_PUSH_DELIVERED_PAIR = new Pair<>("App Push Delivered", "app_push_action_delivered");
    private static final Pair<String, String> DEVICE_ID_CREATED_PAIR = new Pair<>("Device Id Created", "device_id_created");
    private static final Pair<String, String> END_VISIT_PAIR = new Pair<>("End Visit", "endvisit");

    /**
     * Getters hand out the shared Pair instances. kotlin.Pair is immutable, so callers cannot
     * alter the stored label or event name through them.
     */
    public static final Pair<String, String> getActivePair() {
        return ACTIVE_PAIR;
    }

    public static final Pair<String, String> getAddToCartPair() {
        return ADD_TO_CART_PAIR;
    }

    public static final Pair<String, String> getAppPushDeliveredPair() {
        return APP_PUSH_DELIVERED_PAIR;
    }

    public static final Pair<String, String> getClickPair() {
        return CLICK_PAIR;
    }

    public static final Pair<String, String> getAppPushOptInPair() {
        return APP_PUSH_OPT_IN_PAIR;
    }

    public static final Pair<String, String> getAppPushOptOutPair() {
        return APP_PUSH_OPT_OUT_PAIR;
    }

    public static final Pair<String, String> getAppPushTokenSetPair() {
        return APP_PUSH_TOKEN_SET_PAIR;
    }

    public static final Pair<String, String> getAppVisitPair() {
        return APP_VISIT_PAIR;
    }

    public static final Pair<String, String> getConversionPair() {
        return CONVERSION_PAIR;
    }

    public static final Pair<String, String> getDeviceIdCreatedPair() {
        return DEVICE_ID_CREATED_PAIR;
    }

    public static final Pair<String, String> getEmptyCartPair() {
        return EMPTY_CART_PAIR;
    }

    public static final Pair<String, String> getEndVisitPair() {
        return END_VISIT_PAIR;
    }

    public static final Pair<String, String> getInactivePair() {
        return INACTIVE_PAIR;
    }

    public static final Pair<String, String> getLoggedInPair() {
        return LOGGED_IN_PAIR;
    }

    public static final Pair<String, String> getScreenViewPair() {
        return SCREEN_VIEW_PAIR;
    }

    public static final Pair<String, String> getSelectSkuPair() {
        return SELECT_SKU_PAIR;
    }

    public static final Pair<String, String> getStartVisitPair() {
        return START_VISIT_PAIR;
    }

    public static final Pair<String, String> getViewCategoryPair() {
        return VIEW_CATEGORY_PAIR;
    }

    public static final Pair<String, String> getViewItemPair() {
        return VIEW_ITEM_PAIR;
    }

    public static final Pair<String, String> getViewProgressPair() {
        return VIEW_PROGRESS_PAIR;
    }

    public static final Pair<String, String> getViewSearchPair() {
        return VIEW_SEARCH_PAIR;
    }
}
