/*
 * Stand-in for the SparkButton library's toggle button (the library is not served by the
 * registry): a round button, grey when off and red when on, that flips on a tap while enabled and
 * tells its listener. No animation.
 */
package com.varunest.sparkbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SparkButton extends AppCompatImageView {
    private boolean checked;
    private SparkEventListener listener;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        // The library's own attributes, such as icons and colours, are ignored here.
        super(context, attrs);
        setChecked(false);
        setOnClickListener(view -> {
            setChecked(!checked);
            if (listener != null) {
                listener.onEvent(this, checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(checked ? Color.rgb(0xD3, 0x2F, 0x2F) : Color.rgb(0xB0, 0xB0, 0xB0));
        setImageDrawable(dot);
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }
}
