/*
 * Starts the app process: onCreate stores the instance for getInstance and launches the start-up
 * repository's initialization on the main scope, logging any exception it throws instead of
 * letting it crash the app. React Native gets its host from getReactNativeHost, and the host's one
 * package supplies the notification and provider native modules.
 */
package co.belvirex.app

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import co.belvirex.app.npQt0DXZpj.notification.RNNotificationModule
import co.belvirex.app.utils.Logger
import co.belvirex.app.utils.repositories.appstartup.AppStartUpRepository
import co.ixleza.sdk.rn.IxlezaProvider
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The app's Application and its React Native host: the package list below creates the native
 * modules that the JS app calls.
 */
class BelvirexBaseApplication : Application(), ReactApplication {

    private val reactNativeHost = object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> = listOf(BelvirexPackage())
    }

    override fun getReactNativeHost(): ReactNativeHost = reactNativeHost

    override fun onCreate() {
        super.onCreate()
        // Set first in onCreate, because getInstance reads a lateinit field and throws if it is
        // called before this assignment.
        instance = this
        // MainScope dispatches to the main thread, so initialization starts after onCreate returns
        // rather than blocking it.
        MainScope().launch {
            try {
                AppStartUpRepository().initialize(this, isLaunching = true)
            } catch (exception: Exception) {
                Logger.logError("AppStartUp", exception.localizedMessage, exception)
            }
        }
    }

    /** The app's own native modules. */
    class BelvirexPackage : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
            listOf(RNNotificationModule(reactContext), IxlezaProvider(reactContext))
    }

    companion object {
        private lateinit var instance: BelvirexBaseApplication

        @JvmStatic
        fun getInstance(): Application = instance
    }
}
