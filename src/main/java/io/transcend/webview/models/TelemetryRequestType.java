/*
 * Names the two kinds of telemetry request: initial session or consent change.
 */
package io.transcend.webview.models;

public enum TelemetryRequestType {
    INITIAL_SITE_SESSION,
    CONSENT_CHANGE
}
