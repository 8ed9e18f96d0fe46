package com.obdator.engine.common;

/**
 * Cloud answer to a hash lookup or file scan: the verdicts, and the hashes the cloud does not
 * know yet (to be sent again with full file details).
 */
public class ScanResponse {
    public MalwareInfo[] appDetails;
    public String[] unknownMd5s;
}
