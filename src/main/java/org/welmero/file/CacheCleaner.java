package org.welmero.file;

import java.io.File;

/**
 * Deletes the cached signature and stamp files (.ts, .p2, .sig) of the cloud files in a directory.
 */
public class CacheCleaner {
    private final File dir;

    public CacheCleaner(File dir) {
        this.dir = dir;
    }

    public int clean() {
        File[] files = dir.listFiles(new FileTypeFilter(this));
        int deleted = 0;
        if (files != null) {
            for (File file : files) {
                if (file.delete()) {
                    deleted++;
                }
            }
        }
        return deleted;
    }
}
