/*
 * Stand-in for React Native's DefaultNewArchitectureEntryPoint: whether the New Architecture's
 * Fabric renderer is on. Nothing here loads it, so it stays off.
 */
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {

  public static boolean fabricEnabled = false;

  private DefaultNewArchitectureEntryPoint() {}
}
