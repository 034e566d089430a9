package io.transcend.webview.models;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/*
* SDKPurposeMap.java
* WebViewForAndroid
*
* What SDK is affected by which purpose?
* Rather, which SDKs do we have to block/allow?
* */
public class SDKPurposeMap {

    private Map<String, SDKPurposes> map;

    public SDKPurposeMap(SDKServices sdkServices) {

        Map<String, SDKPurposes> rawMap = new HashMap<>();

        for (Service service: sdkServices.getServices()) {
            for (SDK sdk : service.getSdks()) {
                // Entries are keyed by SDK id. A later duplicate id overwrites an earlier one. A
                // tcfId of 0 means the service is not on the TCF flow.
                rawMap.put(sdk.getId(), new SDKPurposes(sdk.getPurposes(), service.getTcfId() != 0));
            }
        }

        this.map = rawMap;
    }

    /**
     * A TCF service in TCF mode is allowed without checking purposes. isTcfMode must not be null,
     * or unboxing throws.
     */
    public ConsentStatus isSDKAllowed(TrackingConsentDetails consent, String sdkId, HashSet<String> regimePurposes, Boolean isTcfMode) {
        if (this.map == null || !this.map.containsKey(sdkId)) {
            return ConsentStatus.NO_SDK_FOUND;
        }
        if (this.map.get(sdkId) != null && this.map.get(sdkId).isTcfFlow() && isTcfMode) {
            return ConsentStatus.TCF_ALLOW;
        }
        HashSet<String> matchedPurposes = new HashSet<>();
        for (String purpose : this.map.get(sdkId).getPurposes()) {
            if (regimePurposes != null && regimePurposes.contains(purpose)) {
                matchedPurposes.add(purpose);
            }
        }
        // An SDK with the Essential purpose in the regime is always allowed, whatever the consent
        // says.
        if (matchedPurposes.contains("Essential")) {
            return ConsentStatus.ALLOW;
        } else if (regimePurposes != null) {
            for(String purpose : matchedPurposes) {
                // Only an explicit Boolean.FALSE blocks. A missing purpose or a non-Boolean value
                // leaves the SDK allowed.
                if (consent.getPurposeMap().get(purpose) == Boolean.FALSE) {
                    return ConsentStatus.BLOCK;
                }
            }
            return ConsentStatus.ALLOW;
        } else {
            return ConsentStatus.NO_SDK_FOUND;
        }
    }
}
