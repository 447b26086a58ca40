/*
 * Styles a call-to-action button from a bitmap's colours. It builds an Android Palette from the
 * bitmap, picks the swatch with the largest population, and makes two rounded GradientDrawables of
 * the same size, one for the normal state and one for the pressed state. A StateListDrawable
 * switches between them. The button's text colour comes from the chosen swatch's body text colour.
 */
package org.galvalor.stark.interstitial.comb;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.Button;

import java.util.List;

public class ButtonColorHelper {

    /**
     * Gives a Button a rounded background in the most populous palette colour of the bitmap, with
     * the light muted swatch colour (without one, the same colour) while pressed. Views that are not
     * Buttons are left unchanged.
     */
    public static void applyPaletteStyle(BitmapDrawable drawable, View buttonView) {
        if (drawable == null) return;
        try {
            // Sizes are given in dp and converted to pixels: at density 2.0 the radius is 48 px,
            // the width 266 px and the height 96 px, so the two ends form full half-circles.
            final float scale = buttonView.getContext().getResources().getDisplayMetrics().density;
            final float radius = 24 * scale;
            final float width = 133 * scale;
            final float height = 2 * radius;
            final Bitmap icon = drawable.getBitmap();
            // A recycled bitmap cannot be read, so it is treated the same as having no bitmap.
            final Palette palette = icon != null && !icon.isRecycled() ? Palette.generate(icon) : null;
            Palette.Swatch swatch = null;
            if (palette != null) {
                final List<Palette.Swatch> swatches = palette.getSwatches();
                if (swatches.size() > 0) {
                    // The comparison is strictly greater, so on a tie the first swatch in the list
                    // wins, and a swatch with population 0 is never picked.
                    int maxPopulation = 0;
                    for (Palette.Swatch candidate : swatches) {
                        if (candidate.getPopulation() > maxPopulation) {
                            swatch = candidate;
                            maxPopulation = candidate.getPopulation();
                        }
                    }
                }
            }
            final int color = swatch.getRgb();
            GradientDrawable defaultDrawable = new GradientDrawable();
            defaultDrawable.setColor(color);
            defaultDrawable.setCornerRadius(radius);
            defaultDrawable.setSize((int) width, (int) height);

            // The chosen swatch colour is passed as the fallback, so without a light muted swatch
            // the pressed state looks the same as the normal state.
            final int pressColor = palette.getLightMutedColor(color);
            GradientDrawable pressDrawable = new GradientDrawable();
            pressDrawable.setColor(pressColor);
            pressDrawable.setCornerRadius(radius);
            pressDrawable.setSize((int) width, (int) height);

            final StateListDrawable background = new StateListDrawable();
            // The two states are mutually exclusive, since one entry says not pressed and the
            // other says pressed, so their order does not decide which drawable is shown.
            background.addState(new int[]{-android.R.attr.state_pressed}, defaultDrawable);
            background.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
            // Everything above is computed for any view, but only a Button gets the new text
            // colour and background.
            if (buttonView instanceof Button) {
                ((Button) buttonView).setTextColor(swatch.getBodyTextColor());
                buttonView.setBackgroundDrawable(background);
            }
        } catch (Exception e) {
            // 无法取色时保持按钮原样
        }

    }

}
