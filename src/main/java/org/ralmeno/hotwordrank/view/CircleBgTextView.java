/*
 * Fills a circle centred in the view, sized to its shorter side, and draws the text over it.
 */
package org.ralmeno.hotwordrank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn over a filled circle of the badge colour.
 */
public class CircleBgTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colour 0 is fully transparent, so no circle shows until setBgColor is called.
        paint.setColor(0);
    }

    public void setBgColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For an 80x40 view, the circle has its centre at (40, 20) and a radius of 20.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        // The circle is drawn first, so the text lands on top of it.
        super.onDraw(canvas);
    }
}
