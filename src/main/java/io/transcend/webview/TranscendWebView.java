package io.transcend.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.transcend.webview.Storage.TelemetryManager;
import io.transcend.webview.TranscendListener.OnCloseListener;
import io.transcend.webview.TranscendListener.ReloadListener;
import io.transcend.webview.TranscendListener.ViewListener;
import io.transcend.webview.models.SyncStatus;
import io.transcend.webview.models.TelemetryConfig;
import io.transcend.webview.models.TelemetryRequestType;
import io.transcend.webview.models.TrackingConsentDetails;
import io.transcend.webview.models.TranscendCoreConfig;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebView that loads the consent bridge page and talks to it through the JSBridge interface.
 * isAPIInstance is true only when a ViewListener was given, and only such instances report
 * readiness, while other instances hide or destroy themselves on close.
 */
@SuppressLint("SetJavaScriptEnabled")
public class TranscendWebView extends WebView {

    private IABTranscendSharedPreferences sharedPreferences;
    private TranscendCoreConfig config;
    private boolean isAirgapReady = false;
    private ReloadListener reloadListener;
    private ViewListener viewListener;
    private Context context;
    public TranscendListener.OnCloseListener onCloseListener;
    public boolean isAPIInstance;

    public TranscendWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes, TranscendCoreConfig config, ViewListener viewListener, OnCloseListener onCloseListener, boolean deprecatedFlow) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.viewListener = viewListener;
        this.onCloseListener = onCloseListener;
        // Set from the listener alone, so a view built with only an OnCloseListener counts as a UI
        // instance and hideConsentManager acts on it.
        isAPIInstance = viewListener != null;
        this.config = config;
        this.context = context;
        // Only the deprecated constructors load at once. Every other path needs setConfig (when no
        // config was passed) and then loadUrl before anything renders.
        if (deprecatedFlow) {
            mapConfigFromSingletonInstance();
            init(context);
        }
    }

    /**
     * Constructor for the TranscendWebView class.
     *
     * @param context - used to create instance of parent class {@link WebView#WebView(Context)}
     */
    public TranscendWebView(@NonNull Context context) {
        this(context, null, 0, 0);
    }

    /**
     * Constructor for the TranscendWebView class.
     *
     * @param context - used to create instance of parent class {@link WebView#WebView(Context)}
     * @param attrs   - used to create instance of parent class {@link WebView#WebView(Context, AttributeSet)}
     */
    public TranscendWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * Constructor for the TranscendWebView class.
     *
     * @param context  - used to create instance of parent class {@link WebView#WebView(Context)}
     * @param config   - override config instance
     * @param listener - callback listener
     */
    public TranscendWebView(@NonNull Context context, TranscendCoreConfig config, ViewListener listener) {
        this(context, null, 0, 0, config, listener, null, false);
    }

    /**
     * Constructor for the TranscendWebView class.
     *
     * @param context  - used to create instance of parent class {@link WebView#WebView(Context)}
     * @param config   - override config instance
     * @param listener - callback listener
     */
    public TranscendWebView(@NonNull Context context, TranscendCoreConfig config, OnCloseListener listener) {
        this(context, null, 0, 0, config, null, listener, false);
    }

    /**
     * Constructor for the TranscendWebView class.
     *
     * @param context      - used to create instance of parent class {@link WebView#WebView(Context, AttributeSet, int)}
     * @param attrs        - used to create instance of parent class {@link WebView#WebView(Context, AttributeSet, int)}
     * @param defStyleAttr - used to create instance of parent class {@link WebView#WebView(Context, AttributeSet, int)}
     */
    public TranscendWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Constructor for the TranscendWebView class.
     *
     * @param context      - used to create instance of parent class {@link WebView#WebView(Context, AttributeSet, int, int)}
     * @param attrs        - used to create instance of parent class {@link WebView#WebView(Context, AttributeSet, int, int)}
     * @param defStyleRes  - used to create instance of parent class {@link WebView#WebView(Context, AttributeSet, int, int)}
     * @param defStyleAttr - used to create instance of parent class {@link WebView#WebView(Context, AttributeSet, int, int)}
     */
    public TranscendWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr, defStyleRes, null, null, null, false);
    }

    /**
     * Constructor for the TranscendWebView class. The config is taken from the TranscendAPI instance.
     *
     * @param context            - used to create instance of parent class {@link WebView#WebView(Context)}
     * @param transcendConsentUrl - airgap bundle url (not used)
     * @param viewListener       - callback listener
     */
    @Deprecated
    public TranscendWebView(@NonNull Context context, String transcendConsentUrl, ViewListener viewListener) {
        this(context, null, 0, 0, null, viewListener, null, true);
    }

    /**
     * Constructor for the TranscendWebView class. The config is taken from the TranscendAPI instance.
     *
     * @param context            - used to create instance of parent class {@link WebView#WebView(Context)}
     * @param transcendConsentUrl - airgap bundle url (not used)
     * @param onCloseListener    - callback listener
     */
    @Deprecated
    public TranscendWebView(@NonNull Context context, String transcendConsentUrl, OnCloseListener onCloseListener) {
        this(context, null, 0, 0, null, null, onCloseListener, true);
    }

    /**
     * Shows consent manager with a viewState if provided
     *
     * @param viewState nullable state id to transition to
     */
    public void showConsentManager(String viewState) {
        Log.d("Transcend", String.format("showConsentManager: viewState:: %s", viewState == null ? "null" : viewState));

        // JSONObject.quote escapes quotes and backslashes so the state id cannot break out of the
        // JS string. With a null state the call runs with no argument.
        String viewStateArgument = viewState != null
                ? "{ viewState: " + JSONObject.quote(viewState) + "}"
                : "";
        // The view becomes visible only after the script has run, not when the call is made.
        this.evaluateJavascript("transcend.showConsentManager(" + viewStateArgument + ")", (s) -> this.setVisibility(VISIBLE));
    }

    /**
     * Set consent manager config
     */
    public void setConfig(TranscendCoreConfig config) {
        this.config = config;
    }

    /**
     * Load consent manager view
     */
    public void loadUrl() {
        init(this.context);
    }

    /**
     * Set consent manager on close callback listener
     */
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * Clears the ready flag so a reload waits for the next onAirgapReady, which then calls this
     * listener once and drops it.
     */
    public void setReloadListener(ReloadListener reloadListener) {
        isAirgapReady = false;
        this.reloadListener = reloadListener;
    }

    public void resetReloadListener() {
        isAirgapReady = true;
        reloadListener = null;
    }

    public void hideConsentManager() {
        if (!isAPIInstance) {
            setVisibility(GONE);
            // Uses sharedPreferences, which init sets only after every check passes, so this needs
            // a successful init first.
            flushTelemetryOnConsentChange();
            // After destroy the view cannot be loaded again, and this path removes it from its
            // parent first.
            if (config.destroyOnClose) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(this);
                }
                this.destroy();
            }
        }
    }

    public void onAirgapReady(SyncStatus status, String errorDetails, TelemetryConfig telemetryConfig) {
        if (errorDetails != null && !errorDetails.isEmpty()) {
            Log.e("Transcend", String.format("onAirgapReady: Failed with :: %s", errorDetails));
            handleErrorCallbacks(errorDetails);
        } else {
            Log.i("Transcend", String.format("onAirgapReady: Sync Status :: %s", status.toString()));
        }
        // Set even when errorDetails is present, so a failed sync still counts as ready.
        isAirgapReady = true;
        if (isAPIInstance) {
            // A pending reload takes the place of the ready callback: telemetry is not saved and
            // onViewReady is not called on that cycle.
            if (reloadListener != null) {
                reloadListener.onReload();
                reloadListener = null;
            } else {
                saveTelemetryConfig(telemetryConfig);
                // viewListener is non-null here because isAPIInstance is derived from it.
                viewListener.onViewReady(true, null);
            }
        }
    }

    public void hideLoadingIndicator() {
        Log.i("Transcend", "hideLoadingIndicator: hiding Loading Indicator");
        // Removes only the first FrameLayout child and stops there, since removing views while
        // indexing forward would skip children.
        for (int i = 0; i < this.getChildCount(); i++) {
            View childView = this.getChildAt(i);
            if (childView instanceof FrameLayout) {
                Log.i("Transcend", "hideLoadingIndicator: removed loading Indicator");
                ((FrameLayout) childView).removeAllViews();
                this.removeView(childView);
                return;
            }
        }
    }

    private void init(Context context) {
        // Checks run in a set order, and each failure hides the view, reports through the error
        // callbacks and returns before any WebView setting is touched.
        if (this.config == null || this.config.getAirgapUrl() == null || this.config.getAirgapUrl().isEmpty()) {
            handleInitializationError("Failed to render UI since config or airgap url wasn't provided.");
            return;
        }
        if (!isNetworkAvailable(context)) {
            handleInitializationError("Please check your network settings. Failed to load Transcend Consent Manager.");
            return;
        }
        if (this.config.getMobileAppId() == null) {
            handleInitializationError("Please configure mobile application identifier while initiating TranscendAPI or TranscendWebView.");
            return;
        }
        String url = getWebViewUrl();
        if (url == null || url.isEmpty()) {
            handleInitializationError(String.format("The provided airgap.js url '%s' is invalid.", this.config.getAirgapUrl()));
            return;
        }

        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.setBackgroundColor(Color.TRANSPARENT);
        // The application context is used so the preferences do not hold on to an Activity.
        this.sharedPreferences = new IABTranscendSharedPreferences(context.getApplicationContext());
        this.sharedPreferences.saveTCFSDKId(399);
        // The name JSBridge must match what the bridge page calls, and it is added before loading
        // so the page sees it from the start.
        this.addJavascriptInterface(new WebAppInterface(this.sharedPreferences, this), "JSBridge");
        addWebViewClient();
        loadUrl(url);
    }

    private void addWebViewClient() {
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The url, token, app id and the Map's entries go in as quoted JS string literals,
                // so a quote in them stays text. getAutoShowUI is placed unquoted as a JS literal.
                String payload = String.format("window.receiveConsentUrl(%s,{ airgapAttributes: new Map([%s]), authToken: %s, autoShowUI: %s,mobileAppId: %s});", JSONObject.quote(TranscendWebView.this.config.getAirgapUrl()), TranscendWebView.this.config.getDefaultAttributesAsString(), JSONObject.quote(TranscendWebView.this.config.getToken()), TranscendWebView.this.config.getAutoShowUI(), JSONObject.quote(TranscendWebView.this.config.getMobileAppId()));
                webView.evaluateJavascript(payload, null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                String url = uri.toString();
                String scheme = uri.getScheme();
                boolean isWebLink = "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
                // Policy links open outside the consent view
                if (isWebLink && url.contains("policy")) {
                    Context context = view.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Throws if no activity can handle the intent, and a non-Activity context
                    // would need FLAG_ACTIVITY_NEW_TASK.
                    context.startActivity(intent);
                    return true;
                }
                return false;
            }
        });
    }

    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Also accepts a network that is still connecting, so a load can still fail later on.
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    private void mapConfigFromSingletonInstance() {
        // Keeps any config already set when the singleton has none.
        if (TranscendAPI.config != null) {
            this.config = TranscendAPI.config;
        }
    }

    private String getWebViewUrl() {
        // Takes the first "/cm/<id>/" or "/cm-test/<id>/" segment. For example,
        // ".../cm-test/abc123/airgap.js" gives ".../cm-test/abc123/bridge.html". Without a
        // trailing slash after the id the match fails and null is returned.
        Pattern pattern = Pattern.compile("/(cm|cm-test)/([^/]+)/");
        Matcher matcher = pattern.matcher(this.config.getAirgapUrl());
        if (matcher.find()) {
            String urlVersion = matcher.group(1);
            String applicationID = matcher.group(2);
            String validUrl = "https://cdn.bridge-host.example/VERSION/BUNDLE_ID/bridge.html".replace("VERSION", urlVersion).replace("BUNDLE_ID", applicationID);
            Log.i("Transcend", String.format("getWebViewUrl: returning %s", validUrl));
            return validUrl;
        }
        return null;
    }

    private void handleErrorCallbacks(String errorDetails) {
        // Only one listener is told. The close listener wins when both are set.
        if (this.onCloseListener != null) {
            this.onCloseListener.onClose(false, errorDetails, null);
        } else if (this.viewListener != null) {
            this.viewListener.onViewReady(false, errorDetails);
        }
    }

    private void saveTelemetryConfig(TelemetryConfig config) {
        if (config != null) {
            try {
                // A failure in any save or in telemetry setup is caught and only logged, so the
                // ready callback still fires.
                this.sharedPreferences.saveKey("Transcend_AG_Version", config.getVersion());
                this.sharedPreferences.saveKey("Transcend_CM_Id", config.getConsentManagerId());
                this.sharedPreferences.saveKey("Transcend_Regimes", config.getRegimes());
                this.sharedPreferences.saveKey("Transcend_Telemetry_Url", config.getTelemetryEndpoint());

                TelemetryManager.initializeTelemetryService(config.getTelemetryEndpoint());
                // this.config is the view config, and the parameter shadows it with the telemetry
                // config.
                TelemetryManager.flushTelemetryRequest(this.config.getMobileAppId(), context, TelemetryRequestType.INITIAL_SITE_SESSION, config);
            } catch (Exception e) {
                Log.e("Transcend", "saveTelemetryConfig: Unable to save telemetry config");
            }
        }
    }

    private void flushTelemetryOnConsentChange() {
        // Assumes getConsent returns non-null, or the next line throws.
        TrackingConsentDetails consent = this.sharedPreferences.getConsent();
        TelemetryConfig config = new TelemetryConfig();
        config.setCurrentConsent(consent.getPurposeMap());

        TelemetryManager.flushTelemetryRequest(this.config.getMobileAppId(), context, TelemetryRequestType.CONSENT_CHANGE, config);
    }

    private void handleInitializationError(String errorMessage) {
        setVisibility(GONE);
        Log.e("Transcend", "init: " + errorMessage);
        handleErrorCallbacks(errorMessage);
    }
}
