/*
 * File filter that accepts a path only when its whole absolute path matches .*\.csv; the match is
 * case-sensitive, so DATA.CSV is rejected.
 */
package com.lanravio.mobilediagnostic.app;

import java.io.File;
import java.io.FileFilter;

/*package-private*/ class CsvExportFileFilter implements FileFilter {

    final MDActivity activity;

    CsvExportFileFilter(MDActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File path) {
        return (path.getAbsolutePath().matches(".*\\.csv"));
    }
}
