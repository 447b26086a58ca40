package org.calnelix.libathene.storage;

import android.content.Context;

import java.io.File;

public class StorageDirs {

    /** The folder for cached ad responses, made when missing. */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "athene");
        dir.mkdirs();
        return dir;
    }
}
