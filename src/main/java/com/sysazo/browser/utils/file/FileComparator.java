/*
 * Sorts directories ahead of regular files, and otherwise, including paths that are neither, by
 * name ignoring case.
 */
package com.sysazo.browser.utils.file;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File lhs, File rhs) {
        if (lhs == rhs) {
            return 0;
        }
        if (lhs.isDirectory() && rhs.isFile()) {
            return -1;
        }
        if (lhs.isFile() && rhs.isDirectory()) {
            return 1;
        }
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
