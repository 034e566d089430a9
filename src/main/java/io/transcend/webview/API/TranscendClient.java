package io.transcend.webview.API;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the SDK's endpoints and holds the executor its storage work runs
 * on.
 */
public class TranscendClient {
    /**
     * One thread, so the storage work runs in the order it is queued: a stale cache row is deleted
     * before the fresh one is written. The cache reads block their caller, never a task of this
     * executor.
     */
    public static ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * A new client for the base URL; a base without a trailing "/" gets one, as Retrofit needs it.
     */
    public static Retrofit getClient(String baseUrl) {
        String base = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        // Each call builds a new Retrofit instance.
        return new Retrofit.Builder()
                .baseUrl(base)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
