package co.belvirex.app.npQt0DXZpj

import android.content.Intent
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactRootView
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.klaviyo.analytics.Klaviyo
import com.zoontek.rnbootsplash.RNBootSplash

class MainActivity : ReactActivity() {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "FashionNovaApp"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      MainActivityDelegate(this, mainComponentName)

  override fun onCreate(savedInstanceState: Bundle?) {
    RNBootSplash.init(this, R.style.BootTheme)
    // Passing null instead of savedInstanceState means restored state is never handed to the React
    // activity.
    super.onCreate(null)
    // Runs the push handling in onNewIntent for the intent that started the activity, since
    // launching alone does not call onNewIntent.
    val intent: Intent? = this.intent
    if (intent != null) {
      onNewIntent(intent)
    }
  }

  /**
   * Stores the new intent so later getIntent calls see it, then passes it to Klaviyo to handle any
   * push data it carries.
   */
  public override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)

    setIntent(intent)
    Klaviyo.handlePush(intent)
  }

  /**
   * Turns the Fabric renderer on for the root view whenever the New Architecture entry point
   * reports it enabled.
   */
  class MainActivityDelegate(
      activity: ReactActivity,
      mainComponentName: String
  ) : DefaultReactActivityDelegate(
      activity,
      mainComponentName,
      DefaultNewArchitectureEntryPoint.fabricEnabled
  ){
    override fun createRootView(): ReactRootView {
      val reactRootView = ReactRootView(context)
      // If you opted-in for the New Architecture, we enable the Fabric Renderer.
      reactRootView.setIsFabric(DefaultNewArchitectureEntryPoint.fabricEnabled)
      return reactRootView
    }
  }
}
