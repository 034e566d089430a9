/*
 * Supplies the ActivityCallbacks instance from SingletonAccessor each time it is invoked.
 */
package co.ixleza.sdk

internal object ClientProvider : () -> ActivityCallbacks {

    override fun invoke(): ActivityCallbacks {
        return SingletonAccessor.getInstance()
    }
}
