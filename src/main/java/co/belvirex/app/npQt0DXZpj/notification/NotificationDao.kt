package co.belvirex.app.npQt0DXZpj.notification

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface NotificationDao {
    /**
     * Rows with a null sentTime sort after all timed rows in SQLite descending order.
     */
    @Query("SELECT * FROM notification ORDER BY sentTime DESC")
    fun getAll(): List<Notification>

    /**
     * Sets isRead only on the matching row, leaving others unchanged; a null messageId matches
     * nothing.
     */
    @Query("UPDATE notification SET isRead = CASE WHEN messageId = :messageId THEN 1 ELSE isRead END")
    fun markAsRead(messageId: String?)

    /**
     * A row whose messageId is already stored is skipped, and its row id comes back as -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(vararg notifications: Notification): LongArray

    @Delete
    fun delete(notification: Notification)

    /**
     * Rows with null sentTime are never removed, since the comparison with null is not true.
     */
    @Query("DELETE FROM notification WHERE sentTime < :fourteenDaysAgo")
    fun deleteOldNotifications(fourteenDaysAgo: Long)
}
