/*
 * Holds an order: its id, invoice, payment method, products, customer, coupons and goal, with
 * plain getters and setters. empty() builds a default in which every part is empty or zero, and
 * JsonSerializer.orderFromJSON fills that object. getProductsJSON gives a separate per-product
 * JSON view in which the numbers are written as text.
 */
package co.ixleza.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {
    String orderId;
    Invoice invoice;
    String paymentMethod;
    List<Product> products;
    Customer customer;
    List<String> coupons;
    String goal;

    public Order(String orderId, Invoice invoice, String paymentMethod, List<Product> products, Customer customer, List<String> coupons, String goal) {
        this.orderId = orderId;
        this.invoice = invoice;
        this.paymentMethod = paymentMethod;
        this.products = products;
        this.customer = customer;
        this.coupons = coupons;
        this.goal = goal;
    }

    /**
     * The lists from Collections.emptyList cannot be modified, so callers must replace them
     * through setProducts or setCoupons rather than add to them.
     */
    public static Order empty() {
        return new Order("", Invoice.empty(), "", Collections.<Product>emptyList(), Customer.empty(), Collections.<String>emptyList(), "");
    }

    public List<String> getCoupons() {
        return coupons;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getGoal() {
        return goal;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Builds one object per product with the keys product_id, quantity, price and sku. Quantity
     * and price are written as strings, so price 9.5 and quantity 2 give "9.5" and "2", whereas
     * JsonSerializer.toJSON keeps them numeric. Each product needs a non-null quantity and price,
     * because toString is called on both.
     */
    public List<JSONObject> getProductsJSON() {
        List<JSONObject> productJSON = new ArrayList<>();

        int i = 0;
        while (i < products.size()) {
            try {
                Product product = products.get(i);

                JSONObject json = new JSONObject();
                json.put("product_id", product.product_id);
                json.put("quantity", product.quantity.toString());
                json.put("price", product.price.toString());
                json.put("sku", product.sku);
                productJSON.add(json);
                i++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return productJSON;
    }

    public void setCoupons(List<String> coupons) {
        this.coupons = coupons;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setGoal(String mGoal) {
        this.goal = mGoal;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

}
