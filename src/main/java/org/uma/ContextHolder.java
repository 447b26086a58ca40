package org.uma;

import android.content.Context;

/**
 * Holds the application context, set at the app's start.
 */
public class ContextHolder {
    private static Context context;

    public static void init(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
