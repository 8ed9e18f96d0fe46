/*
 * Orders files by last-modified time with the newest first. It returns the sign of the long
 * difference rather than casting the difference, which could overflow an int.
 */
package com.lanravio.mobilediagnostic.app;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator {
    final PinPageActivity activity;

    FileModifiedComparator(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object file, Object file1) {
        return compareByModified((File) file, (File) file1);
    }

    private int compareByModified(File file, File file1) {
        long diff = file1.lastModified() - file.lastModified();
        if (diff > 0) {
            return 1;
        }
        if (diff < 0) {
            return -1;
        }
        return 0;
    }
}
