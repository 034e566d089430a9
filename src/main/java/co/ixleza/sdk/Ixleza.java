/*
 * Singleton entry point through which the host app reports user, commerce, push and link events.
 * Most track methods check isTrackingAllowed and validate their input. They then hand an event to
 * sendEvent or dispatchEvents, which pass it to the shared Dispatcher or hold it in pendingEvents
 * until initialize builds the tracker and drains that buffer. Components, dispatcher, payload
 * processor and flags live in static volatile fields shared by every call. initialize also
 * requests the website status, and the callback resumes or pauses the tracker. Login and sign-up
 * overloads all go through sendLoggedInEvent, while link methods parse the URL query to decide
 * which page view and click events to emit.
 */
package co.ixleza.sdk;

import android.app.Application;
import android.content.Context;

import co.ixleza.sdk.models.SdkStatus;
import co.ixleza.sdk.other.log.LogLevel;
import co.ixleza.sdk.rental.addToCart.CarRentalAddToCart;
import co.ixleza.sdk.rental.addToCart.HotelRentalAddToCart;
import co.ixleza.sdk.rental.base.AccountType;
import co.ixleza.sdk.rental.order.RentalOrder;
import co.ixleza.sdk.rental.progress.CarRentalProgress;
import co.ixleza.sdk.rental.progress.HotelRentalProgress;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.text.StringsKt;

public class Ixleza {
    private static final String databaseName = "IXLEZA.DB";
    public static final String sdkVersion = "3.1.0";
    private static final String unsupportedDeviceMessage = "Current device's Android version is lower than Ixleza SDK's minimum deployment target (Android 5.0). Tracking is disabled for current device. Please, consider updating your project's minimum deployment target to Android 5.0 (API level 21).";
    protected static final String notInitializedMessage = "You must call Ixleza.initialize() function first.";
    private static final String untrackedEventMessage = "Unfortunately, event \"%s\" hasn't been tracked since you have provided a nullable parameter or a not valid one.";
    private static final String untrackedEventReasonFormat = "Event \"%s\" not tracked. Reason: %s";
    /**
     * These three static fields are shared by every instance and stay null until initialize or
     * setDependencies sets them. While dataSource is null, isTrackingAllowed returns true and
     * events go to the buffer.
     */
    protected static volatile SdkComponents dataSource;
    protected static volatile Dispatcher eventTracker;
    protected static volatile PayloadProcessor eventSender;
    /**
     * initialized guards the one-time setup in initialize. sandboxMode is overwritten on every
     * initialize call and read later inside the status callback of activateWebsite.
     */
    protected volatile static boolean initialized, sandboxMode;
    /**
     * Each executor has a single thread, so tasks submitted to one run one at a time in submission
     * order. All three are passed to the EventTracker built in createEventTracker.
     */
    static ExecutorService eventExecutor = Executors.newSingleThreadExecutor();
    static ExecutorService storageExecutor = Executors.newSingleThreadExecutor();
    static ExecutorService networkExecutor = Executors.newSingleThreadExecutor();
    private static Ixleza instance = null;
    /**
     * Set by trackLink. lastClickedIxlezaLink is set only for links carrying a recognized source
     * key. visitLink and visitLinkTime are set for any link that yields a page view.
     */
    public static URL lastClickedIxlezaLink = null;
    public static URL visitLink = null;
    public static Date visitLinkTime = null;
    /**
     * Events reported before a tracker exists wait here. createEventTracker hands them over and
     * clears the list, and queueEvent caps its size through trimPendingEvents.
     */
    protected List pendingEvents = new ArrayList();

    /**
     * Builds the component locator and, when the application context is an Application, registers
     * the locator's activity lifecycle callbacks with it.
     */
    private static void initializeDatabase(Context context) {
        if (dataSource == null && context != null) {
            synchronized (AppServiceLocator.class) {
                dataSource = new AppServiceLocator(context, databaseName);
                Context appContext = context.getApplicationContext();
                if (appContext instanceof Application) {
                    ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(dataSource.getActivityCallbacks());
                }
            }
        } else
            SdkLogger.Companion.log(notInitializedMessage, LogLevel.DEBUG);
    }

    public static boolean isUnsupportedDevice() {
        // Every supported Android version meets the minimum deployment target.
        return false;
    }

    /**
     * This runs before each add, so the list never exceeds 17 entries. At 16 the new event is
     * appended without a drop; at 17 the oldest entry at index 0 is removed first and the size
     * returns to 17.
     */
    private void trimPendingEvents() {
        if (pendingEvents.size() > 16) {
            pendingEvents.remove(0);
        }
    }

    /**
     * Copies the current visit's website ID into the session components when both exist. It reads
     * the static instance, so getInstance must have run before this is reached.
     */
    private static void syncContextInfo() {
        SessionComponents components = dataSource.getSessionComponents();
        WebsiteId sessionKey = instance.getCurrentVisit().getWebsiteId();
        if (components != null && sessionKey != null) {
            components.setSessionKey(sessionKey);
        }
    }

