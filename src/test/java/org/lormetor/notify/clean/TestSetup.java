package org.lormetor.notify.clean;

import java.lang.reflect.Field;

/** Robolectric keeps static fields between tests: singletons are dropped. */
public final class TestSetup {
    public static void reset(Class<?>... classes) throws Exception {
        for (Class<?> type : classes) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
