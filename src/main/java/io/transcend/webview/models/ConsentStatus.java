package io.transcend.webview.models;

/**
 * Whether an SDK may run under the current consent.
 */
public enum ConsentStatus {
    ALLOW,
    BLOCK,
    TCF_ALLOW,
    /**
     * Neither NO_SDK_FOUND nor INTERNAL_ERROR is a consent decision, and neither means ALLOW.
     */
    NO_SDK_FOUND,
    INTERNAL_ERROR
}
