/*
 * Holds a stay's start and end times and its location, as given and with no checks.
 */
package co.ixleza.sdk.rental.base;

/**
 * Timestamps are epoch milliseconds. The location may be null.
 */
public class HotelRentalRequest {
    Long startTimestamp;
    Long endTimestamp;
    RentalLocation rentalLocation;

    public HotelRentalRequest(Long startTimestamp, Long endTimestamp, RentalLocation rentalLocation) {
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.rentalLocation = rentalLocation;
    }

    public static HotelRentalRequest empty() {
        // Unlike the car placeholder's drop-off, this location is RentalLocation.empty(), with an
        // empty code and title; both times are 0.
        return new HotelRentalRequest(0L, 0L, RentalLocation.empty());
    }

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public Long getEndTimestamp() {
        return endTimestamp;
    }

    public RentalLocation getRentalLocation() {
        return rentalLocation;
    }
}
