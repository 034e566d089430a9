/*
 * Holds the hotel offer a traveler put in the cart, with the rental page details, the stay
 * request, the account and a boxed rooms count. empty() builds a placeholder from the other types'
 * empty() values with a null rooms count. isValid() rejects that placeholder, since its selected
 * option is the empty string.
 */
package co.ixleza.sdk.rental.addToCart;

import co.ixleza.sdk.rental.base.HotelRentalRequest;
import co.ixleza.sdk.rental.base.RentalAccount;
import co.ixleza.sdk.rental.base.RentalDetails;

/**
 * The hotel offer the traveler put in the cart. The rooms count may be null.
 */
public class HotelRentalAddToCart {
    String selectedOption;
    RentalDetails details;
    HotelRentalRequest request;
    RentalAccount account;
    Integer roomsCount;

    public HotelRentalAddToCart(String selectedOption, RentalDetails details, HotelRentalRequest request, RentalAccount account, Integer roomsCount) {
        this.selectedOption = selectedOption;
        this.details = details;
        this.request = request;
        this.account = account;
        this.roomsCount = roomsCount;
    }

    public static HotelRentalAddToCart empty() {
        return new HotelRentalAddToCart("", RentalDetails.empty(), HotelRentalRequest.empty(), RentalAccount.empty(), null);
    }

    /**
     * Valid when an option is selected and the page has a URL.
     */
    public boolean isValid() {
        // Only the option and the details' URL are checked. For example, option "x" with a page
        // URL is valid even when the request, account or rooms count is null.
        return selectedOption != null && !selectedOption.isEmpty() && details != null && details.getUrl() != null;
    }

    public String getSelectedOption() {
        return selectedOption;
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
