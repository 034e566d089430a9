package co.ixleza.sdk.rental.base;

/**
 * The traveler's account kind. The React Native bridge passes the ordinal, so the order is part of
 * its contract.
 */
public enum AccountType {
    /**
     * BUSINESS has ordinal 0 and LEISURE has 1. The empty objects default to LEISURE.
     */
    BUSINESS("business"),
    LEISURE("leisure");

    private final String identifier;

    AccountType(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
