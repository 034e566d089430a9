/*
 * Stand-in for React Native's ReactRootView: the view the JS component would render into. With no
 * JS runtime here it stays empty; it keeps the component it runs and the renderer flag.
 */
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class ReactRootView extends FrameLayout {

  private boolean mIsFabric;
  private @Nullable String mJSModuleName;
  private @Nullable ReactInstanceManager mReactInstanceManager;

  public ReactRootView(Context context) {
    super(context);
  }

  public void setIsFabric(boolean isFabric) {
    mIsFabric = isFabric;
  }

  public boolean isFabric() {
    return mIsFabric;
  }

  /**
   * Only records both; React Native starts rendering the component.
   */
  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
    mReactInstanceManager = reactInstanceManager;
    mJSModuleName = moduleName;
  }

  public @Nullable String getJSModuleName() {
    return mJSModuleName;
  }

  public @Nullable ReactInstanceManager getReactInstanceManager() {
    return mReactInstanceManager;
  }
}