    /**
     * Returns the unsupported-device result to its caller. It also syncs context info only when
     * the device is unsupported, components exist and the lower-version report flag is still
     * false.
     */
    private static boolean ensureSdkReady() {
        boolean unsupportedDevice = isUnsupportedDevice();
        if (dataSource != null && unsupportedDevice) {
            PreferenceStore preferenceStore = dataSource.getPreferenceStore();
            if (preferenceStore != null && preferenceStore.isLowerVersionReported() == false) {
                syncContextInfo();
            }
        }
        return unsupportedDevice;
    }

    /**
     * Returns false before initialize, when tracking is disallowed, or when no visit exists;
     * otherwise it reads the visit's own flag.
     */
    public boolean getIsContextInfoTrackingEnabled() {
        if (isTrackingAllowed() && dataSource != null && getCurrentVisit() != null) {
            return getCurrentVisit().isContextInfoTrackingEnabled();
        }
        return false;
    }

    public LogLevel getLogLevel() {
        return SdkLogger.getCurrentLevel();
    }

    /**
     * The default of 30 applies until a tracker exists. After that the tracker's visit duration
     * is used.
     */
    public Integer getVisitDuration() {
        if (eventTracker == null) {
            return 30;
        }
        return eventTracker.getVisitDuration();
    }

    public void resumeTracking() {
        if (eventTracker != null) {
            eventTracker.flush();
            eventTracker.stop();
            eventTracker.cancel();
        }
    }

    public void pauseTracking() {
        if (eventTracker != null) {
            eventTracker.start();
        }
    }

    /**
     * Lazily creates one shared instance. The pendingEvents buffer belongs to the instance
     * returned here.
     */
    public static Ixleza getInstance() {
        if (instance == null)
            instance = new Ixleza();

        return instance;
    }

    public void initialize(Context context, long websiteId, boolean staging) {
        initialize(context, websiteId, staging, false);
    }

    /**
     * The ID is validated first, so a rejected ID returns before any flag changes. Staging and
     * sandbox flags are applied on every call, but setup runs only while initialized is false.
     * activateWebsite runs on every call with a valid ID, so repeat calls request the status
     * again.
     */
    public void initialize(Context context, long websiteId, boolean staging, boolean sandboxMode) {
        WebsiteId exactWebsId = WebsiteId.createWebsiteId(websiteId);
        if (exactWebsId == null) {
            SdkLogger.Companion.printToConsole(true, "Website ID is wrong. It should be a positive non-zero value.");
            return;
        }
        SdkEnvironment.setStaging(staging);
        Ixleza.sandboxMode = sandboxMode;
        if (!initialized) {
            synchronized (Ixleza.class) {
                initializeDatabase(context);
                boolean unsupportedDevice = isUnsupportedDevice();
                if (!unsupportedDevice) {
                    // Passes this instance's buffer in, so events tracked before initialize reach
                    // the new tracker and the list is emptied.
                    createEventTracker(pendingEvents);
                }
                initialized = true;
            }
        }
        activateWebsite(exactWebsId);
    }

    /**
     * Does nothing before initialize, because getCurrentVisit returns null while dataSource is
     * null.
     */
    public void setIsContextInfoTrackingEnabled(boolean isEnabled) {
        SessionState sessionManager = getCurrentVisit();
        if (dataSource != null && sessionManager != null) {
            sessionManager.setContextInfoTracking(isEnabled);
        }
    }

    public void setLogLevel(LogLevel level) {
        SdkLogger.setLevel(level);
    }

    /**
     * A null or empty SKU logs a reason and sends no event.
     */
    public void trackAddToCart(String skuId) {
        if (!isTrackingAllowed()) return;
        if (areAllNonEmpty(skuId)) sendEvent(new AddToCartEvent(skuId));
        else logEventNotTracked("AddToCart", "ItemId should not be empty.");
    }

    public void trackAffiliateHashedLoggedIn(String email, String confirmationAccessKey, AccountType accountType) {
        sendLoggedInEvent(email, true, false, false, null, accountType, confirmationAccessKey);
    }

    public void trackAffiliateHashedLoggedIn(String email, String confirmationAccessKey) {
        sendLoggedInEvent(email, true, false, false, null, null, confirmationAccessKey);
    }

    public void trackAffiliateLoggedIn(String email, String confirmationAccessKey) {
        sendLoggedInEvent(email, false, false, false, null, null, confirmationAccessKey);
    }

    public void trackAffiliateLoggedIn(String email, String confirmationAccessKey, AccountType accountType) {
        sendLoggedInEvent(email, false, false, false, null, accountType, confirmationAccessKey);
    }

