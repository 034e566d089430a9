/*
 * Hosts one shared TranscendWebView that runs the consent script, and answers consent queries by
 * evaluating JavaScript in it. init builds that view once and stores the config, a Retrofit
 * service and the default preferences in static fields. The query methods call initializeUrl and
 * then init, so they work as long as an airgap URL is in config or in preferences.
 * getSdkConsentStatus combines a cached or downloaded SDKPurposeMap with three chained script
 * calls. setConsent writes consent to a view's localStorage and to preferences, and
 * setConsentInWebView replays the saved values into one temporary WebView per configured domain,
 * counting down to a single completion callback.
 */
package io.transcend.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.transcend.webview.API.TranscendClient;
import io.transcend.webview.API.TranscendService;
import io.transcend.webview.Storage.CacheManager;
import io.transcend.webview.Storage.TelemetryManager;
import io.transcend.webview.models.ConsentStatus;
import io.transcend.webview.models.NativeConfig;
import io.transcend.webview.models.SDKPurposeMap;
import io.transcend.webview.models.TrackingConsentDetails;
import io.transcend.webview.models.TranscendConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TranscendAPI {
    /**
     * Assigned only in init; fetchFromBackend calls it, so it is null until init has run.
     */
    private static TranscendService apiService;
    /**
     * Null until the first init, then returned by every later init; resetAPIInstance and
     * reloadAPIInstance dereference it, so they need init first.
     */
    private static TranscendWebView webViewInstance;
    /**
     * Holds Transcend_Consent_Url, Transcend_Consent_Data and IABTCF_TCString, and is read for
     * Transcend_Telemetry_Url; setConsent and setConsentInWebView use it, so they also depend on
     * init.
     */
    private static SharedPreferences sharedPreferences;
    public static Context appContext;
    /**
     * Set only on the first init; the query methods pass this field back into init and may fill in
     * its airgap URL through initializeUrl.
     */
    public static TranscendConfig config;
    /**
     * One Gson serves both for serializing consent and for parsing the JSON strings that
     * evaluateJavascript returns.
     */
    final static Gson gson = new Gson();

    /**
     * Initialize the transcend object with the consent URL and create the Transcend API instance
     * @param mContext   - Context instance
     * @param config     - TranscendConfig object to set
     * @param viewListener - (Optional) Listener for WebView events. Pass null if not needed.
     * @return TranscendWebView instance
     */
    public static TranscendWebView init(Context mContext, TranscendConfig config, TranscendListener.ViewListener viewListener) {

        // Makes init run once: later calls skip the whole block and return the same view, ignoring
        // their context, config and listener.
        if (webViewInstance == null) {

            Log.i("Transcend", String.format("apiInit: Minimum required airgap.js version:: %s", "8.37.2"));
            // The application context, so the static fields don't keep an Activity alive.
            appContext = mContext.getApplicationContext();
            TranscendAPI.config = config;
            webViewInstance = new TranscendWebView(appContext, TranscendAPI.config, viewListener);
            webViewInstance.loadUrl();
            // The base URL is the text before "airgap.js": for a URL ending in /cm/airgap.js,
            // element 0 ends with /cm/. A URL without that name is used whole.
            apiService = TranscendClient.getClient(config.getAirgapUrl().split("airgap.js")[0]).create(TranscendService.class);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

            // Initialize the Telemetry Service
            String telemetryConsentUrl = sharedPreferences.getString("Transcend_Telemetry_Url", null);
            // Telemetry starts only if the preferences already hold its URL; nothing in this class
            // writes that key.
            if (telemetryConsentUrl != null) {
                TelemetryManager.initializeTelemetryService(telemetryConsentUrl);
                TelemetryManager.flushTelemetryRequestsFromDb(appContext);
            }

            // Store the Transcend consent URL to a shared preferences variable
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Saving the URL lets initializeUrl restore it later if config has lost its airgap
            // URL.
            editor.putString("Transcend_Consent_Url", config.getAirgapUrl());
            editor.apply();
        }
        return webViewInstance;
    }

    /**
     * Sets the consent details in the WebView instance
     * @param mWebView          - WebView instance
     * @param consentDetails    - TrackingConsentDetails object with regimes and purposes
     * @param tcString          - (Optional) TCF consent string
     * @param consentStatusUpdateListener  - Listener to update status on setting consent
     */
    public static void setConsent(WebView mWebView, TrackingConsentDetails consentDetails, String tcString, TranscendListener.ConsentStatusUpdateListener consentStatusUpdateListener) {

        // Both settings are checked because consent is written through localStorage; on failure
        // the listener gets false with a reason and nothing is written or saved.
        if(!mWebView.getSettings().getJavaScriptEnabled()) {
            consentStatusUpdateListener.onConsentStatusUpdate(false, "WebView instance has JavaScript Disabled");
            return;
        }
        if(!mWebView.getSettings().getDomStorageEnabled()) {
            consentStatusUpdateListener.onConsentStatusUpdate(false, "WebView instance has DomStorage Disabled");
            return;
        }
        // Serialized once, so localStorage and preferences hold the same text; gson.toJson on the
        // next line wraps that text again as a string literal, e.g. {"a":1} becomes "{\"a\":1}".
        String consentJson = gson.toJson(consentDetails);
        // Values are passed as escaped JS string literals so quotes in them cannot break the script
        mWebView.evaluateJavascript(String.format("localStorage.setItem('%s', %s);", "tcmConsent", gson.toJson(consentJson)), null);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("Transcend_Consent_Data", consentJson);
        if (tcString != null) {
            // Unlike tcmConsent, this value goes through JSON.stringify, so localStorage keeps the
            // quotes: abc is stored as "abc".
            mWebView.evaluateJavascript(String.format("localStorage.setItem('%s', JSON.stringify(%s));", "tcmTcf", gson.toJson(tcString)), null);
            editor.putString("IABTCF_TCString", tcString);
        }
        // Success is reported once both scripts are queued with null callbacks and the preference
        // edit is applied, not after the scripts confirm anything.
        editor.apply();
        consentStatusUpdateListener.onConsentStatusUpdate(true, null);
    }


    /**
     * Gets all the regimes list for a particular API Instance
     * @param context   - context object
     * @param listener    - regimesListener to receive event and update the UI
     * @throws Exception  - Throws if getRegimes() is called before init()
     */
    public static void getRegimes(Context context, TranscendListener.RegimesListener listener) throws Exception {

        // Must run before init so config carries an airgap URL; throws when neither config nor
        // preferences have one.
        initializeUrl();
        TranscendWebView transcendWebView= init(context, config, null);
        // Array.from turns the result into an array, so the callback gets a JSON array string such
        // as ["a","b"].
        transcendWebView.evaluateJavascript("Array.from(airgap.getRegimes())", value -> {
            HashSet<String> regimesSet;
            try {
                // A result of null parses to a null array, Arrays.asList then throws, and the
                // catch hands the listener an empty set, so the listener is called in every case.
                String[] arrayResult = gson.fromJson(value, String[].class);
                regimesSet = new HashSet<>(Arrays.asList(arrayResult));
            } catch (Exception e) {
                Log.e("Transcend", "getRegimes: deserialization error");
                regimesSet = new HashSet<>();
            }
            listener.onRegimesReceived(regimesSet);
        });
    }

    /**
     * Gets all the Consent Details for a particular API instance
     * @param context   - context object
     * @param listener    - ConsentListener to receive event and update the UI
     * @throws Exception  - Throws if getConsent() is called before init()
     */
    public static void getConsent(Context context, TranscendListener.ConsentListener listener) throws Exception {

        initializeUrl();
        TranscendWebView transcendWebView= init(context, config, null);
        transcendWebView.evaluateJavascript("airgap.getConsent()", value -> {
            TrackingConsentDetails consentDetails;
            try {
                // Only malformed JSON reaches the fallback; a result of "null" makes Gson return
                // null, which the listener receives as is.
                consentDetails = gson.fromJson(value, TrackingConsentDetails.class);
            } catch (Exception e) {
                Log.e("Transcend", "getConsent: deserialization error", e);
                consentDetails = new TrackingConsentDetails();
            }
            listener.onConsentReceived(consentDetails);
        });
    }


    /**
     * Gets the consent status for a particular SDK Service
     * @param context       - context object
     * @param service         - service object
     * @param consentStatusListener   - Listener that's notified when we get the status
     * @throws Exception      - throws if getSdkConsentStatus() is called before init()
     */
    public static void getSdkConsentStatus(Context context, String service, TranscendListener.ConsentStatusListener consentStatusListener) throws Exception {

        initializeUrl();
        TranscendWebView transcendWebView = init(context, config, null);

        // Use the cached SDK purpose map while it is valid, otherwise fetch it
        if (CacheManager.isCacheValid(context, "SDK_CACHE")) {
            SDKPurposeMap sdkPurposeMap = CacheManager.getCachedSDKPurposeMap(gson, context, "SDK_CACHE");
            // A cached row that can't be read counts as no cache.
            if (sdkPurposeMap == null) {
                fetchFromBackend(context, transcendWebView, service, consentStatusListener);
                return;
            }
            // The cached path starts the script chain at once; the listener is still called later,
            // from the script callbacks.
            handleApiResponse(sdkPurposeMap, transcendWebView, service, consentStatusListener);
            Log.d("Transcend", "getSdkConsentStatus: Using cached data");
        } else {
            // The request runs asynchronously, so this log line is written before any response
            // arrives.
            fetchFromBackend(context, transcendWebView, service, consentStatusListener);
            Log.d("Transcend", "getSdkConsentStatus: Using backend data");
        }
    }


    /**
     * Syncs the stored consent data into a web view for each configured domain URL
     */
    public static void setConsentInWebView(TranscendWebView tView, TranscendListener.BackedWebViewUpdateListener callBack) {
        // The try covers only the code that runs here; exceptions thrown later inside the posted
        // runnable or the WebView callbacks are not caught by it.
        try {
            if (config.domainUrls != null && config.domainUrls.size() > 0) {
                // Reads the values last saved by setConsent; if none were saved, both are null and
                // the consent details parse to null.
                String consentDataActual = sharedPreferences.getString("Transcend_Consent_Data", null);
                String tcStringActual = sharedPreferences.getString("IABTCF_TCString", null);
                TrackingConsentDetails consentDetails = gson.fromJson(consentDataActual, TrackingConsentDetails.class);

                // One count per domain; each domain view decrements it, and the callback fires
                // when it reaches 0, e.g. 3 domains need 3 decrements.
                AtomicInteger counter = new AtomicInteger(config.domainUrls.size());
                // WebViews are created, configured and loaded on the main thread, so this block is
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Log.i("Transcend", "setConsentInWebView: Show loading indicator");
                    showLoadingIndicator(tView);
                    for (String domainUrl : config.domainUrls) {
                        WebView domainWebView = createWebView(appContext);
                        configureWebView(domainWebView, domainUrl, consentDetails, tcStringActual, counter, tView, callBack);
                        // Loading a stub page with domainUrl as its base URL gives the page that
                        // domain's origin without fetching it, so the localStorage writes in
                        // setConsent go into that domain's storage.
                        domainWebView.loadDataWithBaseURL(domainUrl, "<html><head></head><body><h1/></body></html>", "text/html", "UTF-8", null);
                    }
                });
            } else {
                // With no domains, the callback still fires on the main thread, so callers can
                // always wait for it.
                new Handler(Looper.getMainLooper()).post(callBack::onBackendSyncComplete);
            }
        }
        catch (Exception e) {
            Log.e("Transcend", "setConsentInWebView: Error syncing Consent state to the domainURLs", e);
        }
    }


    /**
     * Resets the reload listener of the API instance
     */
    public static void resetAPIInstance() {

        Log.d("Transcend", "resetAPIInstance: resetting API Instance");
        webViewInstance.resetReloadListener();
    }

    /**
     * Reloads the API instance and notifies the given listener
     */
    public static void reloadAPIInstance(TranscendListener.ReloadListener callback) {
        Log.d("Transcend", "reloadAPIInstance : reloading API instance");
        // The listener is set before reload() so it is already in place when the reload starts.
        webViewInstance.setReloadListener(callback);
        webViewInstance.reload();
    }

    /**
     * Restores config's airgap URL from preferences when it is null. It throws only when both are
     * missing, and it needs config itself to be non-null.
     */
    private static void initializeUrl() throws Exception {
        if (config.getAirgapUrl() == null) {
            String storedUrl = sharedPreferences.getString("Transcend_Consent_Url", null);
            if (storedUrl == null) {
                throw new Exception("Transcend.init wasn't called or there was a memory crunch");
            }
            config.setAirgapUrl(storedUrl);
        }
    }

    private static void handleApiResponse(SDKPurposeMap sdkPurposeMap, TranscendWebView transcendWebView, String service, TranscendListener.ConsentStatusListener statusListener) {
        // Three evaluations run one after another, each started inside the previous callback:
        // consent, then regime purposes, then whether __tcfapi exists. Each try covers only the
        // parsing in its own callback.
        transcendWebView.evaluateJavascript("airgap.getConsent()", value -> {
            try {
                TrackingConsentDetails consentDetails = gson.fromJson(value, TrackingConsentDetails.class);

                transcendWebView.evaluateJavascript("Array.from(airgap.getRegimePurposes())", regimePurposes -> {
                    try {
                        // The TypeToken keeps the HashSet<String> type at runtime, which a plain
                        // class literal cannot express.
                        HashSet<String> regimesSet = gson.fromJson(regimePurposes, new TypeToken<HashSet<String>>() {}.getType());

                        transcendWebView.evaluateJavascript("window.hasOwnProperty('__tcfapi')", tcfapi -> {
                            // The script returns the text true or false; Boolean.valueOf gives
                            // true only for "true" (case-insensitive) and false for anything else.
                            statusListener.onStatusReceived(sdkPurposeMap.isSDKAllowed(consentDetails, service, regimesSet, Boolean.valueOf(tcfapi)));
                        });
                    } catch (Exception e) {
                        Log.e("Transcend", "handleApiResponse: getRegimePurposes() deserialization error", e);
                        statusListener.onStatusReceived(ConsentStatus.INTERNAL_ERROR);
                    }
                });
            } catch (Exception e) {
                Log.e("Transcend", "handleApiResponse: getConsent() deserialization error", e);
                statusListener.onStatusReceived(ConsentStatus.INTERNAL_ERROR);
            }
        });
    }

    private static void fetchFromBackend(Context context, TranscendWebView transcendWebView, String service, TranscendListener.ConsentStatusListener statusListener) {
        try {
            apiService.getApiResponse().enqueue(new Callback<NativeConfig>() {
                @Override
                public void onResponse(Call<NativeConfig> call, Response<NativeConfig> response) {
                    if (response.isSuccessful()) {
                        // This local variable shadows the static config; it holds the server's
                        // NativeConfig, not the TranscendConfig.
                        NativeConfig config = response.body();
                        if (config == null) {
                            statusListener.onStatusReceived(ConsentStatus.INTERNAL_ERROR);
                        } else {
                            SDKPurposeMap sdkPurposeMap = new SDKPurposeMap(config.getConsentServices());
                            // The map is cached before it is used, so later calls can take the
                            // cached path while CacheManager treats the cache as valid.
                            CacheManager.cacheApiResponse(gson,context, "SDK_CACHE", sdkPurposeMap);
                            handleApiResponse(sdkPurposeMap, transcendWebView, service, statusListener);
                        }
                    } else {
                        Log.e("Transcend", "fetchFromBackend: API returned un-successful status");
                        statusListener.onStatusReceived(ConsentStatus.INTERNAL_ERROR);
                    }
                }

                @Override
                public void onFailure(Call<NativeConfig> call, Throwable t) {
                    Log.e("Transcend", String.format("fetchFromBackend: %s", t.getMessage() != null ? t.getMessage() : "Received OnFailure handler callback"));
                    statusListener.onStatusReceived(ConsentStatus.INTERNAL_ERROR);
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or enqueuing the call and reports
            // INTERNAL_ERROR, the same result as the asynchronous failures.
            Log.e("Transcend", String.format("fetchFromBackend: %s", e.getMessage() != null ? e.getMessage() : "Caught Exception in getServiceConsentStatus()"));
            statusListener.onStatusReceived(ConsentStatus.INTERNAL_ERROR);
        }
    }

    private static WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        // Both settings are enabled because setConsent refuses any view that lacks either of them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        return webView;
    }

    private static void configureWebView(WebView webView, String domainUrl, TrackingConsentDetails consentDetails, String tcString, AtomicInteger counter, TranscendWebView currView,TranscendListener.BackedWebViewUpdateListener backedWebViewUpdateListener) {
        // A domain's count is taken from onReceivedError or from onPageFinished; onPageStarted
        // only logs.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e("Transcend", "configureWebView: Received error when starting backendWebView");
                decrementCounterAndCheckCompletion(counter, backedWebViewUpdateListener);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("Transcend", String.format("configureWebView: onPageStarted:: %s", url));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("Transcend", String.format("configureWebView: onPageFinished:: %s", url));
                setConsentAndHandleCompletion(view, domainUrl, consentDetails, tcString, counter, currView, backedWebViewUpdateListener);
            }
        });
    }

    /**
     * Called once per domain view, when its page has finished, and each call decrements the shared
     * counter, so onBackendSyncComplete fires after every domain has its consent.
     */
    private static void setConsentAndHandleCompletion(WebView webView, String domainUrl, TrackingConsentDetails consentDetails, String tcString, AtomicInteger counter, TranscendWebView currView, TranscendListener.BackedWebViewUpdateListener callback) {
        // setConsent calls its listener before it returns, so the view is detached and destroyed
        // within onPageFinished. If setConsent fails, the view is kept but the counter is still
        // decremented, so completion is not held up.
        TranscendAPI.setConsent(webView, consentDetails, tcString, (status, error) -> {

            if (status) {
                Log.d("Transcend", String.format("setConsentAndHandleCompletion: Successfully synced consentData in %s", domainUrl));
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                Log.d("Transcend", "setConsentAndHandleCompletion: DomainWebView Closed");
                webView.destroy();
            }
            decrementCounterAndCheckCompletion(counter, callback);
        });
    }

    private static void decrementCounterAndCheckCompletion(AtomicInteger counter, TranscendListener.BackedWebViewUpdateListener callback) {
        // decrementAndGet is atomic, so only the call that brings the count to exactly 0 fires the
        // callback; any further decrement goes below 0 and fires nothing.
        if (counter.decrementAndGet() == 0) {
            callback.onBackendSyncComplete();
        }
    }

    /**
     * Puts a full-size FrameLayout with a small centered indeterminate spinner on top of currView;
     * currView is used as a ViewGroup and must be attached for the overlay to show.
     */
    private static void showLoadingIndicator(TranscendWebView currView) {
        ProgressBar progressBar = new ProgressBar(currView.getContext(), null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);

        FrameLayout frameLayout = new FrameLayout(currView.getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        frameLayout.addView(progressBar);
        currView.addView(frameLayout);
    }
}
