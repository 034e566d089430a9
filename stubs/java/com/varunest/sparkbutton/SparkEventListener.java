/*
 * Stand-in for the SparkButton library's listener (the library is not served by the registry).
 */
package com.varunest.sparkbutton;

import android.widget.ImageView;

/**
 * Unlike the library's listener, this one declares no onEventAnimationStart or
 * onEventAnimationEnd.
 */
public interface SparkEventListener {
    /** The button was tapped; buttonState is its checked state after the tap. */
    void onEvent(ImageView button, boolean buttonState);
}
