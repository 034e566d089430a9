/* Stand-in for React Native's WritableNativeArray: a JS array built natively, kept in a list. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements ReadableArray {

  private final List<Object> mValues = new ArrayList<>();

  /**
   * React Native asserts that the map is a native one; this stub keeps any ReadableMap, unchecked.
   */
  public void pushMap(ReadableMap map) {
    mValues.add(map);
  }

  public void pushString(String value) {
    mValues.add(value);
  }

  public void pushDouble(double value) {
    mValues.add(value);
  }

  public void pushBoolean(boolean value) {
    mValues.add(value);
  }

  @Override
  public int size() {
    return mValues.size();
  }

  @Override
  public ReadableType getType(int index) {
    return ReadableType.of(mValues.get(index));
  }

  @Override
  public String getString(int index) {
    return (String) mValues.get(index);
  }

  @Override
  public double getDouble(int index) {
    return ((Number) mValues.get(index)).doubleValue();
  }

  @Override
  public boolean getBoolean(int index) {
    return (Boolean) mValues.get(index);
  }

  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) mValues.get(index);
  }
}
