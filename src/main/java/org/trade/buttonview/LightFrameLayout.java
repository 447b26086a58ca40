/*
 * Draws a soft white band over the children and moves it from left to right with a ValueAnimator.
 * Each animation frame stores a position from 0 to 1 and redraws. A position of -1 hides the band.
 * The count, duration and interval setters take effect at the next startSweep.
 */
package org.trade.buttonview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose content a band of light sweeps across: startSweep() starts the sweeps, stopSweep()
 * stops them.
 */
public class LightFrameLayout extends FrameLayout {

    private final Paint paint = new Paint();
    private int animCount = 1;
    private int animDuration = 1000;
    private int animInterval = 0;
    private ValueAnimator sweep;
    private float position = -1f;

    public LightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimCount(int count) {
        animCount = count;
    }

    public void setAnimDuration(int duration) {
        animDuration = duration;
    }

    public void setAnimInterval(int interval) {
        animInterval = interval;
    }

    /** Starts animCount sweeps, animInterval ms apart. */
    public void startSweep() {
        // Cancels any sweep still running, so only one animator drives position at a time.
        stopSweep();
        sweep = ValueAnimator.ofFloat(0f, 1f);
        sweep.setDuration(animDuration);
        // The first run counts as one, so repeats are the count minus one. A count of 0 or less
        // still gives a single sweep.
        sweep.setRepeatCount(Math.max(0, animCount - 1));
        // The delay applies before the first sweep. Repeats follow straight on.
        sweep.setStartDelay(animInterval);
        sweep.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        sweep.start();
    }

    /** Stops the sweep and hides the light. */
    public void stopSweep() {
        if (sweep != null) {
            sweep.cancel();
            sweep = null;
        }
        // -1 is the sentinel that makes dispatchDraw skip the band.
        position = -1f;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the band lies over them.
        super.dispatchDraw(canvas);
        if (position < 0f || getWidth() == 0) {
            return;
        }
        // The band is a quarter of the width.
        float band = getWidth() / 4f;
        // x runs from -band to the full width. For a 400px view, band is 100, so x is -100 at
        // position 0, 150 at position 0.5 and 400 at position 1. The band enters and leaves fully
        // out of view.
        float x = -band + position * (getWidth() + band);
        // The gradient runs from transparent to half-alpha white and back to transparent across
        // the band.
        paint.setShader(new LinearGradient(x, 0, x + band, 0,
                new int[]{0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(x, 0, x + band, getHeight(), paint);
    }
}
