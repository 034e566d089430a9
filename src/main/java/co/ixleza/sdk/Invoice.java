/*
 * Holds an order's money figures (amount, tax, shipping and total discount) as boxed doubles,
 * together with their currency. empty() gives all zeros in Currency.USD, and JsonSerializer fills
 * that object when reading nested invoices. Because the values are boxed, the constructor and
 * setters accept null, and JsonSerializer.toJSON then leaves that field out.
 */
package co.ixleza.sdk;

public class Invoice {
    Double amount;
    Double tax;
    Double shipping;
    Double totalDiscount;
    Currency currency;

    public Invoice(Double amount, Double tax, Double shipping, Double totalDiscount, Currency currency) {
        this.amount = amount;
        this.tax = tax;
        this.shipping = shipping;
        this.totalDiscount = totalDiscount;
        this.currency = currency;
    }

    public static Invoice empty() {
        return new Invoice(0.0, 0.0, 0.0, 0.0, Currency.USD);
    }

    public Double getAmount() {
        return amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    public Double getShipping() {
        return shipping;
    }

    public Double getTax() {
        return tax;
    }

    public Double getTotalDiscount() {
        return totalDiscount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setShipping(Double shipping) {
        this.shipping = shipping;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public void setTotalDiscount(Double totalDiscount) {
        this.totalDiscount = totalDiscount;
    }
}
