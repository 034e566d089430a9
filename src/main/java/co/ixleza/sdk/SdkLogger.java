/*
 * Holds process-wide logging state in static fields: the minimum level, an optional observer, a
 * buffer of typed messages and a main-thread handler. The class cannot be instantiated; every
 * member is static, and each setter replaces the shared value outright.
 */
package co.ixleza.sdk;

import android.os.Handler;
import android.os.Looper;

import co.ixleza.sdk.other.log.ILogObserver;
import co.ixleza.sdk.other.log.LogLevel;
import co.ixleza.sdk.other.log.LogType;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.JvmStatic;

public final class SdkLogger {
    public static final Logger Companion = Logger.INSTANCE;
    public static final String TAG_PREFIX = "[SDK] ";
    /**
     * Bound to the main looper at class load, so work posted to it runs on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Defaults to INFO until changed.
     */
    private static LogLevel level = LogLevel.INFO;
    private static ILogObserver observer = null;
    private static ArrayList<Pair<LogType, String>> logBuffer = new ArrayList<>();

    private SdkLogger() {
    }

    public static final Handler getMainHandler() {
        return mainHandler;
    }

    public static final LogLevel getLevel() {
        return level;
    }

    /**
     * Assigns the field directly; setLevel calls it.
     */
    public static final void setLevelValue(LogLevel logLevel) {
        level = logLevel;
    }

    public static final ILogObserver getObserver() {
        return observer;
    }

    public static final void setObserver(ILogObserver iLogObserver) {
        observer = iLogObserver;
    }

    /**
     * Returns the live list, so changes made by callers show in the shared buffer.
     */
    public static final ArrayList<Pair<LogType, String>> getLogBuffer() {
        return logBuffer;
    }

    public static final void setLogBuffer(ArrayList<Pair<LogType, String>> arrayList) {
        logBuffer = arrayList;
    }

    @JvmStatic
    public static final void setLevel(LogLevel l) {
        setLevelValue(l);
    }

    /**
     * Reads the same field as getLevel, exposed as a static for Java callers.
     */
    @JvmStatic
    public static final LogLevel getCurrentLevel() {
        return level;
    }
}
