/*
 * A persistent debug event carrying a time interval, reported alongside a fixed mobile-inactive
 * marker.
 */
package co.ixleza.sdk;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class DebugEvent implements Event {
    private final long timeInterval;

    public DebugEvent(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public final long getTimeInterval() {
        return this.timeInterval;
    }

    @Override
    public String name() {
        return "debug";
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    @Override
    public HashMap<String, String> getParams() {
        // Builds a fresh map on each call; the interval is written in decimal, so 300 becomes
        // "300" under session_timeinterval.
        return MapsKt.hashMapOf(
                TuplesKt.to(
                        "session_timeinterval",
                        String.valueOf(this.timeInterval)
                ),
                TuplesKt.to("debug_event", "mobile_inactive")
        );
    }
}
