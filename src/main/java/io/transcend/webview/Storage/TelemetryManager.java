package io.transcend.webview.Storage;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.room.Room;

import com.google.gson.Gson;

import io.transcend.webview.API.TranscendClient;
import io.transcend.webview.API.TranscendTelemetryService;
import io.transcend.webview.TranscendListener;
import io.transcend.webview.models.TelemetryConfig;
import io.transcend.webview.models.TelemetryRequest;
import io.transcend.webview.models.TelemetryRequestType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helper class for making consent telemetry calls to the Telemetry API.
 */
public class TelemetryManager {
    private static final Gson gson = new Gson();
    /**
     * Created once; later calls with a different base URL keep the first service.
     */
    private static TranscendTelemetryService telemetryService;
    /**
     * Ids of the stored requests on their way to the API, until their send fails or their row is
     * deleted.
     */
    private static final Set<Integer> requestIdsInFlight = ConcurrentHashMap.newKeySet();

    /**
     * Must run before any flush, since sendTelemetryData dereferences telemetryService and a null
     * there is caught and reported as a failed send.
     */
    public static void initializeTelemetryService(String baseUrl) {
        if (telemetryService == null) {
            telemetryService = TranscendClient.getClient(baseUrl).create(TranscendTelemetryService.class);
        }
    }

