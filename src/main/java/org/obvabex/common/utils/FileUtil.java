package org.obvabex.common.utils;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Named config files: the latest copy is an updated one in the app's files, else the one
 * shipped in its assets.
 */
public class FileUtil {

    /** Throws when neither copy exists. */
    public static InputStream openLatestFile(Context context, String name) throws IOException {
        File updated = new File(context.getFilesDir(), name);
        if (updated.isFile()) {
            return new FileInputStream(updated);
        }
        return context.getAssets().open(name);
    }

    /** The latest copy's text, or null when there is none. */
    public static String openLatestFile2String(Context context, String name) {
        try (InputStream in = openLatestFile(context, name)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes a file, or a directory with all it holds. */
    public static void deleteDirectory(File file) throws IOException {
        FileUtils.forceDelete(file);
    }
}
