package co.belvirex.app.npQt0DXZpj.notification

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table named after this class; messageId is the key, so a message id is stored once.
 */
@Entity
data class Notification(
    @PrimaryKey val messageId: String,
    val title: String?,
    val body: String?,
    val deepLink: String?,
    val imageUrl: String?,
    val sentTime: Long?,
    val isRead: Boolean?
)
