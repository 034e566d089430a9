/*
 * Groups the SDK's callback interfaces as nested types. Each has a single abstract method, so any
 * of them can be implemented with a lambda.
 */
package io.transcend.webview;

import io.transcend.webview.models.ConsentStatus;
import io.transcend.webview.models.TrackingConsentDetails;

import java.util.HashSet;

/**
 * The callbacks of the SDK.
 */
public interface TranscendListener {
    interface ViewListener {
        /**
         * success and errorDetails come as a pair. OnCloseListener and ConsentStatusUpdateListener
         * repeat the same pattern.
         */
        void onViewReady(boolean success, String errorDetails);
    }

    interface OnCloseListener {
        void onClose(boolean success, String errorDetails, TrackingConsentDetails consentDetails);
    }

    interface ReloadListener {
        void onReload();
    }

    interface ConsentStatusUpdateListener {
        void onConsentStatusUpdate(boolean success, String errorDetails);
    }

    interface RegimesListener {
        /**
         * The regimes arrive as a HashSet, so they carry no order and no duplicates.
         */
        void onRegimesReceived(HashSet<String> regimes);
    }

    interface ConsentListener {
        void onConsentReceived(TrackingConsentDetails consentDetails);
    }

    interface ConsentStatusListener {
        void onStatusReceived(ConsentStatus status);
    }

    interface BackedWebViewUpdateListener {
        void onBackendSyncComplete();
    }

    interface TelemetryCallListener {
        void onComplete(boolean success, int requestId);
    }
}
