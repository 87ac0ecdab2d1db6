/*
 * Recursive helpers that measure and clear a folder tree.
 */
package com.elsaria.xiaochengbao.util;

import java.io.File;

public class FileUtils {
    /**
     * Bytes of every file below dir; 0 for a missing folder.
     */
    public static long getFolderSize(File dir) {
        long size = 0;
        // listFiles gives null for a plain file, so a file passed as dir counts 0 rather than its
        // own length.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /**
     * Deletes a file, or a folder with all it holds; a null or missing file is ignored.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a folder that is not empty.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
        file.delete();
    }
}
