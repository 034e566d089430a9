package co.ixleza.sdk

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Session container for a single visit
 *
 * @param visitId represents the current visit id
 * @param lastVisitId represents the last visit id that was created before the current one
 * @param updatedAt visit session last updated date
 */
data class VisitSession(val visitId: VisitId, val lastVisitId: VisitId?, var updatedAt: Date) {

    /***
     * Checks if current visit is expired
     *
     * @param expirationInterval represents visit expiration interval measured in seconds
     * @return true if current visit is expired false otherwise
     */
    fun isExpired(expirationInterval: Long): Boolean {
        // Expired only when strictly past updatedAt plus the interval; e.g. updatedAt at 1000 ms
        // with interval 30 stays valid until 31000 ms.
        return updatedAt.time + TimeUnit.SECONDS.toMillis(expirationInterval) < Date().time
    }

}
