/*
 * Accepts a file when its name contains the given string anywhere, with case-sensitive matching,
 * whatever directory it is in.
 */
package org.zalronor.crash.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 用于文件遍历的过滤器，比较文件名称字符串是否包含指定的特定字符串。
 */
class ContainsNameFilter implements FilenameFilter {

    final CrashFileFinder finder;
    final String name;
    ContainsNameFilter(CrashFileFinder finder, String name) {
        this.finder = finder;
        this.name = name;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.contains(name);
    }
}
