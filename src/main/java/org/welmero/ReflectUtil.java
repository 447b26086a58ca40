package org.welmero;

import java.lang.reflect.Constructor;

/**
 * Builds classes by name, through their no-argument constructor even when it is private.
 */
public class ReflectUtil {

    /** Null when the class is missing or cannot be built. */
    public static Object newInstance(String className) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