    public void trackAppPushDelivered(Map data) {
        // Unwrapping runs before the tracking check, so a null payload or a non-map value under
        // "data" throws even when tracking is disallowed.
        Map originalData = unwrapPayload(data);
        if (!isTrackingAllowed()) return;
        if (areAllNonEmpty(originalData)) sendEvent(new AppPushDeliveredEvent(originalData));
        else logEventNotTracked("SetNotificationToken", null);
    }

    public void trackAppPushOpened(Map data) {
        Map originalData = unwrapPayload(data);
        if (!isTrackingAllowed()) return;
        if (areAllNonEmpty(originalData)) sendEvent(new ClickEvent(originalData));
        else logEventNotTracked("SetNotificationToken", null);
    }

    public void trackAppPushOptIn() {
        if (!isTrackingAllowed()) return;
        sendEvent(new NotificationOptInEvent());
    }

    public void trackAppPushOptOut() {
        if (!isTrackingAllowed()) return;
        sendEvent(new NotificationOptOutEvent());
    }

    public void trackAppPushTokenSet(String token) {
        if (!isTrackingAllowed()) return;
        if (areAllNonEmpty(token)) sendEvent(new NotificationTokenEvent(token));
        else logEventNotTracked("SetNotificationToken", null);
    }

    public void trackCarRentalAddToCart(CarRentalAddToCart addToCart) {
        // Returns when tracking is disallowed or the input is invalid. Before initialize the event
        // is buffered like any other.
        if (!isTrackingAllowed() || !addToCart.isValid()) return;
        CarRentalAddToCartEvent addCart = new CarRentalAddToCartEvent(addToCart);
        sendEvent(addCart);
    }

    /**
     * A null progress object throws at isValid, as in the add-to-cart variants.
     */
    public void trackCarRentalProgress(CarRentalProgress carRentalProgress) {
        if (!isTrackingAllowed() || !carRentalProgress.isValid()) return;
        CarRentalViewProgressEvent addCart = new CarRentalViewProgressEvent(carRentalProgress);
        sendEvent(addCart);
    }

    /**
     * Only the event name is checked; objects may be null and is passed on as given.
     */
    public void trackCustom(String eventName, HashMap<String, String> objects) {
        if (!isTrackingAllowed()) return;
        if (areAllNonEmpty(eventName)) sendEvent(new CustomEvent(eventName, objects));
        else logEventNotTracked("Custom", null);
    }

    public void trackEmptyCart() {
        if (!isTrackingAllowed()) return;
        sendEvent(new EmptyCartEvent());
    }

    public void trackHashedLoggedIn(String email) {
        sendLoggedInEvent(email, true, false, false, null, null, null);
    }

    /**
     * The tag is parsed with PhoneNumber.fromString and, when present, validated in
     * sendLoggedInEvent.
     */
    public void trackHashedLoggedIn(String email, String tag) {
        PhoneNumber phoneTag = PhoneNumber.fromString(tag);
        sendLoggedInEvent(email, true, false, false, phoneTag, null, null);
    }

    public void trackHashedSignUp(String email) {
        sendLoggedInEvent(email, true, true, false, null, null, null);
    }

    public void trackHashedSignUp(String email, String tag) {
        PhoneNumber phoneTag = PhoneNumber.fromString(tag);
        sendLoggedInEvent(email, true, true, false, phoneTag, null, null);
    }

    public void trackHotelRentalAddToCart(HotelRentalAddToCart progress) {
        if (!isTrackingAllowed() || !progress.isValid()) return;
        HotelRentalAddToCartEvent addCart = new HotelRentalAddToCartEvent(progress);
        sendEvent(addCart);
    }

    public void trackHotelRentalProgress(HotelRentalProgress carRentalProgress) {
        if (!isTrackingAllowed() || !carRentalProgress.isValid()) return;
        HotelViewProgressEvent addCart = new HotelViewProgressEvent(carRentalProgress);
        sendEvent(addCart);
    }

    public void trackLink(URL url) {
        trackLink(url, false, false);
    }

