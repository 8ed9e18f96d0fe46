/*
 * File filter accepting every entry, so ScanManager's directory listing keeps all children.
 */
package com.obdator.engine;

import java.io.File;
import java.io.FileFilter;

final class AcceptAllFilter implements FileFilter {
	AcceptAllFilter() {
	}

	@Override
	public boolean accept(final File file) {
		return true;
	}
}
