/*
 * Pairs an Order with a numeric website id; empty() gives id 0 and an empty Order.
 */
package co.ixleza.sdk;

public class CustomOrder {
    Long websiteId;
    Order order;

    public CustomOrder(Long websiteId, Order order) {
        this.websiteId = websiteId;
        this.order = order;
    }

    public static CustomOrder empty() {
        return new CustomOrder(0L, Order.empty());
    }

    public Order getOrder() {
        return order;
    }

    public Long getWebsiteId() {
        return websiteId;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setWebsiteId(Long websiteId) {
        this.websiteId = websiteId;
    }
}
