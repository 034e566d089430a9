/*
 * Shared callback instance that does nothing, for when no follow-up is needed.
 */
package co.ixleza.sdk

internal object NoOpAction2 : () -> Unit {
    override fun invoke() {}
}
