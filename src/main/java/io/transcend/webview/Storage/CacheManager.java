/*
 * Caches one JSON-serialized SDKPurposeMap per cache key in a Room table of the "consent_database"
 * database, opening and closing a fresh database instance for every operation. Every database call
 * runs on TranscendClient.executorService: reads block the caller through submit().get(), while
 * writes and deletes are queued with execute() and return at once. getCachedSDKPurposeMap does not
 * look at age; only isCacheValid applies the three-hour limit, and on a miss, expiry or error it
 * also queues removal of the key's row.
 */
package io.transcend.webview.Storage;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;

import com.google.gson.Gson;

import io.transcend.webview.API.TranscendClient;
import io.transcend.webview.models.SDKPurposeMap;

import java.util.concurrent.TimeUnit;

public class CacheManager {

    public static SDKPurposeMap getCachedSDKPurposeMap(Gson gson, Context context, String cacheKey) {
        try {
            // get() blocks until the executor has run the query; any exception thrown inside the
            // task arrives here wrapped in an ExecutionException and is caught below.
            SDKPurposeMapEntity cachedData = TranscendClient.executorService.submit(() -> {
                TranscendDatabase db = Room.databaseBuilder(context, TranscendDatabase.class, "consent_database").build();
                SDKPurposeMapEntity entity = db.sdkPurposeMapDao().getCachedApiResponse(cacheKey);
                db.close();
                return entity;
            }).get();

            if (cachedData != null) {
                // Malformed stored JSON makes Gson throw, which the catch turns into a null
                // result.
                return gson.fromJson(cachedData.cachedApiResponse, SDKPurposeMap.class);
            }
        } catch (Exception e) {
            Log.e("Transcend", "getCachedSDKPurposeMap: Failed to get cached SDKPurposeMap", e);
            e.printStackTrace();
        }
        // Null covers three cases: no row for the key, a failed read, or a failed parse.
        return null;
    }

    public static void cacheApiResponse(Gson gson, Context context, String cacheKey, SDKPurposeMap sdkPurposeMap) {
        TranscendClient.executorService.execute(() -> {
            try {
                TranscendDatabase db = Room.databaseBuilder(context, TranscendDatabase.class, "consent_database").build();
                SDKPurposeMapEntity entity = new SDKPurposeMapEntity();
                entity.cacheKey = cacheKey;
                entity.cachedApiResponse = gson.toJson(sdkPurposeMap);
                // This write time is what isCacheValid later compares against the current clock.
                entity.cacheTimestampMillis = System.currentTimeMillis();
                // The DAO inserts with INSERT OR REPLACE, so caching under an existing key
                // overwrites the row and resets its age.
                db.sdkPurposeMapDao().cacheApiResponse(entity);
                db.close();
            } catch (Exception e) {
                Log.e("Transcend", "cacheApiResponse: Failed to Cache API response", e);
                e.printStackTrace();
            }
        });
    }

    public static boolean isCacheValid(Context context, String cacheKey) {
        // The clock is read before the query, so age is measured from the moment of the call.
        long currentTime = System.currentTimeMillis();

        try {
            SDKPurposeMapEntity cachedData = TranscendClient.executorService.submit(() -> {
                TranscendDatabase db = Room.databaseBuilder(context, TranscendDatabase.class, "consent_database").build();
                SDKPurposeMapEntity entity = db.sdkPurposeMapDao().getCachedApiResponse(cacheKey);
                db.close();
                return entity;
            }).get();

            // Example: stored at 1,000,000 ms and checked at 11,800,000 ms gives exactly
            // 10,800,000 ms (three hours), which is not below the limit and counts as expired; one
            // millisecond earlier is valid.
            if (cachedData != null && (currentTime - cachedData.cacheTimestampMillis) < TimeUnit.HOURS.toMillis(3)) {
                return true;
            }
        } catch (Exception e) {
            Log.e("Transcend", "isCacheValid: Couldn't conclude on cache validity", e);
            e.printStackTrace();
        }
        // Reached on a miss, on expiry or on an exception, so a delete is queued even when no row
        // exists, which then removes nothing.
        deleteExpiredCacheInBackground(context, cacheKey);
        return false;
    }

    private static void deleteExpiredCacheInBackground(Context context, final String cacheKey) {
        TranscendClient.executorService.execute(() -> {
            try {
                TranscendDatabase db = Room.databaseBuilder(context, TranscendDatabase.class, "consent_database").build();
                // The delete matches on key only, so it removes the row for this key whatever its
                // timestamp.
                db.sdkPurposeMapDao().deleteExpiredCache(cacheKey);
                db.close();
            } catch (Exception e) {
                Log.e("Transcend", "deleteExpiredCacheInBackground: Failed to delete expired cache", e);
                e.printStackTrace();
            }
        });
    }
}
