/*
 * Stateless helpers for the crash part: base names, whole-file copy and read, MD5 hex of text,
 * bytes or file contents, and the app's version code. I/O and lookup failures come back as false,
 * null or -1 instead of being thrown.
 */
package crash.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * File, hash and package helpers of the crash part.
 */
public final class CrashUtils {

    /** The file name without its extension. */
    public static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps leading-dot names whole: "a.txt" gives "a", ".cfg" stays ".cfg", and
        // "a.b.c" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean copyFile(File src, File dst) {
        // Parent folders are made first, and an existing dst is overwritten.
        dst.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String hashString(String text) {
        // Null text gives null.
        return text == null ? null : hashBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    /** MD5 in lower-case hex; null for null input. */
    public static String hashBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // %02x prints each byte unsigned in two digits; for example, -1 gives "ff" and 10
                // gives "0a", so the result is 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String hashFile(File file) {
        // An unreadable file yields null.
        return hashBytes(readBytes(file));
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns -1 when the app's own package can't be found.
            return -1;
        }
    }

    /** The file as UTF-8 text, or null when it can't be read. */
    public static String readFile(File file) {
        byte[] bytes = readBytes(file);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The whole file is buffered in memory.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
