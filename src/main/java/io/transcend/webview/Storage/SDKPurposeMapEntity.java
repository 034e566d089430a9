/*
 * One row per cache key holding a purpose map serialized as JSON and the time it was written in
 * milliseconds; cache_key is the primary key, so rows never share a key.
 */
package io.transcend.webview.Storage;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "sdk_purpose_map_table")
public class SDKPurposeMapEntity {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "cache_key")
    public String cacheKey;
    @ColumnInfo(name = "cached_api_response")
    public String cachedApiResponse;
    @ColumnInfo(name = "cache_timestamp_millis")
    public long cacheTimestampMillis;
}
