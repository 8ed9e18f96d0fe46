package com.lanravio.mobilediagnostic.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.diagnostics.btg";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "btg";
    public static final int VERSION_CODE = 92;
    public static final String VERSION_NAME = "2.12.0.1";
    public static final String VERSION_SUFFIX = "";
    public static final String VARIANT = "NORMAL";
    public static final String SIGNING_FLAG = "N";
	public static final String PRODUCT_NAME =  "btg";
    

}
