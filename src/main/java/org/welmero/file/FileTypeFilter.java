package org.welmero.file;

import java.io.File;
import java.io.FilenameFilter;

class FileTypeFilter implements FilenameFilter {
    final CacheCleaner cacheCleaner;
    
    FileTypeFilter(CacheCleaner cacheCleaner) {
        this.cacheCleaner = cacheCleaner;
    }
    
    @Override
	public boolean accept(final File dir, final String name) {
        return name.endsWith(".ts") || name.endsWith(".p2") || name.endsWith(".sig");
    }
}