    /**
     * The URL counts as a Ixleza link only if its query carries a recognized source key.
     * Non-Ixleza links still produce a page view unless omitNonIxlezaLink is true. The
     * Boolean parameters are unboxed, so null values throw.
     */
    public void trackLink(URL url, Boolean withEmitClick, Boolean omitNonIxlezaLink) {
        // params is null unless the query holds at least one recognized key.
        HashMap<String, String> params = extractIxlezaParams(url);
        boolean isIxlezaLink = params != null;
        ArrayList<Event> eventsToSend = new ArrayList();

        // Example: a query of ibx_source=a&ueh=b yields a page view, then the click data if
        // withEmitClick is true, then an EMAIL_CLICK event, so three events. A query of q=1 yields
        // one page view, or none when omitNonIxlezaLink is true.
        if (isIxlezaLink || !omitNonIxlezaLink) {
            setVisitLink(url);
            PageViewEvent pageViewEvent = new PageViewEvent(url.toString(), TrackingUtilsKt.screenTypeName(ScreenType.APPDEEPLINK));
            eventsToSend.add(pageViewEvent);
        }

        if (isIxlezaLink) {
            lastClickedIxlezaLink = url;

            if (withEmitClick) {
                ClickEventData linkEvent = new ClickEventData(params);
                eventsToSend.add(linkEvent);
            }

            Event clickEvent = buildClickEvent(params);
            if (clickEvent != null) {
                eventsToSend.add(clickEvent);
            }
        }

        // isTrackingAllowed is not checked here. The list goes to dispatchEvents only when at
        // least one event was built.
        if (!eventsToSend.isEmpty())
            dispatchEvents(eventsToSend);
    }

    public void trackLinkOmitNonIxlezaLink(URL url) {
        trackLink(url, false, true);
    }

    public void trackLinkWithEmitClick(URL url) {
        trackLink(url, true, false);
    }

    public void trackLoggedIn(String email) {
        sendLoggedInEvent(email, false, false, false, null, null, null);
    }

    public void trackMultiplePurchases(List<CustomOrder> orders) {
        if (!isTrackingAllowed()) return;
        if (orders == null || orders.size() == 0) {
            logEventNotTracked("MultiplePurchases", ErrorMessages.describeCustomOrders(orders));
            return;
        }

        ArrayList<CustomOrder> validOrders = new ArrayList();

        // Orders are filtered one by one. Each keeps its place only if WebsiteId.createWebsiteId
        // accepts its own website ID and its Order passes isValidOrder. Rejected orders are
        // dropped without a log unless none remain. Example: of three orders, one with a rejected
        // ID leaves two, which are sent together.
        for (CustomOrder order : orders) {
            WebsiteId key = WebsiteId.createWebsiteId(order.websiteId);
            if (key != null && isValidOrder(order.order))
                validOrders.add(order);
        }

        if (!validOrders.isEmpty())
            sendMultiplePurchases(validOrders);
        else logEventNotTracked("MultiplePurchases", ErrorMessages.describeCustomOrders(orders));
    }

    /**
     * A null order is caught here before isValidOrder, which would throw on it, and the log
     * carries a description of the order.
     */
    public void trackPurchase(Order order) {
        if (!isTrackingAllowed()) return;
        if (order == null) {
            logEventNotTracked("Purchase", ErrorMessages.describeOrder(order));
            return;
        }
        if (isValidOrder(order)) sendEvent(new PurchaseEvent(order));
        else logEventNotTracked("Purchase", ErrorMessages.describeOrder(order));
    }

    /**
     * Sends the purchase and a LOGGED_IN event built from the order's customer as one batch. The
     * affiliate number fills the last slot, which sendLoggedInEvent fills with the access key. The
     * hashed-tag flag is true here, while every sendLoggedInEvent caller passes false.
     */
    public void trackRentalPurchase(RentalOrder order) {
        if (!isTrackingAllowed()) return;
        if (isValidOrder(order.getOrder())) {
            List<Event> events = new ArrayList();
            events.add(new PurchaseEvent(order.getOrder()));
            events.add(new LoggedInEvent(order.getOrder().customer.email, order.getOrder().customer.isHashed, UserActionType.LOGGED_IN, true, PhoneNumber.fromString(order.getOrder().customer.phone), order.getAccountType(), order.getAffiliateNumber()));
            dispatchEvents(events);
        } else logEventNotTracked("RentalPurchase", ErrorMessages.describeRentalOrder(order));
    }

    public void trackScreenView(URL url, ScreenType screenType) {
        if (!isTrackingAllowed()) return;
        if (areAllNonEmpty(url)) sendEvent(new PageViewEvent(url.toString(), TrackingUtilsKt.screenTypeName(screenType)));
        else logEventNotTracked("ScreenView", null);
    }

    /**
     * SelectSkuEvent receives the item group ID before the feed ID, a different order from this
     * method's parameters.
     */
    public void trackSelectSku(String feedId, String itemGroupId, String skuId) {
        if (!isTrackingAllowed()) return;
        if (areAllNonEmpty(feedId, itemGroupId, skuId))
            sendEvent(new SelectSkuEvent(itemGroupId, feedId, skuId));
        else logEventNotTracked("SelectSku", ErrorMessages.describeThreeFields(feedId, itemGroupId, skuId));
    }

    public void trackSignUp(String email) {
        sendLoggedInEvent(email, false, true, false, null, null, null);
    }

