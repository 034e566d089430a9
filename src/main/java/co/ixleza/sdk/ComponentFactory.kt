/*
 * Function object that builds a new Notifier on every call.
 */
package co.ixleza.sdk

object ComponentFactory : () -> Notifier {
    override fun invoke(): Notifier {
        return Notifier()
    }
}
