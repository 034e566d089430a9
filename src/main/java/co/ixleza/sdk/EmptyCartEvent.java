/*
 * A non-persistent empty-cart event with no parameters; getParams returns a new empty map each
 * call.
 */
package co.ixleza.sdk;

import java.util.HashMap;

public final class EmptyCartEvent implements Event {
    @Override
    public String name() {
        return "empty_cart";
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public HashMap<String, String> getParams() {
        return new HashMap<>();
    }
}
