/*
 * Returns ConversionSender.instance on each invocation and creates nothing itself.
 */
package co.ixleza.sdk

internal object ConfigSupplier : Function0<ConversionSender> {
    override fun invoke(): ConversionSender {
        return ConversionSender.instance
    }
}
