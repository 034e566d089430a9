/*
 * Connects to the configuration backend, fetches the app's settings and saves the device's push
 * token. The fetch and the save turn the service's success and failure callbacks into suspending
 * calls through SuspendAsyncHelper, so callers wait inside a coroutine.
 */
package co.belvirex.app.utils.repositories.parsestartup

import co.belvirex.app.models.settings.App
import co.belvirex.app.utils.helpers.SuspendAsyncHelper

import com.google.gson.Gson

import standin.ParseConfigService

/**
 * The app's configuration backend: the app's configuration and the device's push token.
 */
class ParseStartUpRepository : ParseStartUpRepositoryInterface {

    override fun initializeParse(applicationId: String, server: String) {
        ParseConfigService.initialize(applicationId, server)
    }

    /**
     * The backend answers with JSON text, which Gson parses into App.
     */
    override suspend fun fetchApplication(appId: String): App? =
        SuspendAsyncHelper.runAsSuspendAsync { success: (String) -> Unit, failure: (Throwable) -> Unit ->
            ParseConfigService.fetchApplication(appId, success, failure)
        }.let { Gson().fromJson(it, App::class.java) }

    override suspend fun uploadRegistrationToken(appId: String, token: String) {
        // The service's success callback takes no value, so it is wrapped to pass Unit to the
        // suspending helper.
        SuspendAsyncHelper.runAsSuspendAsync { success: (Unit) -> Unit, failure: (Throwable) -> Unit ->
            ParseConfigService.saveInstallation(appId, token, { success(Unit) }, failure)
        }
    }
}
