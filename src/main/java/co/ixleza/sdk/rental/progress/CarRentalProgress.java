/*
 * Holds one step of a car rental search: the options shown, whether the trip is one-way, the page
 * details, the request and the account. The constructor unboxes the one-way Boolean into a
 * primitive field, so passing null throws a NullPointerException. The options list is kept by
 * reference.
 */
package co.ixleza.sdk.rental.progress;

import co.ixleza.sdk.rental.base.CarRentalRequest;
import co.ixleza.sdk.rental.base.RentalAccount;
import co.ixleza.sdk.rental.base.RentalDetails;

import java.util.Collections;
import java.util.List;

/**
 * A step of the car rental funnel: the options shown, the trip and the traveler.
 */
public class CarRentalProgress {
    List<String> options;
    boolean isRentalOneWay;
    RentalDetails details;
    CarRentalRequest request;
    RentalAccount account;

    public CarRentalProgress(List<String> options, Boolean isRentalOneWay, RentalDetails details, CarRentalRequest request, RentalAccount account) {
        this.options = options;
        this.isRentalOneWay = isRentalOneWay;
        this.details = details;
        this.request = request;
        this.account = account;
    }

    public static CarRentalProgress empty() {
        // The placeholder's list is Collections.emptyList(), so isValid() returns false for it.
        return new CarRentalProgress(Collections.<String>emptyList(), false, RentalDetails.empty(), CarRentalRequest.empty(), RentalAccount.empty());
    }

    /**
     * Valid when there is at least one option and the page has a URL.
     */
    public boolean isValid() {
        // For example, options ["a"] with a page URL is valid even when the request or account is
        // null.
        return options != null && !options.isEmpty() && details != null && details.getUrl() != null;
    }

    public List<String> getOptions() {
        return options;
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
