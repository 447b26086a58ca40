package org.lormetor.notify.clean.text;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Arrays;

/**
 * Fills a format string with a value and colours the value.
 */
public class NotifyCleanBuilder {

    /** The value takes format argument argIndex (1-based); earlier arguments are left empty. */
    public static CharSequence buildResultText(Context context, int stringRes, int colorRes, int argIndex, String value) {
        Object[] args = new Object[Math.max(1, argIndex)];
        Arrays.fill(args, "");
        args[args.length - 1] = value;
        String text = context.getString(stringRes, args);
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(value);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)),
                    start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static CharSequence buildText(Context context, int stringRes, int colorRes, int argIndex, String value) {
        return buildResultText(context, stringRes, colorRes, argIndex, value);
    }
}
