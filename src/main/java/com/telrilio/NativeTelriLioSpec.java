/*
 * Declares the React Native module interface as an abstract TurboModule; a concrete subclass
 * supplies every @ReactMethod body, and getName reports the registered module name. JavaScript
 * calls enter through these methods. Promise parameters let a method return a result
 * asynchronously, and Callback parameters hand a result back through a function.
 */
package com.telrilio;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeTelriLioSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * The string JavaScript uses to look up this module; changing it breaks lookups by the old name.
   */
  public static final String NAME = "TelriLio";

  public NativeTelriLioSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void clearUser();

  @ReactMethod
  public abstract void destroyCreative();

  /**
   * Methods taking a Promise must settle it with resolve or reject, or the JavaScript caller's
   * await never finishes.
   */
  @ReactMethod
  public abstract void exportDebugLogs(Promise promise);

  @ReactMethod
  public abstract void getInitialPushNotification(Promise promise);

  @ReactMethod
  public abstract void getPushAuthorizationStatus(Promise promise);

  @ReactMethod
  public abstract void handleForegroundNotification(ReadableMap payload);

  @ReactMethod
  public abstract void handleForegroundPush(ReadableMap payload, String authorizationStatus);

  @ReactMethod
  public abstract void handlePushOpen(ReadableMap payload, String authorizationStatus);

  @ReactMethod
  public abstract void handlePushOpened(ReadableMap payload, String applicationState, String authorizationStatus);

  @ReactMethod
  public abstract void handleRegularOpen(String authorizationStatus);

  /**
   * Every identifier is nullable, so implementations must accept any subset, including all nulls.
   */
  @ReactMethod
  public abstract void identify(@Nullable String phone, @Nullable String email, @Nullable String klaviyoId,
      @Nullable String shopifyId, @Nullable String clientUserId, @Nullable ReadableMap customIdentifiers);

  /**
   * The primitive boolean parameters cannot receive null from JavaScript, unlike the nullable
   * String and map parameters elsewhere.
   */
  @ReactMethod
  public abstract void initialize(String domain, String mode, boolean skipFatigueOnCreatives, boolean enableDebugger);

  @ReactMethod
  public abstract void invokeAttentiveDebugHelper();

  @ReactMethod
  public abstract void recordAddToCartEvent(ReadableArray items, @Nullable String deeplink);

  @ReactMethod
  public abstract void recordCustomEvent(String type, ReadableMap properties);

  @ReactMethod
  public abstract void recordProductViewEvent(ReadableArray items, @Nullable String deeplink);

  @ReactMethod
  public abstract void recordPurchaseEvent(ReadableArray items, String orderId, @Nullable String cartId,
      @Nullable String cartCoupon);

  @ReactMethod
  public abstract void registerDeviceToken(String token, String authorizationStatus);

  /**
   * React Native allows a Callback to be invoked only once per call, so the implementation has a
   * single chance to report back.
   */
  @ReactMethod
  public abstract void registerDeviceTokenWithCallback(String token, String authorizationStatus, Callback callback);

  @ReactMethod
  public abstract void registerForPushNotifications();

  @ReactMethod
  public abstract void triggerCreative(@Nullable String creativeId);

  @ReactMethod
  public abstract void updateDomain(String domain);
}