    /**
     * Unlike sendEvent, this neither buffers nor logs when no tracker exists, so the opt-in is
     * dropped. The key must equal the fixed literal exactly, and a null key throws. This overload
     * does not run the phone check that the two-argument overload runs.
     */
    public void trackTextOptIn(Long phoneNumber, String confirmationAccessKey, String rtnclk_vl) {
        if (!isTrackingAllowed()) return;
        if (eventTracker != null) {
            boolean isValidAccessKey = confirmationAccessKey.equals("TEXT_OPT_IN_ACCESS_KEY");
            if (isValidAccessKey) {
                SdkLogger.Companion.printToConsole(false, "TextOptIn AccessKey accepted");
                PhoneNumber phoneTag = PhoneNumber.fromLong(phoneNumber);
                eventTracker.recordTextOptIn(phoneTag, rtnclk_vl);
            } else {
                SdkLogger.Companion.printToConsole(true, "TextOptIn AccessKey NOT accepted");
            }
        }
    }

    public void trackViewCategory(ProductCategory productCategory) {
        if (!isTrackingAllowed()) return;
        // areAllNonEmpty tests only null and empty text, so the item list's emptiness is checked
        // separately.
        if (productCategory != null && areAllNonEmpty(productCategory.getUrl(), productCategory.getItemIds()) && !productCategory.getItemIds().isEmpty() && areAllNonEmpty(productCategory.getItemIds()))
            sendEvent(new CategoryViewEvent(productCategory));
        else logEventNotTracked("ViewCategory", ErrorMessages.describeProductCategory(productCategory));
    }

    public void trackViewItem(String feedId, String itemGroupId) {
        if (!isTrackingAllowed()) return;
        if (areAllNonEmpty(feedId, itemGroupId))
            sendEvent(new ViewItemEvent(feedId, itemGroupId));
        else logEventNotTracked("ViewItem", ErrorMessages.describeTwoFields(feedId, itemGroupId));
    }

    public void trackViewSearch(ProductCategory productCategory) {
        if (!isTrackingAllowed()) return;
        if (productCategory != null && areAllNonEmpty(productCategory.getUrl(), productCategory.getItemIds()) && !productCategory.getItemIds().isEmpty() && areAllNonEmpty(productCategory.getItemIds()))
            sendEvent(new ViewSearchEvent(productCategory));
        else logEventNotTracked("ViewSearch", ErrorMessages.describeProductCategory(productCategory));
    }

    /**
     * Must run after dataSource is set, because it reads the payload processor from it. The
     * buffered events are handed over before the list is cleared; clearing first would lose them.
     */
    private static void createEventTracker(List<Event> pendingEvents) {
        eventSender = dataSource.getPayloadProcessor();
        eventTracker = new EventTracker(dataSource, eventExecutor, eventSender, storageExecutor, networkExecutor);
        eventTracker.enqueueAll(pendingEvents);
        pendingEvents.clear();
    }

    public void trackLoggedIn(String email, Long tag) {
        // The Long tag is converted with PhoneNumber.fromLong and validated in sendLoggedInEvent
        // when present.
        sendLoggedInEvent(email, false, false, false, PhoneNumber.fromLong(tag), null, null);
    }

    public void trackSignUp(String email, Long tag) {
        sendLoggedInEvent(email, false, true, false, PhoneNumber.fromLong(tag), null, null);
    }

    public void trackAffiliateHashedLoggedIn(String email, String accountType, String confirmationAccessKey) {
        sendLoggedInEvent(email, true, false, false, PhoneNumber.fromString(accountType), null, confirmationAccessKey);
    }

    public void trackAffiliateLoggedIn(String email, Long phoneNumber, String confirmationAccessKey) {
        sendLoggedInEvent(email, false, false, false, PhoneNumber.fromLong(phoneNumber), null, confirmationAccessKey);
    }

    public void trackHashedLoggedIn(String email, AccountType accountType) {
        sendLoggedInEvent(email, true, false, false, null, accountType, null);
    }

    public void trackLoggedIn(String email, AccountType accountType) {
        sendLoggedInEvent(email, false, false, false, null, accountType, null);
    }

    public void trackAffiliateHashedLoggedIn(String email, String hashedPhoneNumber, String confirmationAccessKey, AccountType accountType) {
        sendLoggedInEvent(email, true, false, false, PhoneNumber.fromString(hashedPhoneNumber), accountType, confirmationAccessKey);
    }

    public void trackAffiliateLoggedIn(String email, Long phoneNumber, String confirmationAccessKey, AccountType accountType) {
        sendLoggedInEvent(email, false, false, false, PhoneNumber.fromLong(phoneNumber), accountType, confirmationAccessKey);
    }

    public void trackHashedLoggedIn(String email, String hashedPhoneNumber, AccountType accountType) {
        sendLoggedInEvent(email, true, false, false, PhoneNumber.fromString(hashedPhoneNumber), accountType, null);
    }

    public void trackLoggedIn(String email, Long phoneNumber, AccountType accountType) {
        sendLoggedInEvent(email, false, false, false, PhoneNumber.fromLong(phoneNumber), accountType, null);
    }

