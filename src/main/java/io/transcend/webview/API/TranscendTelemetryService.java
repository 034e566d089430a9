/*
 * Retrofit call that posts one TelemetryRequest as the body to the collect path; Call<Void> reads
 * no response body.
 */
package io.transcend.webview.API;

import io.transcend.webview.models.TelemetryRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The consent telemetry collector.
 */
public interface TranscendTelemetryService {
    @POST("collect")
    Call<Void> collect(@Body TelemetryRequest request);
}
