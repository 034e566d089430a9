package io.transcend.webview.API;

import io.transcend.webview.models.NativeConfig;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The consent configuration of the native SDKs, beside airgap.js.
 */
public interface TranscendService {
    /**
     * The path is relative, so it resolves inside the base URL's folder.
     */
    @GET("native-config.json")
    Call<NativeConfig> getApiResponse();
}
