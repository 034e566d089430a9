/*
 * Holds the car a traveler put in the cart, with the rental page details, the trip request and the
 * account. The constructor unboxes the one-way Boolean into a primitive field, so passing null
 * throws a NullPointerException. empty() builds a placeholder from the other types' empty()
 * values, and isValid() rejects it because its selected option is the empty string.
 */
package co.ixleza.sdk.rental.addToCart;

import co.ixleza.sdk.rental.base.CarRentalRequest;
import co.ixleza.sdk.rental.base.RentalAccount;
import co.ixleza.sdk.rental.base.RentalDetails;

/**
 * The car the traveler put in the cart, with the trip and the traveler.
 */
public class CarRentalAddToCart {
    String selectedOption;
    boolean isRentalOneWay;
    RentalDetails details;
    CarRentalRequest request;
    RentalAccount account;

    public CarRentalAddToCart(String selectedOption, Boolean isRentalOneWay, RentalDetails details, CarRentalRequest request, RentalAccount account) {
        this.selectedOption = selectedOption;
        this.isRentalOneWay = isRentalOneWay;
        this.details = details;
        this.request = request;
        this.account = account;
    }

    public static CarRentalAddToCart empty() {
        return new CarRentalAddToCart("", false, RentalDetails.empty(), CarRentalRequest.empty(), RentalAccount.empty());
    }

    /**
     * Valid when an option is selected and the page has a URL.
     */
    public boolean isValid() {
        // Details must be non-null before getUrl is called. A null request or account still
        // passes: for example, option "x" with a page URL is valid.
        return selectedOption != null && !selectedOption.isEmpty() && details != null && details.getUrl() != null;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public boolean isRentalOneWay() {
        return isRentalOneWay;
    }

    public RentalDetails getDetails() {
        return details;
    }

    public CarRentalRequest getRequest() {
        return request;
    }

    public RentalAccount getAccount() {
        return account;
    }
}
