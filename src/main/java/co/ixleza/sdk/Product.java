/*
 * Holds one line item: product id, sku, price and quantity. The field names themselves are the
 * JSON keys that JsonSerializer reads and writes, and Order.getProductsJSON also reads product_id
 * and sku directly. Renaming a field therefore changes the data format.
 */
package co.ixleza.sdk;

public class Product {
    String product_id;
    String sku;
    Double price;
    Long quantity;

    public Product(String product_id, String sku, Double price, Long quantity) {
        this.product_id = product_id;
        this.sku = sku;
        this.price = price;
        this.quantity = quantity;
    }

    /**
     * This is the starting object JsonSerializer fills for each product in a list, with empty ids,
     * price 0.0 and quantity 0.
     */
    public static Product empty() {
        return new Product("", "", 0.0, 0L);
    }

    public Double getPrice() {
        return price;
    }

    public String getProductId() {
        return product_id;
    }

    public Long getQuantity() {
        return quantity;
    }

    public String getSkuId() {
        return sku;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.product_id = productId;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public void setSkuId(String skuId) {
        this.sku = skuId;
    }

    @Override
    public String toString() {
        // Produces text such as "{ skuId: A1, productId: 7, price: 9.5, quantity: 2 }"; null parts
        // print as null.
        return "{ skuId: " + getSkuId() +
                ", productId: " + getProductId() +
                ", price: " + getPrice() +
                ", quantity: " + getQuantity() +
                " }";
    }
}
