/*
 * Holds a user's consent record: the purpose entries, confirmed, prompted and updated flags,
 * timestamps and opaque metadata. getPurposeMap reduces the mixed-type purpose entries to
 * booleans, and SDKPurposeMap reads that result when deciding whether an SDK is blocked.
 */
package io.transcend.webview.models;

import java.util.HashMap;
import java.util.Map;

public class TrackingConsentDetails {
    /**
     * Values are either Booleans or nested attribute objects; getPurposeMap is the only code here
     * that interprets them.
     */
    private Map<String, Object> purposes;
    private boolean confirmed;
    private boolean prompted;
    private String timestamp;
    private boolean updated;
    private Object metadata;
    private String metadataTimestamp;

    // Default constructor
    public TrackingConsentDetails() {}

    // Parameterized constructor
    public TrackingConsentDetails(Map<String, Object> purposes, boolean confirmed, boolean prompted, String timestamp, boolean updated, Object metadata, String metadataTimestamp) {
        this.purposes = purposes;
        this.confirmed = confirmed;
        this.prompted = prompted;
        this.timestamp = timestamp;
        this.updated = updated;
        this.metadata = metadata;
        this.metadataTimestamp = metadataTimestamp;
    }

    // Getters and setters
    public Map<String, Object> getPurposes() {
        return purposes;
    }

    public void setPurposes(Map<String, Object> purposes) {
        this.purposes = purposes;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isPrompted() {
        return prompted;
    }

    public void setPrompted(boolean prompted) {
        this.prompted = prompted;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public Object getMetadata() {
        return metadata;
    }

    public void setMetadata(Object metadata) {
        this.metadata = metadata;
    }

    public String getMetadataTimestamp() {
        return metadataTimestamp;
    }

    public void setMetadataTimestamp(String metadataTimestamp) {
        this.metadataTimestamp = metadataTimestamp;
    }

    public HashMap<String, Boolean> getPurposeMap () {
        // A new map is built on each call, so callers may change it without touching purposes. A
        // null purposes map gives an empty result.
        HashMap<String, Boolean> purposeMap = new HashMap<>();
        if (this.purposes != null) {
            for (Map.Entry<String, Object> entry : this.purposes.entrySet()) {
                // The purpose entry can be a boolean or map object of attributes
                // For example: {"Advertising": true, Measurement: {"isModal": false}}
                if (entry.getValue() instanceof Boolean) {
                    Boolean currentValue = (Boolean) entry.getValue();
                    purposeMap.put(entry.getKey(), currentValue);
                } else {
                    // Any non-Boolean value, including a nested object or null, counts as granted.
                    // For example, {"Ads": false, "Stats": {"isModal": false}} yields Ads=false
                    // and Stats=true. SDKPurposeMap blocks an SDK only on an explicit false, so a
                    // purpose missing from this map does not block.
                    purposeMap.put(entry.getKey(), true);
                }
            }
        }
        return purposeMap;
    }
}
