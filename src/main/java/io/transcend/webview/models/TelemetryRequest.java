/*
 * Value object that is only ever read by serialization. Its nine private final fields have no
 * getters and are set only by the constructor. It is the body that
 * TranscendTelemetryService.collect posts.
 */
package io.transcend.webview.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The consent telemetry posted to the collector.
 */
public class TelemetryRequest {
    private final String agVersion;
    private final String cmId;
    private final int initialSiteSession;
    private final String mobileAppId;
    private final String origin;
    /**
     * Two levels of string keys lead to a list of maps, each mapping a name to a consent flag.
     */
    private final Map<String, Map<String, ArrayList<Map<String, Boolean>>>> consentMap;
    private final Map<String, Boolean> currentConsent;
    private final Map<String, Boolean> defaultConsent;
    private final List<String> regimes;

    /**
     * Stores each argument exactly as given. The maps and the list are kept by reference, not
     * copied, so later changes by the caller appear in the request.
     */
    public TelemetryRequest(String agVersion, String cmId, int initialSiteSession, String mobileAppId, String origin,
                            Map<String, Map<String, ArrayList<Map<String, Boolean>>>> consentMap,
                            Map<String, Boolean> currentConsent, Map<String, Boolean> defaultConsent, List<String> regimes) {
        this.agVersion = agVersion;
        this.cmId = cmId;
        this.initialSiteSession = initialSiteSession;
        this.mobileAppId = mobileAppId;
        this.origin = origin;
        this.consentMap = consentMap;
        this.currentConsent = currentConsent;
        this.defaultConsent = defaultConsent;
        this.regimes = regimes;
    }
}
