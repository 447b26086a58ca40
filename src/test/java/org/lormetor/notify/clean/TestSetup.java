package org.lormetor.notify.clean;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

/** Robolectric keeps static fields between tests: singletons are dropped, and settings written. */
public final class TestSetup {
    public static void reset(Class<?>... classes) throws Exception {
        for (Class<?> type : classes) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Writes a .prop file where BasicProp finds the latest settings. */
    public static void writeProp(Context context, String name, String content) throws Exception {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), name))) {
            writer.write(content);
        }
    }
}
