/*
 * Reads the named cloud file through FileUtil with the context from ContextHolder, turning a null
 * result into an empty string so callers never receive null.
 */
package com.sylatec;

import android.content.Context;

import org.obvabex.common.utils.FileUtil;
import org.uma.ContextHolder;

public class Utils {
    public static String getCloudFileContent(String filename) {
        Context context = ContextHolder.getContext();
        String content = FileUtil.openLatestFile2String(context, filename);
        if (content == null) {
            content = "";
        }
        return content;
    }
}
