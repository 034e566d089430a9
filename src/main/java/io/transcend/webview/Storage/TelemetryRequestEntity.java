package io.transcend.webview.Storage;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A telemetry request waiting to be posted, as its JSON.
 */
@Entity(tableName = "telemetry_requests")
public class TelemetryRequestEntity {
    /**
     * Room treats 0 as unset and assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "telemetry_request_data")
    public String requestData;
}
