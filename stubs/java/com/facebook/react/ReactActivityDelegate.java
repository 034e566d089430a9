/*
 * Stand-in for React Native's ReactActivityDelegate: makes the root view with createRootView(),
 * starts the named component on the application's ReactNativeHost and shows the view.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class ReactActivityDelegate {

  private final ReactActivity mActivity;
  private final @Nullable String mMainComponentName;
  private @Nullable ReactRootView mReactRootView;

  public ReactActivityDelegate(ReactActivity activity, @Nullable String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  protected Context getContext() {
    return mActivity;
  }

  protected ReactRootView createRootView() {
    return new ReactRootView(getContext());
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
  }

  public @Nullable ReactRootView getReactRootView() {
    return mReactRootView;
  }

  protected void onCreate(@Nullable Bundle savedInstanceState) {
    if (mMainComponentName != null) {
      loadApp(mMainComponentName);
    }
  }

  protected void loadApp(String appKey) {
    // React Native throws IllegalStateException when an app is already loaded; this stub just
    // builds and shows a fresh root view on each call.
    mReactRootView = createRootView();
    mReactRootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), appKey);
    mActivity.setContentView(mReactRootView);
  }
}
