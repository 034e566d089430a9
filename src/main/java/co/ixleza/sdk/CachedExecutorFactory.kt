/*
 * Builds the cached thread pool that ApiClient lazily creates to run requests.
 */
package co.ixleza.sdk

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object CachedExecutorFactory : () -> ExecutorService {
    override fun invoke(): ExecutorService = Executors.newCachedThreadPool(Executors.defaultThreadFactory())
}
