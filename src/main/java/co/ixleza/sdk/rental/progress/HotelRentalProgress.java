/*
 * Holds one step of a hotel rental search: the offers shown, the page details, the stay request,
 * the account and a boxed rooms count. The options list is kept by reference as passed. Unlike the
 * car step, there is no primitive field, so no constructor argument is unboxed.
 */
package co.ixleza.sdk.rental.progress;

import co.ixleza.sdk.rental.base.HotelRentalRequest;
import co.ixleza.sdk.rental.base.RentalAccount;
import co.ixleza.sdk.rental.base.RentalDetails;

import java.util.Collections;
import java.util.List;

/**
 * A step of the hotel rental funnel. The rooms count may be null.
 */
public class HotelRentalProgress {
    List<String> options;
    RentalDetails details;
    HotelRentalRequest request;
    RentalAccount account;
    Integer roomsCount;

    public HotelRentalProgress(List<String> options, RentalDetails details, HotelRentalRequest request, RentalAccount account, Integer roomsCount) {
        this.options = options;
        this.details = details;
        this.request = request;
        this.account = account;
        this.roomsCount = roomsCount;
    }

    public static HotelRentalProgress empty() {
        // The placeholder has an empty list and a null rooms count, so isValid() returns false for
        // it.
        return new HotelRentalProgress(Collections.<String>emptyList(), RentalDetails.empty(), HotelRentalRequest.empty(), RentalAccount.empty(), null);
    }

    /**
     * Valid when there is at least one option and the page has a URL.
     */
    public boolean isValid() {
        // For example, options ["a"] with a page URL is valid even when the request, account or
        // rooms count is null.
        return options != null && !options.isEmpty() && details != null && details.getUrl() != null;
    }

    public List<String> getOptions() {
        return options;
    }

    public RentalDetails getDetails() {
        return details;
    }

    public HotelRentalRequest getRequest() {
        return request;
    }

    public RentalAccount getAccount() {
        return account;
    }

    public Integer getRoomsCount() {
        return roomsCount;
    }
}
