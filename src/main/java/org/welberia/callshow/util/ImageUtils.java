/*
 * Turns image bytes into a bitmap and crops a bitmap to a circle; both methods return null for
 * null input.
 */
package org.welberia.callshow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class ImageUtils {

    public static Bitmap decodeBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // BitmapFactory returns null when the bytes hold no decodable image, so callers must still
        // check the result.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The largest centred circle of the bitmap, on a transparent square.
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The side is the shorter edge, so a 200x120 bitmap gives a 120x120 output.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // A fresh ARGB_8888 bitmap starts transparent, so the area outside the circle stays clear.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP repeats the edge pixels wherever the circle reaches beyond the bitmap.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
