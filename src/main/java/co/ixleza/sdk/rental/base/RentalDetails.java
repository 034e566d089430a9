/*
 * Mutable holder for five values: an ancillary-items flag, a URL, a title, a step number and a
 * travelers count. The constructors and the void RentalDetailsWith methods fill a subset and set
 * every other field to null. empty() uses false, "" and zeros instead.
 */
package co.ixleza.sdk.rental.base;

import java.net.URL;

public class RentalDetails {
    /**
     * Package-private, so classes in this package can change these fields without going through
     * the methods.
     */
    Boolean ancillaryItems;
    URL url;
    Integer stepNumber;
    Integer travelersCount;
    String title;

    /**
     * Parameter order puts title third, before the two counts. The four-argument constructor below
     * takes no title at all.
     */
    public RentalDetails(Boolean ancillaryItems, URL url, String title, Integer stepNumber, Integer travelersCount) {
        this.ancillaryItems = ancillaryItems;
        this.url = url;
        this.stepNumber = stepNumber;
        this.travelersCount = travelersCount;
        this.title = title;
    }

    /**
     * Uses zeros and an empty title rather than nulls, so code reading an empty instance can unbox
     * the counts without a NullPointerException. The partial constructors leave those fields null.
     */
    public static RentalDetails empty() {
        return new RentalDetails(false, null, "", 0, 0);
    }

    /**
     * Despite the name, this is an ordinary void method: it overwrites all five fields of this
     * existing instance and clears travelersCount to null.
     */
    public void RentalDetailsWithStepNumber(Boolean ancillaryItems, URL url, Integer stepNumber, String title) {
        this.ancillaryItems = ancillaryItems;
        this.url = url;
        this.stepNumber = stepNumber;
        this.travelersCount = null;
        this.title = title;
    }

    public void RentalDetailsWithTravelersCount(Boolean ancillaryItems, URL url, Integer travelersCount, String title) {
        this.ancillaryItems = ancillaryItems;
        this.url = url;
        this.stepNumber = null;
        this.travelersCount = travelersCount;
        this.title = title;
    }

    public Boolean getAncillaryItems() {
        return ancillaryItems;
    }

    public Integer getStepNumber() {
        return stepNumber;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTravelersCount() {
        return travelersCount;
    }

    public URL getUrl() {
        return url;
    }

    /**
     * Same as the four-argument version, but it also clears title to null.
     */
    public void RentalDetailsWithStepNumber(Boolean ancillaryItems, URL url, Integer stepNumber) {
        this.ancillaryItems = ancillaryItems;
        this.url = url;
        this.stepNumber = stepNumber;
        this.travelersCount = null;
        this.title = null;
    }

    public void RentalDetailsWithTravelersCount(Boolean ancillaryItems, URL url, Integer travelersCount) {
        this.ancillaryItems = ancillaryItems;
        this.url = url;
        this.stepNumber = null;
        this.travelersCount = travelersCount;
        this.title = null;
    }

    public RentalDetails(Boolean ancillaryItems, URL url, String title) {
        this.ancillaryItems = ancillaryItems;
        this.url = url;
        this.stepNumber = null;
        this.travelersCount = null;
        this.title = title;
    }

    public RentalDetails(Boolean ancillaryItems, URL url, Integer stepNumber, Integer travelersCount) {
        this.ancillaryItems = ancillaryItems;
        this.url = url;
        this.stepNumber = stepNumber;
        this.travelersCount = travelersCount;
        this.title = null;
    }

    public RentalDetails(Boolean ancillaryItems, URL url) {
        this.ancillaryItems = ancillaryItems;
        this.url = url;
        this.stepNumber = null;
        this.travelersCount = null;
        this.title = null;
    }
}
