/*
 * Stand-in for the app's configuration backend (a Parse server, which can't be reached here): it
 * holds each app's configuration, as stubs/resources/standin/parse-config.json gives it, and the
 * installations (app id and push token) saved to it. A client that was not initialized with the
 * server's application id is refused. Answers are posted on the main thread, as a network
 * client's callbacks are.
 */
package standin

import android.os.Handler
import android.os.Looper

import org.json.JSONObject

object ParseConfigService {

    class Installation(val appId: String, val token: String)

    private val config = JSONObject(ParseConfigService::class.java.getResource("/standin/parse-config.json")!!.readText())
    private val mainHandler = Handler(Looper.getMainLooper())
    private var applicationId: String? = null

    /** Every installation saved, in order. */
    val installations = mutableListOf<Installation>()

    fun initialize(applicationId: String, server: String) {
        this.applicationId = applicationId.takeIf { server == config.getString("server") }
    }

    /** The app's configuration as JSON; an unknown app is an error. */
    fun fetchApplication(appId: String, success: (String) -> Unit, failure: (Throwable) -> Unit) = answer(failure) {
        val app = config.getJSONObject("apps").optJSONObject(appId) ?: throw IllegalArgumentException("no app $appId")
        success(app.toString())
    }

    fun saveInstallation(appId: String, token: String, success: () -> Unit, failure: (Throwable) -> Unit) = answer(failure) {
        installations.add(Installation(appId, token))
        success()
    }

    private fun answer(failure: (Throwable) -> Unit, work: () -> Unit) {
        mainHandler.post {
            if (applicationId != config.getString("applicationId")) failure(IllegalStateException("unauthorized"))
            else try {
                work()
            } catch (error: IllegalArgumentException) {
                failure(error)
            }
        }
    }
}
