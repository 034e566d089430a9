/*
 * Declares storage of queued events: explicit begin and end transaction calls, bulk deletion by id
 * or name, batched payload reads, per-row payload updates and a per-entity callback walk.
 */
package co.ixleza.sdk;

import android.database.SQLException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface EventDao {
    void beginTransaction() throws SQLException;
    void close();
    void deleteEventNames(ArrayList<String> names);
    void deleteEvents(List<String> ids);
    void endTransaction();
    List<EventEntity> getAllEvents() throws Exception;
    void forEachEvent(EventEntity entity, Function1<? super EventEntity, Unit> action);
    HashMap<String, String> getPayloadsByBatch(int batchSize);
    void updatePayload(long id, HashMap<String, String> payload);
}
