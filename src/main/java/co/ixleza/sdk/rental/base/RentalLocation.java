/*
 * Pairs a location's code with its title; empty() gives both as empty strings rather than null.
 */
package co.ixleza.sdk.rental.base;

public class RentalLocation {
    String code;
    String title;

    public RentalLocation(String code, String title) {
        this.code = code;
        this.title = title;
    }

    public static RentalLocation empty() {
        return new RentalLocation("", "");
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
