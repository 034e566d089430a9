/* Stand-in for React Native's ReadableMap: a JS object handed to a module method. */
package com.facebook.react.bridge;

public interface ReadableMap {
  boolean hasKey(String name);

  ReadableType getType(String name);

  String getString(String name);

  double getDouble(String name);

  int getInt(String name);

  boolean getBoolean(String name);

  ReadableMap getMap(String name);

  ReadableArray getArray(String name);

  ReadableMapKeySetIterator keySetIterator();
}
