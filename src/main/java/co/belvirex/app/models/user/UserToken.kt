package co.belvirex.app.models.user

/** The signed-in customer's access token and when it stops being valid (epoch millis). */
data class UserToken(
    val accessToken: String,
    val expiresAt: Long,
)

/** True without a token or once it has expired. */
fun UserToken?.isExpired(): Boolean = this == null || expiresAt <= System.currentTimeMillis()
