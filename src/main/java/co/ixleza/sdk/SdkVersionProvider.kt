/*
 * Supplies the SDK version as a constant string when invoked.
 */
package co.ixleza.sdk

internal object SdkVersionProvider : () -> String {
    override fun invoke() = "3.1.0"
}
