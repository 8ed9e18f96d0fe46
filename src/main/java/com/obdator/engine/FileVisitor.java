/*
 * Callback the directory walk calls once for each regular file it reaches.
 */
package com.obdator.engine;

import java.io.File;

interface FileVisitor {
	void visitFile(File file);
}
