/*
 * Maps objects to and from org.json values by reflection over each class's own declared fields,
 * using field names as JSON keys and skipping static and transient fields. fromJSON fills a
 * starting instance given by the caller, usually a type's empty() value, and recurses into nested
 * objects and list elements, which newInstance creates. The typed *FromJSON helpers only choose
 * that starting instance. toJSON walks the same fields the other way, so both sides share
 * conventions: dates as DATE_PREFIX plus epoch milliseconds, enums by name, maps as JSON objects,
 * and null values or empty lists left out.
 */
package co.ixleza.sdk;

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

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonSerializer {
    private static final String DATE_PREFIX = "@date";
    /**
     * Values of these types are copied as they are. Long, Double and Float are checked earlier
     * when reading, so they get parsed from text instead.
     */
    private static final List SIMPLE_TYPES = Arrays.asList(int.class, float.class, double.class, boolean.class, long.class, String.class, Integer.class, Boolean.class, Long.class, Float.class, Double.class);

    /**
     * Tells toJSON whether a boxed Float or Double is NaN, which org.json refuses to store; any
     * other object, including null, gives false.
     */
    public static boolean isNaNNumber(Object value){
        if(value instanceof Float){
            return Float.isNaN((Float) value);
        } else if (value instanceof Double){
            return  Double.isNaN((Double) value);
        } else {
            return false;
        }
    }

    public static CarRentalAddToCart carRentalAddToCartFromJSON(JSONObject json) {
        return fromJSON(json, CarRentalAddToCart.empty());
    }

    public static CarRentalProgress carRentalProgressFromJSON(JSONObject json) {
        return fromJSON(json, CarRentalProgress.empty());
    }

    public static Customer customerFromJSON(JSONObject json) {
        return fromJSON(json, Customer.empty());
    }

    /**
     * Fills instance from json and returns that same object. Only fields whose keys are present
     * are touched, so absent keys keep the values the instance already had. Any exception, such as
     * a JSON value whose type does not fit the field, is printed and ends the loop, leaving later
     * fields as they were; nothing is thrown to the caller.
     */
    public static <T> T fromJSON(JSONObject json, T instance) {
        try {
            // getDeclaredFields lists only this class's own fields, so fields inherited from a
            // superclass are neither read here nor written by toJSON.
            for (Field field : instance.getClass().getDeclaredFields()) {
                if (Modifier.isTransient(field.getModifiers()) ||
                        Modifier.isStatic(field.getModifiers())) {
                    continue;
                }

                String fieldName = field.getName();
                // Lets reflection write the field even when it is private.
                field.setAccessible(true);

                // opt returns null for a missing key, so such a field keeps its starting value.
                Object value = json.opt(fieldName);
                if (value == null) {
                    continue;
                }

                String valueString = value.toString();
                if (valueString == "null") {
                    continue;
                }

                // Dates are recognised by the text of the value, not by the field type: for
                // "@date1500" the prefix is removed and the field gets new Date(1500).
                if (valueString.startsWith(DATE_PREFIX)) {
                    String dateString = valueString.replace(DATE_PREFIX, "");
                    long milliseconds = Long.parseLong(dateString);
                    field.set(instance, new Date(milliseconds));

                } else if (Long.class.equals(field.getType())) {
                    // Long fields parse the value's text, so a JSON 5 read as an Integer becomes
                    // 5L; setting the Integer directly on a Long field would throw.
                    field.set(instance, Long.parseLong(valueString));

                } else if (Double.class.equals(field.getType())) {
                    // Parsed from text for the same reason, so a JSON 3 read as an Integer becomes
                    // 3.0.
                    field.set(instance, Double.parseDouble(valueString));

                } else if (Float.class.equals(field.getType()) || float.class.equals(field.getType())) {
                    field.set(instance, Float.parseFloat(valueString));

                } else if (URL.class.equals(field.getType())) {
                    // URLs are rebuilt from their text; a malformed one throws and ends the loop.
                    field.set(instance, new URL(valueString));

                } else if (SIMPLE_TYPES.contains(field.getType())) {
                    // Remaining simple types are stored as read, so the JSON type must already
                    // suit the field, for example a JSON string for a String field.
                    field.set(instance, value);

                } else if (List.class.equals(field.getType())) {
                    // Only fields declared exactly as List take this path, and the value must be a
                    // JSON array.
                    JSONArray jsonArray = (JSONArray) value;

                    // An empty array leaves the instance's existing list in place.
                    if (jsonArray.length() == 0) {
                        continue;
                    }

                    // The field must name its element type, as in List<Product>, because the
                    // element class is taken from the generic declaration.
                    ParameterizedType type = (ParameterizedType) field.getGenericType();
                    Class<?> listClass = (Class<?>) type.getActualTypeArguments()[0];

                    List<Object> newList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Object jsonValue = jsonArray.get(i);

                        // Long and Double elements are parsed from text, like such fields, and
                        // other simple types are added as they are. Anything else must be a JSON
                        // object, which is mapped into a new instance of the element class.
                        if (Long.class.equals(listClass)) {
                            newList.add(Long.parseLong(jsonValue.toString()));
                        } else if (Double.class.equals(listClass)) {
                            newList.add(Double.parseDouble(jsonValue.toString()));
                        } else if (SIMPLE_TYPES.contains(jsonValue.getClass())) {
                            newList.add(jsonValue);
                        } else {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Object newValue = newInstance(listClass);
                            newList.add(fromJSON(jsonObject, newValue));
                        }
                    }
                    field.set(instance, newList);

                } else if (field.getType().isEnum()) {
                    // Enums are read by constant name, the form toJSON writes; an unknown name
                    // throws and ends the loop.
                    field.set(instance, Enum.valueOf((Class) field.getType(), (String) value));

                } else if (Map.class.isAssignableFrom(field.getType())) {
                    // maps are stored as a JSON object keyed by the map's keys, as toJSON
                    // writes them
                    Map newMap = new HashMap();

                    JSONObject mapJSON = (JSONObject) value;
                    for (Iterator<String> keys = mapJSON.keys(); keys.hasNext(); ) {
                        Object key = keys.next();
                        // Values are kept as org.json returns them, so a nested object stays a
                        // JSONObject rather than becoming a typed value.
                        Object val = mapJSON.get((String) key);

                        newMap.put(key, val);
                    }

                    field.set(instance, newMap);

                } else if (HashSet.class.equals(field.getType()) && field.getName().equals("eventModifications")) {
                    // Chosen by both type and field name. Each array element is an object with a
                    // name and an action, plus optional flags and fields.
                    Set<EventModification> modifications = new HashSet<>();

                    JSONArray modificationNodes = (JSONArray) value;
                    for (int i = 0; i < modificationNodes.length(); i++) {
                        JSONObject m = modificationNodes.getJSONObject(i);

                        EventType eventType = EventType.Companion.fromRawValue(m.getString("name"));
                        UpdateMode action = UpdateMode.valueOf(m.getString("action"));

                        // Missing flags default to false for onAllEventNames and true for
                        // onAllTargetData.
                        boolean onAllEventNames = m.optBoolean("onAllEventNames", false);
                        boolean onAllTargetData = m.optBoolean("onAllTargetData", true);
                        EventField targetField = null;
                        String replaceData = m.optString("replaceData", null);
                        EventField replaceField = null;
                        // getString throws when replaceField is absent; catching that leaves
                        // replaceField null. targetField below is handled the same way.
                        try {
                            replaceField = EventField.Companion.findByDesc(m.getString("replaceField"));
                        } catch (JSONException e) { }
                        String targetData = m.optString("targetData", null);
                        try {
                            targetField = EventField.Companion.findByDesc(m.getString("targetField"));
                        } catch (JSONException e) { }

                        EventModification modification = new EventModification(action, eventType, onAllEventNames, onAllTargetData, targetField, targetData, replaceField, replaceData);
                        modifications.add(modification);
                    }

                    field.set(instance, modifications);

                } else {
                    // Any other type is treated as a nested object: newInstance supplies a
                    // starting instance, which is filled recursively. The value must be a JSON
                    // object, or the cast fails.
                    Object newValue = newInstance(field.getType());
                    field.set(instance, fromJSON((JSONObject) value, newValue));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }

    public static HotelRentalAddToCart hotelRentalAddToCartFromJSON(JSONObject json) {
        return fromJSON(json, HotelRentalAddToCart.empty());
    }

    public static HotelRentalProgress hotelRentalProgressFromJSON(JSONObject json) {
        return fromJSON(json, HotelRentalProgress.empty());
    }

    /**
     * Returns a starting instance for clazz. The listed types use their empty() value, and
     * AccountType uses its BUSINESS constant. Any other class needs an accessible no-argument
     * constructor for Class.newInstance.
     */
    public static <T> Object newInstance(Class<T> clazz) throws IllegalAccessException, InstantiationException {
        if (Invoice.class.equals(clazz)) {
            return Invoice.empty();

        } else if (Customer.class.equals(clazz)) {
            return Customer.empty();

        } else if (Product.class.equals(clazz)) {
            return Product.empty();

        } else if (RentalDetails.class.equals(clazz)) {
            return RentalDetails.empty();

        } else if (RentalAccount.class.equals(clazz)) {
            return RentalAccount.empty();

        } else if (CarRentalRequest.class.equals(clazz)) {
            return CarRentalRequest.empty();

        } else if (RentalLocation.class.equals(clazz)) {
            return RentalLocation.empty();

        } else if (AccountType.class.equals(clazz)) {
            return AccountType.BUSINESS;

        } else if (RentalOrder.class.equals(clazz)) {
            return RentalOrder.empty();

        } else if (Order.class.equals(clazz)) {
            return Order.empty();

        } else if (HotelRentalRequest.class.equals(clazz)) {
            return HotelRentalRequest.empty();

        } else if (HotelRentalProgress.class.equals(clazz)) {
            return HotelRentalProgress.empty();

        } else {
            return clazz.newInstance();
        }
    }

    public static Order orderFromJSON(JSONObject json) {
        return fromJSON(json, Order.empty());
    }

    public static ProductCategory productCategoryFromJSON(JSONObject json) {
        return fromJSON(json, ProductCategory.empty());
    }

    public static RentalOrder rentalOrderFromJSON(JSONObject json) {
        return fromJSON(json, RentalOrder.empty());
    }

    /**
     * Builds a JSON object from the instance's own non-static, non-transient fields, keyed by
     * field name, and leaves null fields out. As in fromJSON, an exception is printed and the
     * object built so far is returned.
     */
    public static <T> JSONObject toJSON(T instance) {
        JSONObject returnJSON = new JSONObject();
        try {
            for (Field field : instance.getClass().getDeclaredFields()) {

                if (Modifier.isTransient(field.getModifiers()) ||
                        Modifier.isStatic(field.getModifiers())) {
                    continue;
                }

                String fieldName = field.getName();
                field.setAccessible(true);

                Object value = field.get(instance);
                if (value == null) {
                    continue;
                }

                // Simple values go in unchanged, except that NaN is replaced by 0 because org.json
                // rejects it.
                if (SIMPLE_TYPES.contains(field.getType())) {
                    if (isNaNNumber(value)){
                        value = 0;
                    }
                    returnJSON.put(fieldName, value);

                } else if (Date.class.equals(field.getType())) {
                    // Matches the form fromJSON reads, so a Date of 1500 ms becomes "@date1500".
                    returnJSON.put(fieldName, DATE_PREFIX + ((Date) value).getTime());

                } else if (List.class.equals(field.getType())) {
                    // Empty lists are left out, so reading back keeps the target's own default
                    // list.
                    List list = (List) value;
                    if (list.isEmpty()) {
                        continue;
                    }

                    JSONArray listJSON = new JSONArray();
                    for (Object item : list) {
                        // Each element is handled by its own runtime class, not the declared
                        // element type; non-simple elements become nested objects.
                        if (SIMPLE_TYPES.contains(item.getClass())) {
                            if (isNaNNumber(item)){
                                item = 0;
                            }
                            listJSON.put(item);
                        } else {
                            listJSON.put(toJSON(item));
                        }
                    }
                    returnJSON.put(fieldName, listJSON);

                } else if (Map.class.isAssignableFrom(field.getType())) {
                    Map map = (Map) value;

                    if (map.isEmpty()) {
                        continue;
                    }

                    // Keys become strings through toString, and values are put unconverted.
                    JSONObject mapJSON = new JSONObject();
                    for (Object key : map.keySet()) {
                        Object mapValue = map.get(key);
                        mapJSON.put(key.toString(), mapValue);
                    }

                    returnJSON.put(fieldName, mapJSON);

                } else if (field.getType().isEnum()) {
                    Enum enumValue = (Enum) value;

                    returnJSON.put(fieldName, enumValue.name());

                } else {
                    // Any other object, including nested model types, is written recursively.
                    returnJSON.put(fieldName, toJSON(value));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnJSON;
    }

    /**
     * Joins each element's toJSON text inside brackets. Two items give "[{...},{...}]" and an
     * empty list gives "[]".
     */
    public static <T> String toJsonArrayString( List<T> list){
        StringBuilder jsonArrayStr = new StringBuilder("[");
        for (int i = 0 ; i < list.size() ; i++){
            jsonArrayStr.append(toJSON(list.get(i)));
            // Puts a comma after every element except the last.
            if(list.size() > 1 && i < list.size() - 1){
                jsonArrayStr.append(",");
            }
        }
        jsonArrayStr.append("]");

        return jsonArrayStr.toString();

    }
}
