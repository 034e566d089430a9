/*
 * Holds a car rental's pickup and return times, its pickup and drop-off locations and a car code,
 * as given and with no checks.
 */
package co.ixleza.sdk.rental.base;

/**
 * Timestamps are epoch milliseconds. The drop-off location and the car code may be null.
 */
public class CarRentalRequest {
    /**
     * The timestamps are boxed, so a caller can also pass null for either one.
     */
    Long startTimestamp;
    Long endTimestamp;
    RentalLocation startLocation;
    RentalLocation dropOffLocation;
    String code;

    public CarRentalRequest(Long startTimestamp, Long endTimestamp, RentalLocation startLocation, RentalLocation dropOffLocation, String code) {
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.startLocation = startLocation;
        this.dropOffLocation = dropOffLocation;
        this.code = code;
    }

    public static CarRentalRequest empty() {
        // The placeholder uses 0 for both times and RentalLocation.empty() for the pickup, so
        // getStartLocation returns an object with an empty code and title rather than null.
        return new CarRentalRequest(0L, 0L, RentalLocation.empty(), null, null);
    }

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public Long getEndTimestamp() {
        return endTimestamp;
    }

    public RentalLocation getStartLocation() {
        return startLocation;
    }

    public RentalLocation getDropOffLocation() {
        return dropOffLocation;
    }

    public String getCode() {
        return code;
    }
}
