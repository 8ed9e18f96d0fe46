package com.obdator.engine.info;

/**
 * Details of one archive for the cloud request, filled by AppInfoProvider.loadAppInfo. The field
 * names are the callers': packageName holds the application label, installer the SHA-256,
 * sourceDir the manifest text, activities the Base64 certificates and permissions their
 * checksums; origin holds the installer package.
 */
public class PackageDetails {
    public String origin;
    public String packageName;
    public String installer;
    public String sourceDir;
    public String[] activities;
    public String[] permissions;
    public String versionName;
}
