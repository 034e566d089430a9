/*
 * A single shared no-argument action whose invoke runs an empty execute, so calling it does
 * nothing.
 */
package co.ixleza.sdk

internal object EmptyAction : Function0<Unit> {
    fun execute(): Unit {
    }

    override fun invoke() {
        execute()
    }
}
