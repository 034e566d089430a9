package co.ixleza.sdk;

import co.ixleza.sdk.rental.order.RentalOrder;

import java.util.List;

import kotlin.jvm.JvmStatic;

/**
 * Validation message constants, with static Java wrappers around the companion's describe methods.
 */
public final class ErrorMessages {
    public static final String EMPTY_EMAIL = "Email should not be empty.";
    public static final String INVALID_PHONE = "Invalid phone number.";
    public static final String EMPTY_ITEM_ID = "ItemId should not be empty.";
    public static final ValidationMessages Companion = new ValidationMessages(null);

    /**
     * Each describe wrapper delegates to Companion so Java can call it statically.
     */
    @JvmStatic
    public static final String describeOrder(Order order) {
        return Companion.describeOrder(order);
    }

    @JvmStatic
    public static final String describeProductCategory(ProductCategory category) {
        return Companion.describeProductCategory(category);
    }

    @JvmStatic
    public static final String describeRentalOrder(RentalOrder rentalOrder) {
        return Companion.describeRentalOrder(rentalOrder);
    }

    @JvmStatic
    public static final String describeCustomOrders(List<? extends CustomOrder> orders) {
        return Companion.describeCustomOrders(orders);
    }

    /**
     * Describes the three identifiers of an item.
     */
    @JvmStatic
    public static final String describeThreeFields(String groupFeedCode, String itemId, String storeId) {
        return Companion.describeThreeFields(groupFeedCode, itemId, storeId);
    }

    @JvmStatic
    public static final String describeTwoFields(String code, String itemId) {
        return Companion.describeTwoFields(code, itemId);
    }
}
