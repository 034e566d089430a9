/*
 * A persistent notification opt-in event with no parameters; each getParams call returns a new
 * empty map.
 */
package co.ixleza.sdk;

import java.util.HashMap;

public final class NotificationOptInEvent implements Event {
    @Override
    public String name() {
        return "notification_opt_in";
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public HashMap<String, String> getParams() {
        return new HashMap<>();
    }
}
