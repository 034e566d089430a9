/* Stand-in for React Native's ReadableType: the JS type of a bridged value. */
package com.facebook.react.bridge;

public enum ReadableType {
  Null,
  Boolean,
  Number,
  String,
  Map,
  Array;

  static ReadableType of(Object value) {
    if (value == null) return Null;
    if (value instanceof java.lang.Boolean) return Boolean;
    if (value instanceof java.lang.Number) return Number;
    if (value instanceof java.lang.String) return String;
    if (value instanceof ReadableMap) return Map;
    return Array;
  }
}
