package com.obdator.engine.common;

/**
 * Description of one file sent to the cloud for scanning (ScanSession.buildCloudRequest fills it).
 */
public class FileInfo {
    public String applicationName;
    public String[] base64certs;
    public String[] certChecksums;
    public String filePath;
    public String fileSize;
    public String installerPackage;
    public String manifest;
    public String md5;
    public String packageName;
    public String sha256;
}
