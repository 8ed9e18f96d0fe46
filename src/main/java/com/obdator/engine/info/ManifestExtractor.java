package com.obdator.engine.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the compiled AndroidManifest.xml of an installed package, or of an archive file, and gives
 * it back as XML text.
 */
final class ManifestExtractor {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private ManifestExtractor() {
    }

    /**
     * The installed package is used when it exists, otherwise the archive at path. Null when
     * neither can be read.
     */
    static String getManifest(Context context, String packageName, String path) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = null;
            if (packageName != null) {
                try {
                    appInfo = pm.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    appInfo = null;
                }
            }
            if (appInfo == null && path != null) {
                PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                if (info != null && info.applicationInfo != null) {
                    appInfo = info.applicationInfo;
                    // Lets the package manager open the resources of an archive that is not
                    // installed.
                    appInfo.sourceDir = path;
                    appInfo.publicSourceDir = path;
                }
            }
            if (appInfo == null) {
                return null;
            }
            XmlResourceParser parser = pm.getResourcesForApplication(appInfo).getAssets()
                    .openXmlResourceParser("AndroidManifest.xml");
            try {
                return toXml(parser);
            } finally {
                parser.close();
            }
        } catch (Exception e) {
            InfoLog.logDebug("Manifest not readable for " + packageName + " / " + path + ": " + e.getMessage());
            return null;
        }
    }

    private static String toXml(XmlResourceParser parser) throws Exception {
        StringBuilder xml = new StringBuilder();
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                xml.append('<').append(parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String ns = parser.getAttributeNamespace(i);
                    xml.append(' ');
                    if (ANDROID_NS.equals(ns)) {
                        xml.append("android:");
                    }
                    xml.append(parser.getAttributeName(i)).append("=\"")
                            .append(escape(parser.getAttributeValue(i))).append('"');
                }
                xml.append('>');
            } else if (event == XmlPullParser.END_TAG) {
                xml.append("</").append(parser.getName()).append('>');
            } else if (event == XmlPullParser.TEXT) {
                xml.append(escape(parser.getText()));
            }
            event = parser.next();
        }
        return xml.toString();
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
