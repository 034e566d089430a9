/*
 * Takes calls from the page's JavaScript through the bridge and passes them on to the owning
 * TranscendWebView. A readiness report becomes a sync status plus an optional telemetry config,
 * and is handed to onAirgapReady on the main thread. A close report with showUI false first stores
 * the page's consent payload in shared preferences. For a view that is not the API instance, it
 * then hands the view to TranscendAPI.setConsentInWebView and reloads the API instance. After that
 * the close listener runs and the view is hidden, with a 30-second timeout as the fallback.
 */
package io.transcend.webview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

import io.transcend.webview.models.SyncStatus;
import io.transcend.webview.models.TelemetryConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class WebAppInterface {
    private final Gson gson = new Gson();
    private final IABTranscendSharedPreferences sharedPreferences;
    private TranscendWebView webView;

    WebAppInterface(IABTranscendSharedPreferences sharedPreferences, TranscendWebView webView) {
        this.sharedPreferences = sharedPreferences;
        this.webView = webView;
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so onAirgapReady is posted
     * to the main looper, because it touches view state and listeners.
     */
    @JavascriptInterface
    public void notifyAirgapReady(String status, String errorDetails, String additionalAttributes) {
        // A null or unknown status is reported as UNKNOWN.
        runOnUIThread(() -> webView.onAirgapReady(SyncStatus.from(status), errorDetails, getTelemetryConfig(additionalAttributes)));
    }

    @JavascriptInterface
    public void closeWebView(boolean showUI, String uiData) {
        closeWebView(showUI, uiData, null);
    }

    @JavascriptInterface
    public void closeWebView(boolean showUI, String uiData, String error) {
        // With showUI true this call does nothing; only a close without UI stores data and closes
        // the view.
        if (!showUI) {
            try {
                // A null or non-object uiData throws here and is only logged, so the close steps
                // below still run with nothing saved.
                JSONObject userData = new JSONObject(uiData);
                Log.d("Transcend", String.format("closeWebView: received:: %s", userData));
                saveUIDataToSharedPreferences(userData);
            } catch (Exception e) {
                Log.e("Transcend", "closeWebView: Parse Error", e);
            }

            if (webView != null && !webView.isAPIInstance) {
                Log.d("Transcend", "closeWebView: Trying to set consent to registered webviews");

                // The timeout and onReloadAPIInstance are both posted to this main-looper handler,
                // so they run on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                // Whichever of the timeout and the reload comes first closes the view, once.
                AtomicBoolean closed = new AtomicBoolean(false);
                Runnable timeoutRunnable = () -> {
                    closed.set(true);
                    Log.d("Transcend", "closeWebView: Couldn't sync to domain urls");
                    TranscendAPI.resetAPIInstance();
                    WebAppInterface.this.onCloseWebView();
                };

                Runnable onReloadAPIInstance = () -> TranscendAPI.reloadAPIInstance(
                        () -> {
                            Log.d("Transcend", "closeWebView: setConsentInWebView:onReload()");
                            // Cancels the timeout so the close runs only once. If the timeout has
                            // already run, the view is closed already.
                            handler.removeCallbacks(timeoutRunnable);
                            if (!closed.getAndSet(true)) {
                                WebAppInterface.this.onCloseWebView();
                            }
                        }
                );

                // Close anyway if syncing consent doesn't finish within 30 seconds
                handler.postDelayed(timeoutRunnable, 30000L);

                // The completion callback does not reload in place; it posts the reload to the
                // main handler, which keeps it in order with the pending timeout.
                TranscendAPI.setConsentInWebView(
                        webView,
                        () -> {
                            Log.d("Transcend", "closeWebView: setConsentInWebView:Completed");
                            handler.post(onReloadAPIInstance);
                        }
                );
            }
        }
    }

    private void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The listener receives the stored consent before hideConsentManager runs, since that call may
     * remove and destroy the view when destroyOnClose is set.
     */
    private void onCloseWebView() {
        if (webView.onCloseListener != null) {
            webView.onCloseListener.onClose(true, null, this.sharedPreferences.getConsent());
        }
        webView.hideLoadingIndicator();
        webView.hideConsentManager();
    }

    /**
     * TCF data is saved before CM data, and each is independent: if a section is missing, only a
     * debug line is logged and the other section is still saved.
     */
    private void saveUIDataToSharedPreferences(JSONObject data) {
        saveTCFDataToSharedPreferences(data);
        saveCMDataToSharedPreferences(data);
    }

    private void saveCMDataToSharedPreferences(JSONObject data) {
        try {
            JSONObject cmData = data.getJSONObject("inAppCMData");
            this.sharedPreferences.saveKey("Transcend_Consent_Data", cmData.toString());
        } catch (JSONException e) {
            Log.d("Transcend", "saveCMDataToSharedPreferences: Doesn't have CM data");
        }
    }

    private void saveTCFDataToSharedPreferences(JSONObject data) {
        try {
            JSONObject tcData = data.getJSONObject("inAppTCData");
            // Each mapped key is copied under its shared-preferences name. Strings and integers
            // are stored as they are, booleans as 1 or 0 (true becomes 1), and any other JSON
            // type, such as a double, is skipped without a log. A JSONException on one key is
            // caught inside the loop, so the remaining keys are still saved.
            for (String transcendKey : TranscendConstants.sharedPreferencesMapper.keySet()) {
                try {
                    if (tcData.has(transcendKey)) {
                        if (tcData.get(transcendKey) instanceof String) {
                            this.sharedPreferences.saveKey(TranscendConstants.sharedPreferencesMapper.get(transcendKey), (String) tcData.get(transcendKey));
                        } else if (tcData.get(transcendKey) instanceof Integer) {
                            this.sharedPreferences.saveKey(TranscendConstants.sharedPreferencesMapper.get(transcendKey), (Integer) tcData.get(transcendKey));
                        } else if (tcData.get(transcendKey) instanceof Boolean) {
                            int processedBoolean = (Boolean) tcData.get(transcendKey) ? 1 : 0;
                            this.sharedPreferences.saveKey(TranscendConstants.sharedPreferencesMapper.get(transcendKey), processedBoolean);
                        }
                    } else {
                        Log.d("Transcend", String.format("saveTCFDataToSharedPreferences: %s wasn't returned in JSON data", transcendKey));
                    }
                } catch (JSONException e) {
                    Log.e("Transcend", "saveTCFDataToSharedPreferences: Failed to save TCF data", e);
                }
            }
        } catch (JSONException e) {
            Log.d("Transcend", "saveTCFDataToSharedPreferences: Doesn't have TCF data");
        }
    }

    /**
     * Returns null when meta is null or Gson fails to parse it; onAirgapReady then passes null on,
     * and saveTelemetryConfig skips saving and the initial telemetry flush.
     */
    private TelemetryConfig getTelemetryConfig(String meta) {
        TelemetryConfig config = null;
        if (meta != null) {
            try {
                config = gson.fromJson(meta, TelemetryConfig.class);
            } catch (Exception e) {
                Log.e("Transcend", "getTelemetryConfig: Parse Error", e);
            }
        }
        return config;
    }
}
