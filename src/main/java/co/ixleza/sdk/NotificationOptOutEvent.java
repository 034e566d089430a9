/*
 * A persistent notification opt-out event with no parameters; each getParams call returns a new
 * empty map.
 */
package co.ixleza.sdk;

import java.util.HashMap;

public final class NotificationOptOutEvent implements Event {
    @Override
    public String name() {
        return "notification_opt_out";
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
