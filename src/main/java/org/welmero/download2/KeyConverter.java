package org.welmero.download2;

/**
 * The name of the prefs file that keeps a package's download.
 */
public class KeyConverter {

    public static String toKey(String pkg) {
        return "dl_" + pkg;
    }
}
