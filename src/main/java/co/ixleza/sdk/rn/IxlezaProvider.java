/*
 * Bridges React Native JavaScript calls to the Ixleza tracking SDK by forwarding each exposed
 * method to the singleton returned by Ixleza.getInstance(). Simple calls pass their strings and
 * numbers straight through. Numbers arrive as Double and are narrowed to long or int, and enum
 * values arrive as ordinals that are looked up with values()[index]. Object arguments arrive as
 * ReadableMap or ReadableArray and are turned into SDK model objects by the public mapTo* helpers,
 * which nest into one another (order into invoice, products and customer; rental events into
 * details, request, account and location) and read properties by the key names held in the string
 * fields. Getters hand their results back through a JavaScript callback instead of returning them.
 */
package co.ixleza.sdk.rn;

import co.ixleza.sdk.Currency;
import co.ixleza.sdk.CustomOrder;
import co.ixleza.sdk.Customer;
import co.ixleza.sdk.Invoice;
import co.ixleza.sdk.Order;
import co.ixleza.sdk.Product;
import co.ixleza.sdk.ProductCategory;
import co.ixleza.sdk.ScreenType;
import co.ixleza.sdk.Ixleza;
import co.ixleza.sdk.other.log.LogLevel;
import co.ixleza.sdk.rental.addToCart.CarRentalAddToCart;
import co.ixleza.sdk.rental.addToCart.HotelRentalAddToCart;
import co.ixleza.sdk.rental.base.AccountType;
import co.ixleza.sdk.rental.base.CarRentalRequest;
import co.ixleza.sdk.rental.base.HotelRentalRequest;
import co.ixleza.sdk.rental.base.RentalAccount;
import co.ixleza.sdk.rental.base.RentalDetails;
import co.ixleza.sdk.rental.base.RentalLocation;
import co.ixleza.sdk.rental.order.RentalOrder;
import co.ixleza.sdk.rental.progress.CarRentalProgress;
import co.ixleza.sdk.rental.progress.HotelRentalProgress;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableNativeArray;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IxlezaProvider extends ReactContextBaseJavaModule {
    /**
     * Taken once when the module is built, so every bridge method on this instance talks to the
     * same SDK singleton that initializeSDK configures.
     */
    Ixleza ixleza = Ixleza.getInstance();
    /**
     * The fields from here to quantityKey are the JavaScript property names that the mapTo*
     * helpers look up, so renaming a value here changes the object shape the JavaScript side must
     * send.
     */
    String titleKey = "title";
    String urlKey = "url";
    String itemIdsKey = "itemIds";
    String orderIdKey = "orderId";
    String invoiceKey = "invoice";
    String paymentMethodKey = "paymentMethod";
    String productsKey = "products";
    String customerKey = "customer";
    String couponsKey = "coupons";
    String goalKey = "goal";
    String websiteIdKey = "websiteId";
    String orderKey = "order";
    String amountKey = "amount";
    String taxKey = "tax";
    String shippingKey = "shipping";
    String totalDiscountKey = "totalDiscount";
    String currencyKey = "currency";
    String emailKey = "email";
    String phoneKey = "phone";
    String isHashedKey = "isHashed";
    String optionsKey = "options";
    String selectedOptionKey = "selectedOption";
    String isRentalOneWayKey = "isRentalOneWay";
    String detailsKey = "details";
    String requestKey = "request";
    String accountKey = "account";
    String roomsCountKey = "roomsCount";
    String ancillaryItemsKey = "ancillaryItems";
    String stepNumberKey = "stepNumber";
    String travelersCountKey = "travelersCount";
    String startTimestampKey = "startTimestamp";
    String endTimestampKey = "endTimestamp";
    String startLocationKey = "startLocation";
    String dropOffLocationKey = "dropOffLocation";
    String carCodeKey = "carCode";
    /**
     * Location objects use the property "code", not "locationCode", for both car and hotel
     * rentals.
     */
    String locationCodeKey = "code";
    String locationKey = "location";
    String accountTypeKey = "accountType";
    String ageKey = "age";
    String affiliateNumberKey = "affiliateNumber";
    String countryOfResidenceKey = "countryOfResidence";
    String rentalLocationKey = "rentalLocation";
    String productIdKey = "productId";
    String skuIdKey = "skuId";
    String priceKey = "price";
    String quantityKey = "quantity";

    /**
     * Kept so that initializeSDK can hand the Android context to the SDK.
     */
    private final ReactApplicationContext reactContext;

    public IxlezaProvider(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * React Native exposes the module to JavaScript under the string returned here, so it must
     * match the name the JavaScript side uses to look the module up.
     */
    @Override
    public String getName() {
        return "IxlezaProvider";
    }

    /**
     * JavaScript numbers cross the bridge as Double, so the website id is truncated to a long:
     * 42.0 becomes 42L.
     */
    @ReactMethod
    public void initializeSDK(Double websiteId, boolean isDebug, boolean isConnectTrackerToApi) {
        ixleza.initialize(this.reactContext, websiteId.longValue(), isDebug, isConnectTrackerToApi);
    }

    /**
     * The screen type comes as an int ordinal rather than a Double, unlike the account type and
     * log level methods below.
     */
    @ReactMethod
    public void trackScreenView(String url, int screenTypeIndex) {
        URL runnableUrl = null;
        // A malformed URL only prints the stack trace and returns early, so no screen view is sent
        // for it.
        try {
            runnableUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }

        // The index must lie within ScreenType.values(), because an out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException instead of being ignored.
        ixleza.trackScreenView(runnableUrl, ScreenType.values()[screenTypeIndex]);
    }

    @ReactMethod
    public void trackViewItem(String sku, String label) {
        ixleza.trackViewItem(sku, label);
    }

    @ReactMethod
    public void trackAddToCart(String sku) {
        ixleza.trackAddToCart(sku);
    }

    @ReactMethod
    public void trackEmptyCart() {
        ixleza.trackEmptyCart();
    }

    @ReactMethod
    public void trackViewCategory(ReadableMap productCategory) {
        ixleza.trackViewCategory(mapToCategory(productCategory));
    }

    @ReactMethod
    public void trackLoggedIn(String firstArgument) {
        ixleza.trackLoggedIn(firstArgument);
    }

    /**
     * A plain phone number comes as a JavaScript number and is truncated to long, while the hashed
     * variants below take the phone as a String.
     */
    @ReactMethod
    public void trackLoggedInWithPhone(String email, Double phone) {
        ixleza.trackLoggedIn(email, phone.longValue());
    }

    /**
     * The account type is sent as its ordinal, so index 0 selects AccountType.values()[0], and the
     * JavaScript enum order must match the Java declaration order.
     */
    @ReactMethod
    public void trackLoggedInWithAccountType(String email, Double accountTypeIndex) {
        ixleza.trackLoggedIn(email, AccountType.values()[accountTypeIndex.intValue()]);
    }

    @ReactMethod
    public void trackLoggedInWithPhoneAndAccountType(String email, Double phone, Double accountTypeIndex) {
        ixleza.trackLoggedIn(email, phone.longValue(), AccountType.values()[accountTypeIndex.intValue()]);
    }

    @ReactMethod
    public void trackHashedLoggedInWithPhone(String hashedEmail, String hashedPhone) {
        ixleza.trackHashedLoggedIn(hashedEmail, hashedPhone);
    }

    @ReactMethod
    public void trackHashedLoggedIn(String hashedEmail) {
        ixleza.trackHashedLoggedIn(hashedEmail);
    }

    @ReactMethod
    public void trackHashedLoggedInWithAccountType(String hashedEmail, Double accountTypeIndex) {
        ixleza.trackHashedLoggedIn(hashedEmail, AccountType.values()[accountTypeIndex.intValue()]);
    }

    @ReactMethod
    public void trackHashedLoggedInWithPhoneAndAccountType(String hashedEmail, String hashedPhone, Double accountTypeIndex) {
        ixleza.trackHashedLoggedIn(hashedEmail, hashedPhone, AccountType.values()[accountTypeIndex.intValue()]);
    }

    @ReactMethod
    public void trackSignUp(String email) {
        ixleza.trackSignUp(email);
    }

    @ReactMethod
    public void trackSignUpWithPhone(String email, Double phone) {
        ixleza.trackSignUp(email, phone.longValue());
    }

    @ReactMethod
    public void trackHashedSignUpWithPhone(String hashedEmail, String hashedPhone) {
        ixleza.trackHashedSignUp(hashedEmail, hashedPhone);
    }

    @ReactMethod
    public void trackHashedSignUp(String hashedEmail) {
        ixleza.trackHashedSignUp(hashedEmail);
    }

    @ReactMethod
    public void trackAffiliateLoggedIn(String email, String affiliateNumber) {
        ixleza.trackAffiliateLoggedIn(email, affiliateNumber);
    }

    @ReactMethod
    public void trackAffiliateLoggedInWithAccountType(String email, String affiliateNumber, Double accountTypeIndex) {
        ixleza.trackAffiliateLoggedIn(email, affiliateNumber, AccountType.values()[accountTypeIndex.intValue()]);
    }

    @ReactMethod
    public void trackAffiliateLoggedInWithPhone(String email, Double phone, String affiliateNumber) {
        ixleza.trackAffiliateLoggedIn(email, phone.longValue(), affiliateNumber);
    }

    @ReactMethod
    public void trackAffiliateLoggedInWithPhoneAndAccountType(String email, Double phone, String affiliateNumber, Double accountTypeIndex) {
        ixleza.trackAffiliateLoggedIn(email, phone.longValue(), affiliateNumber, AccountType.values()[accountTypeIndex.intValue()]);
    }

    @ReactMethod
    public void trackHashedAffiliateLoggedIn(String hashedEmail, String affiliateNumber) {
        ixleza.trackAffiliateHashedLoggedIn(hashedEmail, affiliateNumber);
    }

    @ReactMethod
    public void trackHashedAffiliateLoggedInWithAccountType(String hashedEmail, String affiliateNumber, Double accountTypeIndex) {
        ixleza.trackAffiliateHashedLoggedIn(hashedEmail, affiliateNumber, AccountType.values()[accountTypeIndex.intValue()]);
    }

    /**
     * The JavaScript argument order is email, affiliate number, phone, but the SDK call gets the
     * hashed phone before the affiliate number. The same reordering is applied in the account-type
     * variant below.
     */
    @ReactMethod
    public void trackHashedAffiliateLoggedInWithPhone(String hashedEmail, String affiliateNumber, String hashedPhone) {
        ixleza.trackAffiliateHashedLoggedIn(hashedEmail, hashedPhone, affiliateNumber);
    }

    @ReactMethod
    public void trackHashedAffiliateLoggedInWithPhoneAndAccountType(String hashedEmail, String affiliateNumber, String hashedPhone, Double accountTypeIndex) {
        ixleza.trackAffiliateHashedLoggedIn(hashedEmail, hashedPhone, affiliateNumber, AccountType.values()[accountTypeIndex.intValue()]);
    }

    /**
     * Copies the tags into a plain HashMap<String, String> so that the SDK receives a Java map
     * instead of a bridge object.
     */
    @ReactMethod
    public void trackCustom(String eventName, ReadableMap tags) {
        HashMap<String, String> tagsMap = new HashMap<String, String> ();
        String currentKey;

        ReadableMapKeySetIterator iterator = tags.keySetIterator();

        while(iterator.hasNextKey()) {
            currentKey = iterator.nextKey();

            // Each value is read with getString, so tag values are expected to be strings on the
            // JavaScript side.
            tagsMap.put(currentKey, tags.getString(currentKey));
        }

        ixleza.trackCustom(eventName, tagsMap);
    }

    @ReactMethod
    public void trackSelectSku(String productId, String skuId, String label) {
        ixleza.trackSelectSku(productId, skuId, label);
    }

    @ReactMethod
    public void trackViewSearch(ReadableMap searchCategory) {
        ixleza.trackViewSearch(mapToCategory(searchCategory));
    }

    @ReactMethod
    public void trackPurchase(ReadableMap order) {
        ixleza.trackPurchase(mapToOrder(order));
    }

    /**
     * Each array entry is an object holding an optional websiteId and an order, and
     * arrayToCustomOrders builds the list from those entries.
     */
    @ReactMethod
    public void trackMultiplePurchases(ReadableArray orders) {
        ixleza.trackMultiplePurchases(arrayToCustomOrders(orders));
    }

    /**
     * The phone is truncated to long, just as in the login methods.
     */
    @ReactMethod
    public void trackTextOptIn(Double phone, String source, String location) {
        ixleza.trackTextOptIn(phone.longValue(), source, location);
    }

    @ReactMethod
    public void trackCarRentalProgress(ReadableMap carRentalProgress) {
        ixleza.trackCarRentalProgress(mapToCarRentalProgress(carRentalProgress));
    }

    @ReactMethod
    public void trackCarRentalAddToCart(ReadableMap carRentalAddToCart) {
        ixleza.trackCarRentalAddToCart(mapToCarRentalAddToCart(carRentalAddToCart));
    }

    @ReactMethod
    public void trackHotelRentalProgress(ReadableMap hotelRentalProgress) {
        ixleza.trackHotelRentalProgress(mapToHotelRentalProgress(hotelRentalProgress));
    }

    @ReactMethod
    public void trackHotelRentalAddToCart(ReadableMap hotelRentalAddToCart) {
        ixleza.trackHotelRentalAddToCart(mapToHotelRentalAddToCart(hotelRentalAddToCart));
    }

    @ReactMethod
    public void trackRentalPurchase(ReadableMap rentalOrder) {
        ixleza.trackRentalPurchase(mapToRentalPurchase(rentalOrder));
    }

    /**
     * The duration is narrowed to int and then widened to double before it goes to the callback,
     * so any fractional part is dropped: 12.7 reaches JavaScript as 12.
     */
    @ReactMethod
    public void getVisitDuration(Callback callback) {
        callback.invoke((double)ixleza.getVisitDuration().intValue());
    }

    /**
     * The JavaScript side passes a LogLevel ordinal, which must be within LogLevel.values().
     */
    @ReactMethod
    public void setLogLevel(Double logLevelIndex) {
        ixleza.setLogLevel(LogLevel.values()[logLevelIndex.intValue()]);
    }

    /**
     * Returns the ordinal, so the value the callback receives can be passed back unchanged to
     * setLogLevel to restore the same level.
     */
    @ReactMethod
    public void getLogLevel(Callback callback) {
        callback.invoke(ixleza.getLogLevel().ordinal());
    }

    @ReactMethod
    public void getIsContextInfoTrackingEnabled(Callback callback) {
        callback.invoke(ixleza.getIsContextInfoTrackingEnabled());
    }

    @ReactMethod
    public void setIsContextInfoTrackingEnabled(boolean isContextInfoTrackingEnabled) {
        ixleza.setIsContextInfoTrackingEnabled(isContextInfoTrackingEnabled);
    }

    @ReactMethod
    public void trackAppPushTokenSet(String token) {
        ixleza.trackAppPushTokenSet(token);
    }

    @ReactMethod
    public void trackAppPushOptIn() {
        ixleza.trackAppPushOptIn();
    }

    @ReactMethod
    public void trackAppPushOptOut() {
        ixleza.trackAppPushOptOut();
    }

    /**
     * The push payload is turned into a nested Map<String, Object>, with numbers as Double and
     * sub-objects as Maps, before it goes to the SDK.
     */
    @ReactMethod
    public void trackAppPushDelivered(ReadableMap pushPayload) {
        Map<String, Object> payloadAsMap = convertReadableMapToMap(pushPayload);
        // convertReadableMapToMap returns null only for a null payload, and in that case nothing
        // is tracked.
        if (payloadAsMap != null) { ixleza.trackAppPushDelivered(payloadAsMap); }
    }

    @ReactMethod
    public void trackAppPushOpened(ReadableMap pushPayload) {
        Map<String, Object> payloadAsMap = convertReadableMapToMap(pushPayload);
        if (payloadAsMap != null) { ixleza.trackAppPushOpened(payloadAsMap); }
    }

    /**
     * A malformed URL is caught and printed, and no link is tracked for it.
     */
    @ReactMethod
    public void trackLink(String url) {
        try {
            URL runnableUrl = new URL(url);
            ixleza.trackLink(runnableUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an emit-click link event when the flag is true, and a plain trackLink call otherwise.
     */
    @ReactMethod
    public void trackLinkWithEmitClick(String url, Boolean emitClickValue) {
        try {
            URL runnableUrl = new URL(url);
            if (emitClickValue) {
                ixleza.trackLinkWithEmitClick(runnableUrl);
            } else {
                ixleza.trackLink(runnableUrl);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the omit-non-Ixleza variant when the flag is true, and a plain trackLink call
     * otherwise.
     */
    @ReactMethod
    public void trackLinkWithOmitNonIxlezaLink(String url, Boolean omitNonIxlezaLinkValue) {
        try {
            URL runnableUrl = new URL(url);
            if (omitNonIxlezaLinkValue) {
                ixleza.trackLinkOmitNonIxlezaLink(runnableUrl);
            } else {
                ixleza.trackLink(runnableUrl);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

 /**
  * Both flags go straight to the three-argument trackLink instead of choosing a method by
  * branching, unlike the two single-flag variants above.
  */
 @ReactMethod
    public void trackLinkWithEmitClickAndOmitNonIxlezaLink(String url, Boolean emitClickValue, Boolean omitNonIxlezaLinkValue) {
        try {
            URL runnableUrl = new URL(url);
            ixleza.trackLink(runnableUrl, emitClickValue, omitNonIxlezaLinkValue);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the category that both trackViewCategory and trackViewSearch send, reading url, title
     * and itemIds from the map.
     */
    public co.ixleza.sdk.ProductCategory mapToCategory(ReadableMap category) {
        URL url = null;

        // If the URL cannot be parsed, the stack trace is printed and the category is still built,
        // with a null url.
        try {
            url = new URL(category.getString(urlKey));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String title = category.hasKey(titleKey) ? category.getString(titleKey) : null;
        List<String> itemIds = null;

        // A missing or empty itemIds array leaves itemIds as an empty list rather than null.
        ReadableArray readableArray = category.hasKey(itemIdsKey) ? category.getArray(itemIdsKey) : null;
        itemIds = new ArrayList<String>();
        Object[] arr = null;

        if (readableArray != null && readableArray.size() > 0) {
            arr = toArray(readableArray);

            for (Object obj : arr) {
                // Items go through toArray, which turns numbers into Double, so a numeric id 12
                // becomes the string "12.0" while a string "12" stays "12".
                itemIds.add(obj.toString());
            }
        }

        return new ProductCategory(title, url, itemIds);
    }

    /**
     * Turns each array entry into a CustomOrder that pairs an optional per-order website id with
     * an order built by mapToOrder.
     */
    public List<CustomOrder> arrayToCustomOrders(ReadableArray orders) {
        List<CustomOrder> result = new ArrayList<CustomOrder>();

        for(int i = 0; i < orders.size(); i++) {
            ReadableMap orderMap = orders.getMap(i);
            // The website id is truncated to Long, and it stays null when the entry has no
            // websiteId key.
            Long websiteId = orderMap.hasKey(websiteIdKey) ? Double.valueOf(orderMap.getDouble(websiteIdKey)).longValue() : null;
            ReadableMap currentOrderMap = orderMap.hasKey(orderKey) ? orderMap.getMap(orderKey) : null;

            // Entries without an order map are skipped, so [{websiteId: 5, order: {...}},
            // {websiteId: 6}] yields a list of one CustomOrder.
            if (currentOrderMap != null) {
                Order currentOrder = mapToOrder(currentOrderMap);
                CustomOrder currentCustomOrder = new CustomOrder(websiteId, currentOrder);
                result.add(currentCustomOrder);
            }
        }

        return result;
    }

    /**
     * Assembles an Order from the invoice, payment method, products, customer, coupons and goal,
     * and is shared by trackPurchase, arrayToCustomOrders and mapToRentalPurchase.
     */
    public Order mapToOrder(ReadableMap order) {
        String orderId = order.hasKey(orderIdKey) ? order.getString(orderIdKey) : null;

        ReadableMap invoiceMap = order.hasKey(invoiceKey) ? order.getMap(invoiceKey) : null;
        // An Invoice is always created, even with no invoice map, in which case all its fields are
        // null.
        Double amount = invoiceMap != null && invoiceMap.hasKey(amountKey) ? invoiceMap.getDouble(amountKey) : null;
        Double tax = invoiceMap != null && invoiceMap.hasKey(taxKey) ? invoiceMap.getDouble(taxKey) : null;
        Double shipping = invoiceMap != null && invoiceMap.hasKey(shippingKey) ? invoiceMap.getDouble(shippingKey) : null;
        Double totalDiscount = invoiceMap != null && invoiceMap.hasKey(totalDiscountKey) ? invoiceMap.getDouble(totalDiscountKey) : null;
        // The currency is sent as an ordinal and cast to int before the lookup: 2.0 selects
        // Currency.values()[2].
        Currency currency = invoiceMap != null && invoiceMap.hasKey(currencyKey) ? Currency.values()[(int)invoiceMap.getDouble(currencyKey)] : null;
        Invoice invoice = new Invoice(amount, tax, shipping, totalDiscount, currency);

        String paymentMethod = order.hasKey(paymentMethodKey) ? order.getString(paymentMethodKey) : null;

        List<Product> products = new ArrayList<Product>();
        // Products are read without a hasKey check, and each element is converted by mapToProduct
        // in array order.
        ReadableArray productsArray = order.getArray(productsKey);

        for(int i = 0; i < productsArray.size(); i++) {
            ReadableMap currentProductMap = productsArray.getMap(i);
            Product currentProduct = mapToProduct(currentProductMap);
            products.add(currentProduct);
        }

        ReadableMap customerMap = order.hasKey(customerKey) ? order.getMap(customerKey)  : null;
        String email = customerMap != null && customerMap.hasKey(emailKey) ? customerMap.getString(emailKey) : null;
        Boolean isHashed = customerMap != null && customerMap.hasKey(isHashedKey) ? customerMap.getBoolean(isHashedKey) : null;
        Customer customer = null;

        // isHashed stays null when there is no customer map or no isHashed key: an order without a
        // customer map has no customer, and a customer without the flag is taken as not hashed.
        if (customerMap != null && Boolean.TRUE.equals(isHashed)) {
            // A hashed customer keeps the phone as the String it was sent as.
            customer = customerMap.hasKey(phoneKey) ? Customer.createHashedCustomer(email, customerMap.getString(phoneKey)) : Customer.createHashedCustomer(email);
        } else if (customerMap != null) {
            // A plain customer's phone is read as a number and cast to long: 5551234567.0 becomes
            // 5551234567L.
            customer = customerMap.hasKey(phoneKey) ? Customer.createCustomer(email, (long)customerMap.getDouble(phoneKey)) : Customer.createCustomer(email);
        }

        ReadableArray couponsArray = order.hasKey(couponsKey)  ? order.getArray(couponsKey)  : null;
        List<String> coupons = new ArrayList<String>();
        Object[] arr = null;

        // toArray returns an empty array for a missing (null) or empty coupons array, so coupons
        // then becomes an empty list. Numeric coupons turn into strings such as "10.0".
        arr = toArray(couponsArray);

        for (Object obj : arr) {
            coupons.add(obj.toString());
        }

        String goal = order.hasKey(goalKey) ? order.getString(goalKey) : null;

        return new Order(orderId, invoice, paymentMethod, products, customer, coupons, goal);
    }

    /**
     * Each nested part falls back to a default when its key is missing: an empty options list, a
     * false one-way flag, and the empty() instances of details, request and account.
     */
    public CarRentalProgress mapToCarRentalProgress(ReadableMap carRentalProgress) {
        List<String> options = new ArrayList<String>();
        // A missing options key is replaced with an empty array, so the loop adds nothing and
        // options is an empty list.
        ReadableArray optionsArray = carRentalProgress.hasKey(optionsKey) ? carRentalProgress.getArray(optionsKey) : new WritableNativeArray();

        if (optionsArray != null) {
            for (int i = 0; i < optionsArray.size(); i++) {
                // Options are read with getString, so every element is expected to be a string.
                options.add(optionsArray.getString(i));
            }
        }

        Boolean isOneWay = carRentalProgress.hasKey(isRentalOneWayKey) ? carRentalProgress.getBoolean(isRentalOneWayKey) : false;
        RentalDetails details = carRentalProgress.hasKey(detailsKey) ? mapToRentalDetails(carRentalProgress.getMap(detailsKey)) : RentalDetails.empty();
        CarRentalRequest request = carRentalProgress.hasKey(requestKey) ? mapToCarRentalRequest(carRentalProgress.getMap(requestKey)) : CarRentalRequest.empty();
        RentalAccount account = carRentalProgress.hasKey(accountKey) ? mapToRentalAccount(carRentalProgress.getMap(accountKey)) : RentalAccount.empty();

        return new CarRentalProgress(options, isOneWay, details, request, account);
    }

    /**
     * Same defaults as the car progress mapping, except that a single selected option replaces the
     * options list and defaults to an empty string.
     */
    public CarRentalAddToCart mapToCarRentalAddToCart(ReadableMap carRentalAddToCart) {
        String selectedOption = carRentalAddToCart.hasKey(selectedOptionKey) ? carRentalAddToCart.getString(selectedOptionKey) : "";
        Boolean isOneWay = carRentalAddToCart.hasKey(isRentalOneWayKey) ? carRentalAddToCart.getBoolean(isRentalOneWayKey) : false;
        RentalDetails details = carRentalAddToCart.hasKey(detailsKey) ? mapToRentalDetails(carRentalAddToCart.getMap(detailsKey)) : RentalDetails.empty();
        CarRentalRequest request = carRentalAddToCart.hasKey(requestKey) ? mapToCarRentalRequest(carRentalAddToCart.getMap(requestKey)) : CarRentalRequest.empty();
        RentalAccount account = carRentalAddToCart.hasKey(accountKey) ? mapToRentalAccount(carRentalAddToCart.getMap(accountKey)) : RentalAccount.empty();

        return new CarRentalAddToCart(selectedOption, isOneWay, details, request, account);
    }

    /**
     * Mirrors the car progress mapping with a hotel request and no one-way flag, and adds an
     * optional room count.
     */
    public HotelRentalProgress mapToHotelRentalProgress(ReadableMap hotelRentalProgress) {
        List<String> options = new ArrayList<String>();

        ReadableArray optionsArray = hotelRentalProgress.hasKey(optionsKey) ? hotelRentalProgress.getArray(optionsKey) : new WritableNativeArray();

        if (optionsArray != null) {
            for (int i = 0; i < optionsArray.size(); i++) {
                options.add(optionsArray.getString(i));
            }
        }

        RentalDetails details = hotelRentalProgress.hasKey(detailsKey) ? mapToRentalDetails(hotelRentalProgress.getMap(detailsKey)) : RentalDetails.empty();
        HotelRentalRequest request = hotelRentalProgress.hasKey(requestKey) ? mapToHotelRentalRequest(hotelRentalProgress.getMap(requestKey)) : HotelRentalRequest.empty();
        RentalAccount account = hotelRentalProgress.hasKey(accountKey) ? mapToRentalAccount(hotelRentalProgress.getMap(accountKey)) : RentalAccount.empty();
        // Unlike most other defaults, a missing roomsCount stays null rather than 0.
        Integer roomsCount = hotelRentalProgress.hasKey(roomsCountKey) ? hotelRentalProgress.getInt(roomsCountKey) : null;

        return new HotelRentalProgress(options, details, request, account, roomsCount);
    }

    /**
     * Builds a hotel add-to-cart event: the selected option defaults to an empty string, and
     * roomsCount stays null when absent.
     */
    public HotelRentalAddToCart mapToHotelRentalAddToCart(ReadableMap hotelRentalAddToCart) {
        String selectedOption = hotelRentalAddToCart.hasKey(selectedOptionKey) ? hotelRentalAddToCart.getString(selectedOptionKey) : "";
        RentalDetails details = hotelRentalAddToCart.hasKey(detailsKey) ? mapToRentalDetails(hotelRentalAddToCart.getMap(detailsKey)) : RentalDetails.empty();
        HotelRentalRequest request = hotelRentalAddToCart.hasKey(requestKey) ? mapToHotelRentalRequest(hotelRentalAddToCart.getMap(requestKey)) : HotelRentalRequest.empty();
        RentalAccount account = hotelRentalAddToCart.hasKey(accountKey) ? mapToRentalAccount(hotelRentalAddToCart.getMap(accountKey)) : RentalAccount.empty();
        Integer roomsCount = hotelRentalAddToCart.hasKey(roomsCountKey) ? hotelRentalAddToCart.getInt(roomsCountKey) : null;
        return new HotelRentalAddToCart(selectedOption, details, request, account, roomsCount);
    }

    /**
     * Wraps an Order built by mapToOrder with the account type and affiliate number for a rental
     * purchase.
     */
    public RentalOrder mapToRentalPurchase(ReadableMap rentalOrder) {
        // A missing account type defaults to LEISURE, and a present one is read as an int ordinal.
        AccountType accountType =  rentalOrder.hasKey(accountTypeKey) ? AccountType.values()[rentalOrder.getInt(accountTypeKey)] : AccountType.LEISURE;
        Order order = mapToOrder(rentalOrder.hasKey(orderKey) ? rentalOrder.getMap(orderKey) : null);
        String affiliateNumber = rentalOrder.hasKey(affiliateNumberKey) ? rentalOrder.getString(affiliateNumberKey) : null;
        return new RentalOrder(accountType, order, affiliateNumber);
    }

    /**
     * Defaults to no ancillary items, and leaves url, title, step number and travelers count null
     * when they are absent.
     */
    public RentalDetails mapToRentalDetails(ReadableMap rentalDetails) {
        Boolean ancillaryItems = rentalDetails.hasKey(ancillaryItemsKey) ? rentalDetails.getBoolean(ancillaryItemsKey) : false;

        URL url = null;

        try {
            // The URL is parsed only when present. A malformed one prints its stack trace and
            // leaves url null instead of failing the event.
            url = rentalDetails.hasKey(urlKey) ? new URL(rentalDetails.getString(urlKey)) : null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String title = rentalDetails.hasKey(titleKey) ? rentalDetails.getString(titleKey) : null;
        Integer stepNumber = rentalDetails.hasKey(stepNumberKey) ? rentalDetails.getInt(stepNumberKey) : null;
        Integer travelersCount = rentalDetails.hasKey(travelersCountKey) ? rentalDetails.getInt(travelersCountKey) : null;

        return new RentalDetails(ancillaryItems, url, title, stepNumber, travelersCount);
    }

    public CarRentalRequest mapToCarRentalRequest(ReadableMap carRentalRequest) {
        // Timestamps arrive as JavaScript millisecond numbers and are truncated to long. Each
        // missing one is replaced separately with the current time, so a request with neither gets
        // two nearly equal times.
        Long startTimestamp = carRentalRequest.hasKey(startTimestampKey) ? ((Double)carRentalRequest.getDouble(startTimestampKey)).longValue() : (new Date(System.currentTimeMillis())).getTime();
        Long endTimestamp = carRentalRequest.hasKey(endTimestampKey) ? ((Double)carRentalRequest.getDouble(endTimestampKey)).longValue() : (new Date(System.currentTimeMillis())).getTime();
        // A missing start location becomes a location with empty code and title, but a missing
        // drop-off location stays null.
        RentalLocation startLocation = carRentalRequest.hasKey(startLocationKey) ? mapToRentalLocation(carRentalRequest.getMap(startLocationKey)) :  new RentalLocation("", "");
        RentalLocation dropOffLocation = carRentalRequest.hasKey(dropOffLocationKey) ? mapToRentalLocation(carRentalRequest.getMap(dropOffLocationKey)) :  null;
        String carCode = carRentalRequest.hasKey(carCodeKey) ? carRentalRequest.getString(carCodeKey) :  null;

        return new CarRentalRequest(startTimestamp, endTimestamp, startLocation, dropOffLocation, carCode);
    }

    /**
     * Both code and title default to empty strings, so the result never holds null for either
     * field.
     */
    public RentalLocation mapToRentalLocation(ReadableMap location) {
        String code = location.hasKey(locationCodeKey) ? location.getString(locationCodeKey) : "";
        String title = location.hasKey(titleKey) ? location.getString(titleKey) : "";
        return new RentalLocation(code, title);
    }

    /**
     * Defaults are LEISURE for the account type, 0 for age and an empty country, while the
     * affiliate number stays null when absent.
     */
    public RentalAccount mapToRentalAccount(ReadableMap rentalAccount) {
        AccountType type =  rentalAccount.hasKey(accountTypeKey) ? AccountType.values()[rentalAccount.getInt(accountTypeKey)] : AccountType.LEISURE;
        Integer age =  rentalAccount.hasKey(ageKey) ? rentalAccount.getInt(ageKey) : 0;
        String affiliateNumber = rentalAccount.hasKey(affiliateNumberKey) ? rentalAccount.getString(affiliateNumberKey) : null;
        String countryOfResidence = rentalAccount.hasKey(countryOfResidenceKey) ? rentalAccount.getString(countryOfResidenceKey) : "";
        return new RentalAccount(type, age, affiliateNumber, countryOfResidence);
    }

    /**
     * Uses the same timestamp defaults as the car request, and falls back to
     * RentalLocation.empty() for a missing location.
     */
    public HotelRentalRequest mapToHotelRentalRequest(ReadableMap hotelRentalRequest) {
        Long startTimestamp = hotelRentalRequest.hasKey(startTimestampKey) ? ((Double)hotelRentalRequest.getDouble(startTimestampKey)).longValue() : (new Date(System.currentTimeMillis())).getTime();
        Long endTimestamp = hotelRentalRequest.hasKey(endTimestampKey) ? ((Double)hotelRentalRequest.getDouble(endTimestampKey)).longValue() : (new Date(System.currentTimeMillis())).getTime();
        RentalLocation rentalLocation = hotelRentalRequest.hasKey(rentalLocationKey) ? mapToRentalLocation(hotelRentalRequest.getMap(rentalLocationKey)) :  RentalLocation.empty();

        return new HotelRentalRequest(startTimestamp, endTimestamp, rentalLocation);
    }

    /**
     * Each missing field becomes null, so a product map with only a skuId gives a Product with a
     * null id, price and quantity.
     */
    public Product mapToProduct(ReadableMap product) {
        String productId = product.hasKey(productIdKey) ? product.getString(productIdKey) : null;
        String skuId = product.hasKey(skuIdKey) ? product.getString(skuIdKey) : null;
        Double price = product.hasKey(priceKey) ? product.getDouble(priceKey) : null;
        // The quantity is truncated to Long: 3.0 becomes 3L, and 2.9 would become 2L.
        Long quantity = product.hasKey(quantityKey) ? Double.valueOf(product.getDouble(quantityKey)).longValue() : null;
        return new Product(productId, skuId, price, quantity);
    }

    /**
     * Turns a bridge array into an Object[] by the type of each element, and returns a zero-length
     * array for null or empty input, so callers can loop over the result without a null check.
     */
    private Object[] toArray(ReadableArray readableArray) {
        Object[] values = new Object[0];

        if(readableArray != null && readableArray.size() > 0){
            values = new Object[readableArray.size()];

            for(int i=0; i<readableArray.size(); i++){
                switch(readableArray.getType(i)){
                    case Null:
                        values[i] = null;
                        break;
                    case Boolean:
                        values[i] = readableArray.getBoolean(i);
                        break;
                    case Number:
                        // Every number, including a whole one, is stored as Double, which is why
                        // callers that use toString() see "5.0" for 5.
                        values[i] = readableArray.getDouble(i);
                        break;
                    case String:
                        values[i] = readableArray.getString(i);
                        break;
                }
            }
        }

        return values;
    }

    /**
     * Copies a bridge map into a HashMap, recursing into nested maps, so the SDK receives plain
     * Java objects. A JavaScript null value is stored as a key mapped to null rather than left
     * out.
     */
    Map<String, Object> convertReadableMapToMap(ReadableMap readableMap) {
        if (readableMap == null) { return null; }
        Map<String, Object> resultMap = new HashMap<>();

        ReadableMapKeySetIterator readableMapKeySetIterator = readableMap.keySetIterator();

        while (readableMapKeySetIterator.hasNextKey()) {
            String key = readableMapKeySetIterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    resultMap.put(key, null);
                    break;
                case Boolean:
                    resultMap.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    resultMap.put(key, readableMap.getDouble(key));
                    break;
                case String:
                    resultMap.put(key, readableMap.getString(key));
                    break;
                case Map:
                    // The recursion builds a separate HashMap for each nested object, so the
                    // nested push payload keeps its structure.
                    resultMap.put(key, convertReadableMapToMap(readableMap.getMap(key)));
                    break;
            }
        }

        return resultMap;
    }
}
