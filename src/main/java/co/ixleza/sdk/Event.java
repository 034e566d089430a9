/*
 * The contract every tracked event meets: name, string parameters and persistence flag.
 */
package co.ixleza.sdk;

import java.util.HashMap;

public interface Event {
    HashMap<String, String> getParams();
    boolean isPersistent();
    String name();
}
