/*
 * Holds telemetry settings: a version, regimes, consent manager id, endpoint, and default and
 * current consent maps. The getters return empty values instead of null.
 */
package io.transcend.webview.models;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TelemetryConfig {

    private String version;
    private String[] regimes;
    private String consentManagerId;
    private String telemetryEndpoint;
    private HashMap<String, Boolean> defaultConsent;
    private HashMap<String, Boolean> currentConsent;

    public String getVersion() {
        return version;
    }

    /**
     * Returns a new set on each call, so duplicate regime names collapse and changes to the result
     * do not reach the stored array.
     */
    public Set<String> getRegimes() {
        if (regimes != null) {
            return new HashSet<>(Arrays.asList(regimes));
        }
        return new HashSet<>();
    }

    public String getConsentManagerId() {
        return consentManagerId;
    }

    /**
     * When the map is present, the stored map itself is returned, so edits to it change this
     * config. When it is absent, a throwaway empty map is returned.
     */
    public HashMap<String, Boolean> getDefaultConsent() {
        if (defaultConsent != null) {
            return defaultConsent;
        }
        return new HashMap<>();
    }

    public Map<String, Boolean> getCurrentConsent() {
        if (currentConsent != null) {
            return currentConsent;
        }
        return new HashMap<>();
    }

    /**
     * For example, "host/api/collect/v1" yields "host/api", and an endpoint without "/collect" is
     * returned whole.
     */
    public String getTelemetryEndpoint() {
        if (telemetryEndpoint != null) {
            // Keep only the part of the endpoint before the first "/collect"
            return telemetryEndpoint.split("/collect")[0];
        }
        return "";
    }

    public void setCurrentConsent(HashMap<String, Boolean> currentConsent) {
        this.currentConsent = currentConsent;
    }
}
