package io.transcend.webview.Storage;

import androidx.room.RoomDatabase;

/**
 * The SDK's Room database ("consent_database"). Room builds it from the checked-in
 * TranscendDatabase_Impl; the class carries no @Database, so the annotation processor does not
 * generate that implementation again.
 */
public abstract class TranscendDatabase extends RoomDatabase {
    /**
     * These accessors are implemented in TranscendDatabase_Impl, so a DAO added here must be added
     * there too.
     */
    public abstract SDKPurposeMapDao sdkPurposeMapDao();

    public abstract TelemetryRequestDao telemetryRequestDao();
}
