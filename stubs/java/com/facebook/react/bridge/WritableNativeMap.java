/* Stand-in for React Native's WritableNativeMap: a JS object built natively, kept in a map. */
package com.facebook.react.bridge;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements ReadableMap {

  private final Map<String, Object> mValues = new LinkedHashMap<>();

  public void putString(String key, String value) {
    mValues.put(key, value);
  }

  public void putBoolean(String key, boolean value) {
    mValues.put(key, value);
  }

  public void putDouble(String key, double value) {
    mValues.put(key, value);
  }

  /**
   * React Native asserts a native map here, and a native array in putArray; this stub stores any
   * ReadableMap or ReadableArray unchecked.
   */
  public void putMap(String key, ReadableMap value) {
    mValues.put(key, value);
  }

  public void putArray(String key, ReadableArray value) {
    mValues.put(key, value);
  }

  @Override
  public boolean hasKey(String name) {
    return mValues.containsKey(name);
  }

  @Override
  public ReadableType getType(String name) {
    return ReadableType.of(mValues.get(name));
  }

  @Override
  public String getString(String name) {
    return (String) mValues.get(name);
  }

  @Override
  public double getDouble(String name) {
    return ((Number) mValues.get(name)).doubleValue();
  }

  @Override
  public int getInt(String name) {
    return ((Number) mValues.get(name)).intValue();
  }

  @Override
  public boolean getBoolean(String name) {
    return (Boolean) mValues.get(name);
  }

  @Override
  public ReadableMap getMap(String name) {
    return (ReadableMap) mValues.get(name);
  }

  @Override
  public ReadableArray getArray(String name) {
    return (ReadableArray) mValues.get(name);
  }

  @Override
  public ReadableMapKeySetIterator keySetIterator() {
    final Iterator<String> keys = mValues.keySet().iterator();
    return new ReadableMapKeySetIterator() {
      @Override
      public boolean hasNextKey() {
        return keys.hasNext();
      }

      @Override
      public String nextKey() {
        return keys.next();
      }
    };
  }
}
