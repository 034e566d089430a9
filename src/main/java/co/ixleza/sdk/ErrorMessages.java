/*
 * Turns possibly-null orders, categories and field values into one validation message. A null or
 * empty argument is answered here with a fixed message, while anything present goes to the order
 * validators. The field-based checks never short-circuit on null; they pass blanks instead.
 */
package co.ixleza.sdk;

import co.ixleza.sdk.rental.order.RentalOrder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmStatic;

/**
 * Validation message constants, with static Java wrappers around the order validators, which
 * name the first problem found.
 */
public final class ErrorMessages {
    public static final String EMPTY_EMAIL = "Email should not be empty.";
    public static final String INVALID_PHONE = "Invalid phone number.";
    public static final String EMPTY_ITEM_ID = "ItemId should not be empty.";
    public static final String EMPTY_ORDER = "Order should not be empty.";

    /**
     * Each describe wrapper delegates to a validator; a missing argument is described as empty.
     */
    @JvmStatic
    public static final String describeOrder(Order order) {
        return order == null ? EMPTY_ORDER : OrderValidatorKtKt.validateOrder(order);
    }

    @JvmStatic
    public static final String describeProductCategory(ProductCategory category) {
        // The null case uses a literal message, not one of the constants above.
        return category == null ? "Category should not be empty." : OrderValidatorKtKt.validateCategory(category);
    }

    @JvmStatic
    public static final String describeRentalOrder(RentalOrder rentalOrder) {
        return rentalOrder == null ? EMPTY_ORDER : OrderValidatorKtKt.validateRentalOrder(rentalOrder);
    }

    @JvmStatic
    public static final String describeCustomOrders(List<? extends CustomOrder> orders) {
        // A null list and an empty list both yield EMPTY_ORDER; otherwise the list is copied into
        // an ArrayList<CustomOrder>, dropping the wildcard element type before validation.
        return orders == null || orders.isEmpty() ? EMPTY_ORDER : OrderValidatorKtKt.validateCustomOrders(new ArrayList<CustomOrder>(orders));
    }

    @JvmStatic
    public static final String describeThreeFields(String groupFeedCode, String itemId, String storeId) {
        // Null fields become empty strings, so describeThreeFields(null, "A1", null) validates
        // ("", "A1", "").
        return OrderValidatorKtKt.validateGroupFeedItem(orEmpty(groupFeedCode), orEmpty(itemId), orEmpty(storeId));
    }

    @JvmStatic
    public static final String describeTwoFields(String code, String itemId) {
        return OrderValidatorKtKt.validateItemGroup(orEmpty(code), orEmpty(itemId));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
