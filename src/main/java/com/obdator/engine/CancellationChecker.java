/*
 * Adapts ThreatScanner's cancel flag to CancelCheck, so storage walks stop once the scan is
 * cancelled.
 */
package com.obdator.engine;

class CancellationChecker implements CancelCheck
{
	final ThreatScanner scanner;
	
	CancellationChecker(ThreatScanner scanner)
	{
		this.scanner = scanner;
	}
	
	@Override
	public boolean isCancelled()
	{
		return scanner.isCancelled();
	}
}
