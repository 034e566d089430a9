/* Stand-in for React Native's ReadableArray: a JS array handed to a module method. */
package com.facebook.react.bridge;

public interface ReadableArray {
  int size();

  ReadableType getType(int index);

  String getString(int index);

  double getDouble(int index);

  boolean getBoolean(int index);

  ReadableMap getMap(int index);
}
