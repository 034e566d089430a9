/*
 * Extends Android's activity lifecycle callbacks with a foreground query and foreground/background
 * listener registration.
 */
package co.ixleza.sdk;

import android.app.Application;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ActivityCallbacks extends Application.ActivityLifecycleCallbacks {
    boolean isInForeground();
    void registerListeners(Function0<Unit> onForeground, Function0<Unit> onBackground);
}
