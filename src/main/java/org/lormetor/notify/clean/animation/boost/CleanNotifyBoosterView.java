/*
 * Draws a grey ring with a 90-degree coloured arc on it. startBoostAnimation moves the arc's angle
 * from 0 to 360 and redraws on each frame.
 */
package org.lormetor.notify.clean.animation.boost;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The boost animation: an arc that turns round a ring while memory is cleaned.
 */
public class CleanNotifyBoosterView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float angle;

    public CleanNotifyBoosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // 12 dp in pixels, e.g. 24 px at density 2.
        paint.setStrokeWidth(12f * getResources().getDisplayMetrics().density);
    }

    public void startBoostAnimation() {
        ValueAnimator turn = ValueAnimator.ofFloat(0f, 360f);
        turn.setDuration(1000);
        // Four repeats after the first run make five turns, 5 seconds in all.
        turn.setRepeatCount(4);
        turn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        turn.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Insets by a full stroke width and centres a square. For example, 300×200 with a 24 px
        // stroke gives size 152 and a ring from 74,24 to 226,176.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        ring.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(ring, paint);
        paint.setColor(Color.rgb(0, 150, 136));
        // Subtracting 90 puts angle 0 at the top; the arc sweeps 90 degrees clockwise from there.
        canvas.drawArc(ring, angle - 90f, 90f, false, paint);
    }
}
