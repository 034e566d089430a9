/*
 * Wraps an Order with the traveler's account type and affiliate number, stored as given with no
 * checks.
 */
package co.ixleza.sdk.rental.order;

import co.ixleza.sdk.Order;
import co.ixleza.sdk.rental.base.AccountType;

/**
 * A rental purchase: the order, the traveler's account type and an optional affiliate number.
 */
public class RentalOrder {
    AccountType accountType;
    Order order;
    String affiliateNumber;

    public RentalOrder(AccountType accountType, Order order, String affiliateNumber) {
        this.accountType = accountType;
        this.order = order;
        this.affiliateNumber = affiliateNumber;
    }

    public static RentalOrder empty() {
        // The placeholder is a leisure order on Order.empty() with a null affiliate number,
        // matching RentalAccount.empty()'s defaults.
        return new RentalOrder(AccountType.LEISURE, Order.empty(), null);
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public Order getOrder() {
        return order;
    }

    public String getAffiliateNumber() {
        return affiliateNumber;
    }
}
