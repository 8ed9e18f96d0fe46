package com.obdator.engine.common;

/**
 * Cloud reputation of one hash, with the fields of the provider's reputation columns.
 */
public class ReputationInfo {
    public String md5;
    public String packageName;
    public int reputation;
    public int malwareType;
}
