/*
 * Holds a customer's email, an optional phone and an isHashed flag. The private constructor leaves
 * creation to the static factories. createCustomer sets the flag false and createHashedCustomer
 * sets it true. The Long overload turns a phone number into text through PhoneNumber before
 * storing it.
 */
package co.ixleza.sdk;

public class Customer {
    String email;
    String phone;
    Boolean isHashed;

    private Customer(String email, String phone, Boolean isHashed) {
        this.email = email;
        this.phone = phone;
        this.isHashed = isHashed;
    }

    public static Customer createCustomer(String email){
        return new Customer(email, null, Boolean.FALSE);
    }

    public static Customer createHashedCustomer(String email) {
        return new Customer(email, null, Boolean.TRUE);
    }

    /**
     * This is the starting object JsonSerializer.customerFromJSON fills: an empty email, no phone
     * and not hashed.
     */
    public static Customer empty() {
        return createCustomer("");
    }

    public String getEmail() {
        return email;
    }

    public Boolean getIsHashed() {
        return isHashed;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsHashed(Boolean isHashed) {
        this.isHashed = isHashed;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * phoneNumer is passed to PhoneNumber.of, and the customer stores the resulting getNumber()
     * text rather than the Long.
     */
    public static Customer createCustomer(String email, Long phoneNumer) {
        String phone = PhoneNumber.of(phoneNumer).getNumber();

        return new Customer(email, phone, Boolean.FALSE);
    }

    public static Customer createHashedCustomer(String email, String phone) {
        return new Customer(email, phone, Boolean.TRUE);
    }
}
