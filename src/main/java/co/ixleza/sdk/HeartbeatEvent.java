/*
 * A non-persistent heartbeat event reporting an OS version under one device-metrics parameter.
 */
package co.ixleza.sdk;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class HeartbeatEvent implements Event {
    private final String osVersion;

    public HeartbeatEvent(String osVersion) {
        this.osVersion = osVersion;
    }

    public final String getOsVersion() {
        return this.osVersion;
    }

    @Override
    public String name() {
        return "heartbeat";
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public HashMap<String, String> getParams() {
        // A null version is sent as "undefined", so the parameter is always present; a fresh
        // one-entry map is built on each call.
        String str = this.osVersion;
        if (str == null) {
            str = "undefined";
        }
        return MapsKt.hashMapOf(
                TuplesKt.to("device_metrics:unsupportedosversion", str)
        );
    }
}
