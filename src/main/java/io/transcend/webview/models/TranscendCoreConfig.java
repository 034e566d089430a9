/*
 * Holds the settings the app passes to the webview: the script URL, close behaviour, seed
 * attributes, token, auto-show flag and mobile app id. CoreConfigBuilder collects them with
 * defaults, and build copies each one into the config, which setters can change afterwards.
 * getDefaultAttributesAsString turns the attribute map into JS array text for injection into the
 * page script.
 */
package io.transcend.webview.models;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TranscendCoreConfig {

    private String airgapUrl;

    // Determines what happens when user closes Transcend dialog
    public boolean destroyOnClose;

    // Value passed from App to seed the webview script with initial variables
    private Map<String, String> defaultAttributes;

    private String token;

    private boolean autoShowUI;

    private String mobileAppId;

    /**
     * Protected, so a config comes from CoreConfigBuilder.build or a subclass, and each field
     * takes the builder's value at that moment.
     */
    protected TranscendCoreConfig(CoreConfigBuilder builder) {
        this.airgapUrl = builder.airgapUrl;
        this.destroyOnClose = builder.destroyOnClose;
        this.defaultAttributes = builder.defaultAttributes;
        this.token = builder.token;
        this.autoShowUI = builder.autoShowUI;
        this.mobileAppId = builder.mobileAppId;
    }

    public void setAirgapUrl(String airgapUrl) { this.airgapUrl = airgapUrl; }

    public String getAirgapUrl() {
        return airgapUrl;
    }

    public void setDefaultAttributes(Map<String, String> defaultAttributes) {
        this.defaultAttributes = defaultAttributes;
    }

    public Map<String, String> getDefaultAttributes() {
        return defaultAttributes;
    }

    /**
     * Builds a JS array body with a trailing comma, for example "["k","v"],". Keys and values go in
     * as quoted JS string literals, so a quote or backslash in them stays text. A null map throws.
     */
    public String getDefaultAttributesAsString() {
        String jsDefaultAttributes = "";
        // Pairs come out in the map's iteration order, which a HashMap does not fix. An empty map
        // returns "".
        for (String key : defaultAttributes.keySet()) {
            // Each pair adds one "[key,value]," segment, so two entries give two segments, each
            // with its own trailing comma.
            jsDefaultAttributes = jsDefaultAttributes + String.format("[%s,%s],", JSONObject.quote(key), JSONObject.quote(defaultAttributes.get(key)));
        }
        return jsDefaultAttributes;
    }

    public void setDestroyOnClose(boolean destroyOnClose) { this.destroyOnClose = destroyOnClose; }

    public boolean getDestroyOnClose() { return destroyOnClose; }

    public void setToken(String token) { this.token = token; }

    /**
     * A null token reads as "", so callers need no null check.
     */
    public String getToken() {
        if (token != null) {
            return token;
        }
        return "";
    }

    public void setAutoShowUI(boolean autoShowUI) { this.autoShowUI = autoShowUI; }

    public boolean getAutoShowUI() {
        return autoShowUI;
    }

    public String getMobileAppId() {
        return mobileAppId;
    }

    public void setMobileAppId(String mobileAppId) { this.mobileAppId = mobileAppId; }

    public static class CoreConfigBuilder {

        private String airgapUrl;
        /**
         * Defaults: destroyOnClose is true, autoShowUI is false, and the attributes map starts
         * empty, so an unchanged builder can produce the attribute string without error.
         */
        private boolean destroyOnClose = true;
        private Map<String, String> defaultAttributes = new HashMap<>();
        private String token;
        private boolean autoShowUI = false;
        private String mobileAppId;

        /**
         * The airgap URL is the only value the builder requires; it is not checked for null or
         * format.
         */
        public CoreConfigBuilder(String airgapUrl) {
            this.airgapUrl = airgapUrl;
        }

        public CoreConfigBuilder destroyOnClose(boolean destroyOnClose) {
            this.destroyOnClose = destroyOnClose;
            return this;
        }

        /**
         * The map is stored as given, not copied, so the caller's later edits show up in the built
         * config. Passing null makes getDefaultAttributesAsString throw.
         */
        public CoreConfigBuilder defaultAttributes(Map<String, String> defaultAttributes) {
            this.defaultAttributes = defaultAttributes;
            return this;
        }

        public CoreConfigBuilder token(String token) {
            this.token = token;
            return this;
        }

        public CoreConfigBuilder autoShowUI(boolean autoShowUI) {
            this.autoShowUI = autoShowUI;
            return this;
        }

        public CoreConfigBuilder mobileAppId(String mobileAppId) {
            this.mobileAppId = mobileAppId;
            return this;
        }

        /**
         * Each call creates a new config from the current builder values, so one builder can
         * produce several configs.
         */
        public TranscendCoreConfig build() {
            return new TranscendCoreConfig(this);
        }
    }
}
