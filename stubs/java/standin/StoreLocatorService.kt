/*
 * Stand-in for the store-locator service (its API can't be reached here): it holds the shop's
 * stores, from store-locations.json beside this class, and answers them on the main thread; while
 * a test marks it unreachable, it fails as a network call would.
 */
package standin

import android.os.Handler
import android.os.Looper

import org.json.JSONArray

import java.io.IOException

object StoreLocatorService {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Whether the service answers; only a test sets it. */
    var reachable = true

    fun stores(success: (String) -> Unit, failure: (Throwable) -> Unit) {
        mainHandler.post {
            if (reachable) success(JSONArray(StoreLocatorService::class.java.getResource("store-locations.json")!!.readText()).toString())
            else failure(IOException("The store locator can't be reached. Please try again."))
        }
    }
}
