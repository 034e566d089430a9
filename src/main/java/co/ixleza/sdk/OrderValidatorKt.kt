/*
 * Validation helpers that each return the message of the first rule that fails, or null when the
 * input passes. validateOrder checks, in order, the order id, products, invoice amounts, goal,
 * each product, then the customer's email and phone. validateRentalOrder reuses it on the wrapped
 * order, and validateCustomOrders reuses it for each order after its website id.
 */
package co.ixleza.sdk

import co.ixleza.sdk.rental.order.RentalOrder

internal fun validateCategory(category: co.ixleza.sdk.ProductCategory): String? {
    if (category.itemIds.isEmpty()) {
        return "Item IDs should not be empty."
    }
    return null
}

internal fun validateGroupFeedItem(groupId: String, feedId: String, itemId: String): String? {
    if (groupId.isEmpty()) {
        return "Group ID should not be empty."
    }
    if (feedId.isEmpty()) {
        return "Feed ID should not be empty."
    }
    if (itemId.isEmpty()) {
        return "Item ID should not be empty."
    }
    return null
}

internal fun validateItemGroup(itemId: String, groupId: String): String? {
    if (itemId.isEmpty()) {
        return "Item ID should not be empty."
    }
    if (groupId.isEmpty()) {
        return "Group ID should not be empty."
    }
    return null
}

/**
 * Invoice amounts fail only when negative, so zero passes. A null total discount is not checked.
 */
internal fun validateOrder(order: co.ixleza.sdk.Order): String? {
    if (order.orderId.isEmpty()) {
        return "Order ID should not be empty."
    }
    if (order.products.isEmpty()) {
        return "Products should not be empty."
    }
    if (order.invoice.totalDiscount != null) {
        if ((order.invoice.totalDiscount ?: 0.0) < 0.0) {
            return "Invalid invoice total discount."
        }
    }
    if (order.invoice.shipping < 0.0) {
        return "Invalid invoice shipping."
    }
    if (order.invoice.tax < 0.0) {
        return "Invalid invoice tax."
    }
    if (order.invoice.amount < 0.0) {
        return "Invalid invoice amount."
    }
    if (order.goal.isEmpty()) {
        return "Goal should not be empty."
    }
    // Each product is checked in turn, and the first fault ends validation. For example, a product
    // with price -1 and an empty SKU reports the SKU, because that check comes before the price.
    order.products.forEach {
        if (it.productId.isEmpty()) {
            return "Product ID should not be empty."
        }
        if (it.skuId.isEmpty()) {
            return "SKU ID should not be empty."
        }
        if (it.price < 0.0) {
            return "Price should not be negative."
        }
        if (it.quantity < 0L) {
            return "Quantity should not be negative."
        }
    }
    // A null customer fails here as well, since the safe call yields null.
    if (order.customer?.email.isNullOrEmpty()) {
        return "Email should not be empty."
    }
    // A hashed phone only has to be non-empty; the rest of the check is skipped. A plain phone
    // that doesn't parse as a Long is invalid.
    if (order.customer.phone != null) {
        if (order.customer.isHashed) {
            if ((order.customer.phone ?: "").isEmpty()) {
                return "Phone number should not be empty."
            }
            return null
        }
        if (!co.ixleza.sdk.Ixleza.isValidPhoneKey(co.ixleza.sdk.PhoneNumber.fromLong((order.customer.phone ?: "0").toLongOrNull()))) {
            return "Invalid phone number."
        }
    }
    return null
}

internal fun validateRentalOrder(order: RentalOrder): String? {
    val error = validateOrder(order.order)
    error?.let { return error }
    return null
}

/**
 * Returns at the first custom order that fails; an empty list gives null. A website id must be
 * positive, because WebsiteIdFactory returns null for zero or below, and only then is the order
 * itself validated.
 */
internal fun validateCustomOrders(orders: List<co.ixleza.sdk.CustomOrder>): String? {
    orders.forEach {
        if (co.ixleza.sdk.WebsiteIdFactory.createWebsiteId(it.websiteId.toLong()) == null) {
            return "Website ID should not be empty."
        }
        val error = validateOrder(it.order)
        error?.let { return error }
    }
    return null
}
