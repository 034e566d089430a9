/*
 * Runs a task over and over on a single-thread executor, waiting longer after each attempt by a
 * multiplier up to a cap. The loop stops on a success-range code or 409, or on a server error or
 * 404. runWithRetry stores its callbacks in volatile fields that the loop reads on each attempt,
 * so later calls can swap them while a loop runs. An atomic flag allows only one loop at a time.
 * start() cancels an unfinished task, fires the error callbacks and clears that flag.
 */
package co.ixleza.sdk

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class ExponentialRetryTimer(
    private val initialDelay: Long,
    private val maxDelay: Long,
    private val multiplier: Double,
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
) : RetryScheduler {

    /**
     * Read only when a success arrives, so the callback from the latest runWithRetry call is the
     * one used; it is set before any loop is submitted.
     */
    @Volatile private lateinit var currentOnFinalSuccess: (BaseResponse) -> Unit

    /**
     * Nulled by runCallbacks on first use, so it fires at most once per runWithRetry call.
     */
    @Volatile private var currentOnInitialError: (() -> Unit)? = null
    @Volatile lateinit var currentTask: Future<*>
    @Volatile private var onError: (() -> Unit)? = null
    @Volatile private var running = AtomicBoolean(false)

    /**
     * onError runs on every failed attempt, but onInitialError runs only on the first failure
     * after it was set, because the field is cleared before the call.
     */
    private fun runCallbacks() {
        onError?.invoke()
        currentOnInitialError?.let {
            currentOnInitialError = null
            it()
        }
    }

    override fun start() {
        // The isInitialized check keeps a call made before any runWithRetry from throwing on the
        // lateinit field.
        if (::currentTask.isInitialized && !currentTask.isDone) {
            currentTask.cancel(true)
            runCallbacks()
        }
        // Cleared whether or not a task was cancelled, so the next runWithRetry can take the flag
        // again.
        running.set(false)
    }

    override fun isRunning() = running.get()

    override fun runWithRetry(task: () -> BaseResponse?,
                              onFinalSuccess: (BaseResponse) -> Unit,
                              onError: () -> Unit,
                              onInitialError: (() -> Unit)) {

        currentOnFinalSuccess = onFinalSuccess
        currentOnInitialError = onInitialError
        this.onError = onError
        // While a loop is running, the new task is not queued. Only the stored callbacks change.
        // The flag is taken before the loop is submitted, so a second call made before it runs
        // cannot start another loop.
        if(running.compareAndSet(false, true)){
            currentTask = executor.submit {
                // Each loop starts from initialDelay, so a new loop does not inherit the previous
                // loop's backoff.
                var delay: Long = initialDelay
                Logger.debug("Scheduling exponential timer with ${TimeUnit.MILLISECONDS.toSeconds(initialDelay)} repeating seconds")
                while (running.get()) {
                    var retry = true
                    try {
                        val response = task()

                        // A null response is retried right away, without waiting
                        response?.let {
                            Logger.debug("Received response with code : ${it.code}")
                            if (SdkConstants.getSuccessRange().contains(it.code) || it.code == 409) {
                                // The flag is cleared before onFinalSuccess, so a runWithRetry
                                // call made from inside that callback can start a new loop.
                                running.set(false)
                                currentOnFinalSuccess(it)
                                retry = false
                            } else {
                                runCallbacks()
                                // Server errors and 404 stop the loop without onFinalSuccess, and
                                // free the timer for the next call. Other codes sleep, then retry
                                // with a larger delay.
                                if (SdkConstants.getServerErrorRange().contains(it.code) || it.code == 404) {
                                    running.set(false)
                                    retry = false
                                } else {
                                    sleepFor(delay)
                                }
                            }
                        }
                    }
                    catch (e: Exception) {
                        runCallbacks()
                        Logger.error("Error during making request : ${e.message ?: e.localizedMessage}")
                        // Any exception from the task counts as a failed attempt: callbacks fire
                        // and the loop waits before retrying.
                        sleepFor(delay)
                    }
                    if (!retry) {
                        break
                    } else {
                        // This also runs after a null response. Example: initialDelay 1000,
                        // multiplier 2.0 and maxDelay 5000 give waits of 1000, 2000, 4000, 5000,
                        // 5000 ms.
                        delay = computeBackoff(multiplier, delay, maxDelay.toDouble())
                    }
                }
            }
        } else {
            Logger.warn("Pusher is busy or events pool is empty")
        }

    }

    /**
     * Multiplies delay by factor and caps it at maxValue; a negative result becomes 0, and toLong
     * drops any fraction, so 1000 × 1.5 gives 1500.
     */
    override fun computeBackoff(factor: Double, delay: Long, maxValue: Double): Long {
        val computedValue = minOf(delay * factor, maxValue)
        return if (computedValue >= 0) {
            computedValue.toLong()
        } else {
            0
        }
    }

    /**
     * An interrupt, such as one from cancel(true), ends the sleep early and is only logged, so the
     * loop goes on until it sees the flag cleared.
     */
    private fun sleepFor(millis: Long) {
        try {
            Logger.debug("Scheduling exponential timer with ${TimeUnit.MILLISECONDS.toSeconds(millis)} repeating seconds")
            Thread.sleep(millis)
        } catch (e: InterruptedException) {
            Logger.error(e.message ?: e.localizedMessage)
        }
    }
}