    /**
     * With no tracker, the events are buffered one by one in list order.
     */
    private void dispatchEvents(List<Event> eventsToSend) {
        if (isTrackerReady()) {
            logTrackingCall("multiple events");
            if (eventsToSend.size() == 2) {
                Event pageViewEvent = eventsToSend.get(0);
                Event clickEvent = eventsToSend.get(1);
                eventTracker.replaceEvent(pageViewEvent, clickEvent);
            } else {
                eventTracker.removeAll(eventsToSend);
            }
        } else {
            queueEvents(eventsToSend);
        }
    }

    /**
     * With a tracker, the event is logged and enqueued at once; otherwise it joins the buffer that
     * createEventTracker drains.
     */
    private void sendEvent(Event event) {
        if (isTrackerReady()) {
            logTrackingCall("\"" + event.name() + "\"");
            eventTracker.enqueue(event);
        } else
            queueEvent(event);
    }

    /**
     * Before initialize, the orders are not buffered; only a debug message is logged.
     */
    private void sendMultiplePurchases(List<CustomOrder> orders) {
        if (eventTracker != null) {
            SdkLogger.Companion.info("Log multiple purchases from user", null);
            eventTracker.addOrders(orders);
        } else
            SdkLogger.Companion.log(notInitializedMessage, LogLevel.DEBUG);

    }

    /**
     * Applies the same key rule as the three-argument overload, but also validates the phone with
     * isValidPhoneKey and records no extra value. Nothing happens without a tracker.
     */
    public void trackTextOptIn(Long phoneNumber, String confirmationAccessKey) {
        if (!isTrackingAllowed()) return;

        if (eventTracker != null) {
            boolean isValidAccessKey = confirmationAccessKey.equals("TEXT_OPT_IN_ACCESS_KEY");
            if (isValidAccessKey) {
                PhoneNumber phoneTag = PhoneNumber.fromLong(phoneNumber);
                if (Ixleza.isValidPhoneKey(phoneTag)) {
                    SdkLogger.Companion.printToConsole(false, "TextOptIn AccessKey accepted");
                    eventTracker.recordTextOptIn(phoneTag, null);
                } else {
                    SdkLogger.Companion.printToConsole(false, "TextOptIn failed since you have provided a nullable parameter or a not valid one ");
                }
            } else {
                SdkLogger.Companion.printToConsole(true, "TextOptIn AccessKey NOT accepted");
            }
        }
    }

    private boolean isTrackerReady() {
        return (eventTracker != null);
    }

    private void logTrackingCall(String event) {
        SdkLogger.Companion.info("Log " + event + " from user", null);
    }

    /**
     * Replaces the static dispatcher and components directly and leaves eventSender and
     * initialized unchanged. The ACTIVE branch in activateWebsite forwards handlers only when
     * eventSender is non-null.
     */
    public void setDependencies(Dispatcher dependency, SdkComponents source) {
        eventTracker = dependency;
        dataSource = source;
    }

    /**
     * visitLinkTime takes the clock time at this call.
     */
    private void setVisitLink(URL url) {
        visitLink = url;
        visitLinkTime = new Date();
    }