    public static void flushTelemetryRequestsFromDb(Context context){
        // Run the flushing logic in the background thread
        TranscendClient.executorService.execute(() -> {
            try {
                TranscendDatabase db = Room.databaseBuilder(context,
                        TranscendDatabase.class, "consent_database").build();
                // The database closes before sending, because the sends finish asynchronously and
                // each delete opens its own instance.
                List<TelemetryRequestEntity> requests = db.telemetryRequestDao().getRequests();

                db.close();

                Log.i("Transcend", String.format("flushTelemetryRequestsFromDb: Flushing %d Telemetry requests from db", requests.size()));

                // Overlapping flushes can read the same unsent rows; a row already on its way is
                // left to the flush that sent it.
                for (TelemetryRequestEntity requestEntity : requests) {
                    if (!requestIdsInFlight.add(requestEntity.id)) {
                        continue;
                    }
                    // Only rows the API accepted are deleted; failed rows stay stored and are
                    // retried on the next flush.
                    sendTelemetryData(requestEntity, (success, requestId) -> {
                        if (success) {
                            deleteTelemetryRequest(context, requestId);
                        } else {
                            requestIdsInFlight.remove(requestId);
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("Transcend", "flushTelemetryRequestsFromDb: Backend thread failed to create telemetry request.");
                e.printStackTrace();
            }
        });
    }

    /**
     * Stores a consent telemetry request in the local DB and flushes it to the Telemetry API
     *
     * @param mobileAppId app id sent with the request
     * @param context     for the local DB and stored consent metadata
     * @param eventType   the telemetry event type; an initial site session carries the default consent
     * @param config      the consent state to report
     */
    public static void flushTelemetryRequest(String mobileAppId, Context context, TelemetryRequestType eventType, TelemetryConfig config) {
        // Run the flushing logic in the background thread
        TranscendClient.executorService.execute(() -> {
            try {
                TranscendDatabase db = Room.databaseBuilder(context, TranscendDatabase.class, "consent_database").build();
                TelemetryRequestEntity telemetryRequest = new TelemetryRequestEntity();

                // The payload is built and serialized now, so later changes to preferences or
                // consent do not alter a stored request.
                telemetryRequest.requestData = gson.toJson(createTelemetryRequest(mobileAppId, context, eventType, config));
                // The request is persisted before any network call, so it survives a failed or
                // interrupted send.
                db.telemetryRequestDao().insert(telemetryRequest);
                db.close();
                // Queues a new task instead of flushing inline, so the flush reads the database
                // after this insert has committed.
                flushTelemetryRequestsFromDb(context); // Attempt to flush this newly added request along with any others in the db
            } catch (Exception e) {
                Log.e("Transcend", "flushTelemetryRequest: Backend thread failed to create telemetry request.");
                e.printStackTrace();
            }
        });
    }

    /**
     * Delete the saved telemetry request from the Local DB.
     *
     * @param context   Context to spin up the local DB.
     * @param requestId ID of the request to delete.
     */
    public static void deleteTelemetryRequest(Context context, int requestId) {
        TranscendClient.executorService.execute(() -> {
            try {
                TranscendDatabase db = Room.databaseBuilder(context, TranscendDatabase.class, "consent_database").build();
                db.telemetryRequestDao().deleteRequest(requestId);
                db.close();
            } catch (Exception e) {
                Log.e("Transcend", "deleteTelemetryRequest: Backend thread failed to delete telemetry request.");
                e.printStackTrace();
            }
            requestIdsInFlight.remove(requestId);
        });
    }

    /**
     * Sends a stored consent telemetry request to the telemetry service.
     *
     * @param requestEntity stored telemetry request to send.
     */
    private static void sendTelemetryData(TelemetryRequestEntity requestEntity, TranscendListener.TelemetryCallListener listener) {
        try {
            TelemetryRequest telemetryPayload = gson.fromJson(requestEntity.requestData, TelemetryRequest.class);
            telemetryService.collect(telemetryPayload).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                    // Only a 2xx status counts as delivered; any other code leaves the row for
                    // retry.
                    if (response.isSuccessful()) {
                        listener.onComplete(true, requestEntity.id);
                    } else {
                        Log.e("Transcend", String.format("sendTelemetryData: API returned an error status code: %d", response.code()));
                        listener.onComplete(false, requestEntity.id);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                    Log.e("Transcend", String.format("sendTelemetryData: %s", t.getMessage() != null ? t.getMessage() : "Telemetry POST call failed"), t);
                    listener.onComplete(false, requestEntity.id);
                }
            });

        } catch (Exception e) {
            Log.e("Transcend", String.format("sendTelemetryData: %s", e.getMessage() != null ? e.getMessage() : "Exception when making telemetry call."));
            listener.onComplete(false, requestEntity.id);
        }
    }

    /**
     * Creates a telemetry request payload.
     *
     * @param context   for Transcend_AG_Version, Transcend_CM_Id and Transcend_Regimes
     * @param eventType an initial site session reports current and default consent,
     *                  other events report the current consent keyed by app id
     * @param config    the consent state to report
     * @return TelemetryRequest with versions, regimes and consent fields populated
     */
    public static TelemetryRequest createTelemetryRequest(String mobileAppId, Context context, TelemetryRequestType eventType, TelemetryConfig config) {
        String transcendAgVersion = PreferenceManager.getDefaultSharedPreferences(context).getString("Transcend_AG_Version", "");
        String transcendConsentManagerId = PreferenceManager.getDefaultSharedPreferences(context).getString("Transcend_CM_Id", "");
        // A missing regime set becomes an empty list, never null.
        Set<String> transcendRegimes = PreferenceManager.getDefaultSharedPreferences(context).getStringSet("Transcend_Regimes", new HashSet<>());
        List<String> regimesList = new ArrayList<>(transcendRegimes);
        // The initial session sends current and default consent as separate fields with consentMap
        // null; other events send only consentMap with both fields null.
        boolean initialSiteSession = eventType == TelemetryRequestType.INITIAL_SITE_SESSION;

        Map<String, Map<String, ArrayList<Map<String, Boolean>>>> consentMap = null;
        Map<String, Boolean> currentConsent = null;
        Map<String, Boolean> defaultConsent = null;
        // With no config, all three consent fields stay null and only versions, ids and regimes
        // are sent.
        if (config != null) {
            if (initialSiteSession) {
                defaultConsent = config.getDefaultConsent();
                currentConsent = config.getCurrentConsent();
            } else {
                Map<String, ArrayList<Map<String, Boolean>>> itemModel = new HashMap<>();
                ArrayList<Map<String, Boolean>> outerArrayList = new ArrayList<>();
                outerArrayList.add(config.getCurrentConsent());
                itemModel.put("consent", outerArrayList);
                // Shape is {appId: {"consent": [currentConsent]}}, a single-entry map with a
                // one-element list.
                consentMap = Collections.singletonMap(mobileAppId, itemModel);
            }
        }
        return new TelemetryRequest(
                transcendAgVersion,
                transcendConsentManagerId,
                initialSiteSession ? 1 : 0,
                mobileAppId,
                "https://telemetry.privacy-signals.example",
                consentMap,
                currentConsent,
                defaultConsent,
                regimesList
        );
    }
}
