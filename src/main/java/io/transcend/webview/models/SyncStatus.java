package io.transcend.webview.models;

/**
 * How the consent page's sync with the consent backend ended, as it reports it.
 */
public enum SyncStatus {
    SYNCED,
    NOT_SYNCED,
    UNKNOWN;

    /**
     * The status the page named, or UNKNOWN for a missing or unknown name.
     */
    public static SyncStatus from(String name) {
        // Matching is exact and case-sensitive: "synced" gives UNKNOWN. Null equals no name, so
        // null also gives UNKNOWN.
        for (SyncStatus status : values()) {
            if (status.name().equals(name)) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
