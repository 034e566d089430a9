/* Stand-in for React Native's BaseJavaModule: a native module with no-op lifecycle calls. */
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {

  @Override
  public void initialize() {}

  @Override
  public void invalidate() {}
}
