/*
 * Holds the SDK verification result and resolves its environment and TTL interval with defaults.
 */
package co.ixleza.sdk

data class SDKVerificationResponse(
    val name: String? = null,
    private val environment: String? = null,
    val id: Int? = null,
    val sdkEnabled: Boolean? = null,
    private val ttl_interval: Int? = null,
    val eventModifications: HashSet<EventModification> = hashSetOf()
) {
    /**
     * A null environment, or one matching no CollectorEnvironment name, falls back to STAGING.
     */
    fun resolveEnvironment(): CollectorEnvironment = CollectorEnvironment
        .values()
        .find { it.getName() == environment }
        ?: CollectorEnvironment.STAGING
    /**
     * A missing interval gives 15 × 60 = 900 seconds.
     */
    fun getTtlIntervalSeconds(): Long = ttl_interval?.toLong() ?: 15L * 60L
}
