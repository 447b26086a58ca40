package org.lormetor.notify.clean.utils;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.TextView;

import com.sword.taskmanager.memory.MemoryUtils;

/**
 * Size and unit helpers of the clean screens.
 */
public class SizeUtils {

    /** Megabytes rounded to one decimal: 13107200 bytes give 12.5. */
    public static float bytesToMegabytes(long bytes) {
        return Math.round(bytes * 10f / (1024f * 1024f)) / 10f;
    }

    public static float dipToPx(Context context, int dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The memory in use now, which a back clean can free in part, e.g. "1.2 GB". */
    public static String getCleanableSize(Context context) {
        long used = MemoryUtils.getTotalMemory() - MemoryUtils.getAvailableMemory();
        return Formatter.formatShortFileSize(context, Math.max(0L, used));
    }

    /** A colour of 0 (none set) leaves the text colour as it is. */
    public static void applyTextColor(TextView view, int color) {
        if (color != 0) {
            view.setTextColor(color);
        }
    }
}
