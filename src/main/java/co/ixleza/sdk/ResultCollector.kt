/*
 * Last step of the chain. It adds a non-null result to the shared list under the list's lock. It
 * then counts the latch down exactly once, whether or not the result was null.
 */
package co.ixleza.sdk

import java.util.concurrent.CountDownLatch

internal class ResultCollector(
    private val latch: CountDownLatch,
    private val results: MutableList<EventEntity?>
) : Function1<EventEntity?, Unit> {
    fun addResult(result: EventEntity?) {
        result?.let {
            synchronized(results) {
                results.add(it)
            }
        }
        latch.countDown()
    }

    override fun invoke(result: EventEntity?) {
        addResult(result)
    }
}