    /**
     * With a null ID, the session's stored key is used, or the method returns when there is none.
     * The status callback stores that key and applies the sandbox mode before acting on ACTIVE
     * or INACTIVE.
     */
    public void activateWebsite(WebsiteId websiteId) {
        if (dataSource != null) {
            if (websiteId == null && getCurrentVisit().getWebsiteId() == null)
                return;
            else if (websiteId == null)
                websiteId = getCurrentVisit().getWebsiteId();

            StatusRepository statusRepository = dataSource.getStatusRepository();
            WebsiteId finalWebsiteId = websiteId;
            // Before branching, the callback writes the website ID and sandbox mode into the
            // current visit, so both are stored whatever the status. On ACTIVE, an unsupported
            // device stops after ensureSdkReady; otherwise resumeTracking runs and handlers go to
            // the sender. On INACTIVE, pauseTracking runs and a console error is printed. It
            // returns Unit because the callback is a Kotlin function type.
            statusRepository.requestStatus(websiteId, (status, handlers) -> {
                getCurrentVisit().setWebsiteId(finalWebsiteId);
                getCurrentVisit().enableSessionTracking(sandboxMode);
                if (status == SdkStatus.ACTIVE) {
                    boolean unsupportedDevice = ensureSdkReady();
                    if (unsupportedDevice)
                        return Unit.INSTANCE;
                    resumeTracking();
                    if (eventSender != null) {
                        eventSender.setHandlers(handlers);
                    }
                } else if (status == SdkStatus.INACTIVE) {
                    pauseTracking();
                    SdkLogger.Companion.printToConsole(true, "Website ID isn't activated.");
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * This is a substring test on the raw query, so a key such as my_ibx_source also passes.
     * extractIxlezaParams then requires an exact key.
     */
    private boolean isIxlezaSource(String hrefSource) {
        return hrefSource != null && (hrefSource.contains("ibx_source") || hrefSource.contains("sms_source"));
    }

    private void queueEvents(List<Event> eventsToSend) {
        for (Event event : eventsToSend) {
            queueEvent(event);
        }
    }

    /**
     * Trimming runs before the add to keep the size cap, and each buffered event logs a debug hint
     * to call initialize.
     */
    private void queueEvent(Event event) {
        trimPendingEvents();
        pendingEvents.add(event);
        SdkLogger.Companion.log(notInitializedMessage, LogLevel.DEBUG);
    }

    /**
     * Every login and sign-up overload goes through here. The phone is checked only when present,
     * and an invalid one stops the event with a log. isSignUp chooses SIGN_UP over LOGGED_IN.
     */
    private void sendLoggedInEvent(String email, boolean hashedEmail, boolean isSignUp, boolean hashedTag, PhoneNumber phoneNumber, AccountType accountType, String confirmationAccessKey) {
        if (!isTrackingAllowed()) return;
        if (areAllNonEmpty(email)) {
            if (areAllNonEmpty(phoneNumber)) {
                if (!isValidPhoneKey(phoneNumber)) {
                    logEventNotTracked("LoggedIn", "Invalid phone number.");
                    return;
                }
            }

            UserActionType loggedInType = UserActionType.LOGGED_IN;
            UserActionType actionType = isSignUp ? UserActionType.SIGN_UP : loggedInType;
            LoggedInEvent userEvent = new LoggedInEvent(email, hashedEmail, actionType, hashedTag, phoneNumber, accountType, confirmationAccessKey);
            sendEvent(userEvent);
        } else logEventNotTracked("LoggedIn", "Email should not be empty.");
    }

    /**
     * An unsupported device is rejected first. Before initialize, dataSource is null, so tracking
     * counts as allowed and events buffer. After that, the stored status must allow saving to the
     * database or to the preverified list.
     */
    public static boolean isTrackingAllowed() {
        if (isUnsupportedDevice())
            return false;
        else if (dataSource == null || dataSource.getStatusRepository() == null ||
                dataSource.getStatusRepository().getStatus().allowsToSaveEventsToDatabase() ||
                dataSource.getStatusRepository().getStatus().allowsToSaveEventsToPreverifiedList()
        )
            return true;
        else
            return false;
    }

    /**
     * Only INT-typed values are checked against the phone format; any other type passes. A null
     * argument throws, so callers such as sendLoggedInEvent check presence first.
     */
    public static boolean isValidPhoneKey(PhoneNumber logTag) {
        ValueType currentType = logTag.getType();
        if (currentType == ValueType.INT) {
            return isValidPhoneNumber(logTag.getValue());
        }
        return true;
    }

    /**
     * The number must start with a known country prefix, and the first matching prefix decides the
     * result through the regex, with no further prefixes tried. The regex requires a plus sign, a
     * first digit from 1 to 9, then 9 to 16 more digits, so 10 to 17 digits in all. A number with
     * no matching prefix returns false.
     */
    public static boolean isValidPhoneNumber(String number) {
        Set<String> prefixes = PhoneNumber.getCountryPrefixes().keySet();
        for (String prefix : prefixes) {
            if (number.startsWith(prefix)) {
                String regexForPhoneValidation = "^\\+[1-9]\\d{9,16}$";
                try {
                    return Pattern.matches(regexForPhoneValidation, number);
                } catch (Exception e) {
                    System.out.println("Invalid regex: " + e.getLocalizedMessage());
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Every product needs non-empty price, ID, quantity and SKU, with price and quantity at least
     * zero. Invoice amount, shipping and tax must be at least zero, and the discount may be null
     * or at least zero. A null customer is invalid, and a null invoice throws.
     */
    public boolean isValidOrder(Order order) {
        // The first loop confirms every product field is present before the second compares price
        // and quantity with zero, so those comparisons only see present values.
        Boolean validCartData = order.getProducts() != null && !order.getProducts().isEmpty() && areAllNonEmpty(order.getProducts());
        if (validCartData)
            for (Product p : order.getProducts()) {
                validCartData = areAllNonEmpty(p.getPrice(), p.getProductId(), p.getQuantity(), p.getSkuId());
                if (!validCartData) break;
            }
        if (validCartData) {
            for (Product p : order.getProducts()) {
                validCartData = (p.getPrice() >= 0 && p.getQuantity() >= 0);
                if (!validCartData) break;
            }
        }


        Boolean validCusData = true;
        if (areAllNonEmpty(order.getCustomer()) &&
                areAllNonEmpty(order.getCustomer().getEmail()) &&
                order.getCustomer().getPhone() != null) {
            validCusData = areAllNonEmpty(order.getCustomer().getPhone());
        }
        // A hashed customer needs an email and a phone that is null or non-empty text. An unhashed
        // customer needs an email and, when a phone is given, one that parses as a long and passes
        // isValidPhoneKey.
        if (order.getCustomer() == null) {
            validCusData = false;
        } else if (order.getCustomer().isHashed) {
            validCusData = areAllNonEmpty(order.getCustomer().getEmail()) && (order.getCustomer().getPhone() == null || areAllNonEmpty(order.getCustomer().getPhone()));
        } else {
            if (order.getCustomer().getPhone() != null) {
                // An unhashed phone that doesn't parse as a long is invalid.
                validCusData = isValidPhoneKey(PhoneNumber.fromLong(StringsKt.toLongOrNull(order.getCustomer().getPhone()))) && areAllNonEmpty(order.getCustomer().getEmail());
            } else {
                validCusData = areAllNonEmpty(order.getCustomer().getEmail());
            }
        }
        Boolean validInvoice = (areAllNonEmpty(order.getInvoice()) && areAllNonEmpty(order.getInvoice().getAmount(), order.getInvoice().getCurrency(), order.getInvoice().getShipping(), order.getInvoice().getTax()) && (order.getInvoice().getTotalDiscount() == null || order.getInvoice().getTotalDiscount() >= 0) && (order.getInvoice().getShipping() >= 0)) && (order.getInvoice().getTax() >= 0) && (order.getInvoice().getAmount() >= 0);

        // Goal and order ID must also be present, and every part must hold for the result to be
        // true.
        return areAllNonEmpty(order.getGoal(), order.getOrderId()) && validInvoice && validCartData && validCusData;
    }

    /**
     * A non-empty reason switches to the reason format, and the message goes to both the warning
     * log and the console.
     */
    public void logEventNotTracked(String eventName, String message) {
        String logMessage = String.format(untrackedEventMessage, eventName);
        if (message != null && !message.isEmpty())
            logMessage = String.format(untrackedEventReasonFormat, eventName, message);
        SdkLogger.Companion.warn(logMessage, null);
        SdkLogger.Companion.printToConsole(true, logMessage);
    }

    /**
     * An argument fails if it is null or its toString is empty, and a call with no arguments
     * returns true. A collection is judged by its text form, not by its element count.
     */
    private static Boolean areAllNonEmpty(Object... objects) {
        for (Object obj : objects) {
            if (obj == null || obj.toString().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A map with a "data" key is replaced by the value stored under it, which must be a Map or the
     * cast throws. A null value there makes the caller log instead of sending.
     */
    private Map unwrapPayload(Map data) {
        return data.containsKey("data") ? (Map) data.get("data") : data;
    }

    /**
     * Splits the query on "&" and each item at its first "=", keeping only the four recognized
     * keys. Items with no "=" or an empty key are skipped, values are kept without URL decoding,
     * and a repeated key keeps its last value. Example: ibx_source=a&x=1&ueh=b=c yields
     * ibx_source=a and ueh=b=c.
     */
    private HashMap<String, String> extractIxlezaParams(URL url) {
        String query = url.getQuery();
        if (!isIxlezaSource(query)) return null;

        HashMap<String, String> result = new HashMap<String, String>();
        String[] items = query.split("&");
        List<String> keys = List.of("ibx_source", "sms_source", "ueh", "sms_uph");

        for (String item : items) {
            int idx = item.indexOf("=");
            if (idx > 0) {
                String key = item.substring(0, idx);
                String value = item.substring(idx + 1);
                if (keys.contains(key)) result.put(key, value);
            }
        }
        // A query that matches the source check but holds no exact key returns null, so the link
        // is treated as non-Ixleza.
        return result.isEmpty() ? null : result;
    }

    /**
     * An email hash takes precedence over a phone tag: with both present, the action is
     * EMAIL_CLICK and both go into the event. With neither present, no event is built. The email
     * is always flagged as hashed.
     */
    private Event buildClickEvent(HashMap<String, String> linkParams) {
        String email = linkParams.get("ueh");
        String phoneTag = linkParams.get("sms_uph");

        if (email == null && phoneTag == null) return null;

        UserActionType actionType = (email != null) ?
                UserActionType.EMAIL_CLICK : UserActionType.SMS_CLICK;

        return new LoggedInEvent(email, true, actionType, false, PhoneNumber.fromString(phoneTag), null, null);
    }

    /**
     * Returns null before initialize. Otherwise the visit is fetched with the current visit
     * duration, which is 30 until a tracker exists.
     */
    public SessionState getCurrentVisit() {
        if (dataSource == null) return null;
        SdkComponents components = dataSource;
        Integer duration = getVisitDuration();
        return components.getSessionState(duration);
    }
}
