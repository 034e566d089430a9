/*
 * Static accessor, callable from Java, returning the shared ConversionSender instance.
 */
package co.ixleza.sdk

object SessionFactory {

    @JvmStatic
    fun create(): ConversionSender {
        return ConversionSender.instance
    }
}
