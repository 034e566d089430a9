/* Stand-in for React Native's DefaultReactActivityDelegate: a delegate that knows the Fabric flag. */
package com.facebook.react.defaults;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {

  private final boolean mFabricEnabled;

  public DefaultReactActivityDelegate(ReactActivity activity, String mainComponentName, boolean fabricEnabled) {
    super(activity, mainComponentName);
    mFabricEnabled = fabricEnabled;
  }

  /**
   * Never reaches the root view here, unlike React Native.
   */
  protected boolean isFabricEnabled() {
    return mFabricEnabled;
  }
}
