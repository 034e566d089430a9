/*
 * Room database at schema version 1, holding only the Notification table and exposing its DAO.
 */
package co.belvirex.app.npQt0DXZpj.notification

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Notification::class], version = 1)
abstract class NotificationDatabase : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao
}
