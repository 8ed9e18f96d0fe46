package com.lanravio.mobilediagnostic.common;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Button;

/**
 * Applies the font named by a string resource. The name is an asset path, or a bare name that is
 * looked up as Fonts/&lt;name&gt;.ttf. A font that cannot be loaded leaves the button unchanged.
 */
public class FontHelper {

    public static void setButtonFont(Button button, int fontNameRes, Context context) {
        String name = context.getString(fontNameRes);
        String path = name.contains(".") ? name : "Fonts/" + name + ".ttf";
        try {
            button.setTypeface(Typeface.createFromAsset(context.getAssets(), path));
        } catch (RuntimeException e) {
            Log.w("FontHelper", "font " + path + " not loaded: " + e.getMessage());
        }
    }
}
