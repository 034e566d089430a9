/*
 * Stand-in for the react-native-bootsplash library (npm only): applies the boot splash theme to
 * the activity before its views are made. Hiding the splash is the JS app's call, not here.
 */
package com.zoontek.rnbootsplash;

import android.app.Activity;

import androidx.annotation.StyleRes;

public final class RNBootSplash {

  private RNBootSplash() {}

  public static void init(Activity activity, @StyleRes int themeResId) {
    activity.setTheme(themeResId);
  }
}
