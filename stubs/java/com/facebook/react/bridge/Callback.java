/* Stand-in for React Native's Callback: a JS function a module method may call once. */
package com.facebook.react.bridge;

public interface Callback {
  void invoke(Object... args);
}
