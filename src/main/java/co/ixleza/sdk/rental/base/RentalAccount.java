/*
 * Holds the traveler's account type, age, affiliate number and country of residence for the rental
 * types, as given and unchecked.
 */
package co.ixleza.sdk.rental.base;

public class RentalAccount {
    AccountType accountType;
    Integer age;
    String affiliateNumber;
    String countryOfResidence;

    public RentalAccount(AccountType accountType, Integer age, String affiliateNumber, String countryOfResidence) {
        this.accountType = accountType;
        this.age = age;
        this.affiliateNumber = affiliateNumber;
        this.countryOfResidence = countryOfResidence;
    }

    public static RentalAccount empty() {
        // The placeholder is a leisure account with age 0, no affiliate number and an empty
        // country, so only the affiliate number reads as null.
        return new RentalAccount(AccountType.LEISURE, 0, null, "");
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public Integer getAge() {
        return age;
    }

    public String getAffiliateNumber() {
        return affiliateNumber;
    }

    public String getCountryOfResidence() {
        return countryOfResidence;
    }
}
