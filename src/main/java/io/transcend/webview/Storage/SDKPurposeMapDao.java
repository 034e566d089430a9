/*
 * Room DAO that caches one SDKPurposeMapEntity per cache_key. It can insert or replace, delete,
 * and look up a row by that key.
 */
package io.transcend.webview.Storage;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface SDKPurposeMapDao {
    /**
     * REPLACE makes a second insert under an existing key overwrite that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void cacheApiResponse(SDKPurposeMapEntity sdkPurposeMapEntity);

    @Query("DELETE FROM sdk_purpose_map_table WHERE cache_key = :key")
    void deleteExpiredCache(String key);

    @Query("SELECT * FROM sdk_purpose_map_table WHERE cache_key = :key")
    SDKPurposeMapEntity getCachedApiResponse(String key);
}
