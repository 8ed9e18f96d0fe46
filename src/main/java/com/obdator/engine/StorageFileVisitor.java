/*
 * Hands each file from a storage walk to ScanManager as an asynchronous scan with the shared
 * callback. It then counts the file in the scanner's filesScanned.
 */
package com.obdator.engine;

import java.io.File;

class StorageFileVisitor implements FileVisitor
{
	final ScanCallback callback;
	final ThreatScanner scanner;
	
	StorageFileVisitor(ThreatScanner scanner, ScanCallback callback)
	{
		this.scanner = scanner;
		this.callback = callback;
	}
	
	@Override
	public void visitFile(File cur)
	{
		ScanManager.scanByPath(scanner.context, ScanType.ASYNC_SCAN, cur.getPath(), callback);
		scanner.onFileScanned(cur.getPath());
	}
}
