/*
 * Draws an oval in hillPaint's colour in onDraw, after the layout's own background and before its
 * children, so the hill sits behind them.
 */
package org.lormetor.notify.clean.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A card that draws a hill in the given colour along its bottom, behind its children.
 */
public class HillRelativeLayout extends RelativeLayout {

    private final Paint hillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hill = new RectF();

    public HillRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless this is cleared.
        setWillNotDraw(false);
        // Transparent until setHillColor is called, so no hill shows by default.
        hillPaint.setColor(0);
    }

    public void setHillColor(int color) {
        hillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval overhangs the right and bottom edges and is clipped there, e.g. a 300×100 card
        // gives 100,60 to 390,140.
        hill.set(getWidth() / 3f, getHeight() * 0.6f, getWidth() * 1.3f, getHeight() * 1.4f);
        canvas.drawOval(hill, hillPaint);
    }
}
