package io.transcend.webview.models;

import com.google.gson.annotations.SerializedName;

/**
 * The consent configuration of the native SDKs: the services and the SDKs each covers.
 */
public class NativeConfig {
    @SerializedName("consentServices")
    private SDKServices consentServices;

    public SDKServices getConsentServices() {
        return consentServices;
    }
}
