/*
 * Stand-in for React Native's ReactInstanceManager: makes the ReactApplicationContext and the
 * native modules of every package, which JS would call through the bridge.
 */
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public class ReactInstanceManager {

  private final ReactApplicationContext mReactContext;

  ReactInstanceManager(Context context, List<ReactPackage> packages) {
    mReactContext = new ReactApplicationContext(context);
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
        mReactContext.addNativeModule(module);
      }
    }
  }

  /**
   * Never null here; React Native returns null before setup.
   */
  public ReactApplicationContext getCurrentReactContext() {
    return mReactContext;
  }
}
