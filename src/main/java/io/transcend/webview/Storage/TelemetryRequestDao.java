/*
 * Room DAO for the queue of pending telemetry requests. It adds one, reads all of them, and
 * deletes by generated id, either one at a time or in bulk.
 */
package io.transcend.webview.Storage;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TelemetryRequestDao {
    @Insert
    void insert(TelemetryRequestEntity pendingRequest);

    @Query("DELETE FROM telemetry_requests WHERE id = :id")
    void deleteRequest(int id);

    @Query("SELECT * FROM telemetry_requests")
    List<TelemetryRequestEntity> getRequests();

    /**
     * Room expands the id list into the placeholders of the IN clause.
     */
    @Query("DELETE FROM telemetry_requests WHERE id IN (:ids)")
    void deleteRequests(List<Integer> ids);
}
