/*
 * Scan modes; ScanManager queues ASYNC_SCAN and APPINFO_SCAN into batches, runs the rest on the
 * caller's thread, and the name is sent with cloud hash lookups.
 */
package com.obdator.engine;

enum ScanType {
	ASYNC_SCAN,
	APPINFO_SCAN,
	SYNC_SCAN,
	SYNC_FSS,
	SYNC_IS,
	SYNC_ES;
}
