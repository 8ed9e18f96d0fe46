/*
 * Splash screen that shows the layout with a client logo decoded from karma.png in internal
 * storage. It then starts a FlashPageTimer with splashDurationMs (2500) and 1000L, passing it the
 * loading-dots text view. Back cancels the timer and closes the screen. openMainScreen starts
 * MobileDiagnosticActivity.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Splash screen showing a client logo and loading dots. FlashPageTimer drives what happens
 * next.
 */
public class FlashPageActivity extends MDActivity
{

    private int splashDurationMs = 2500;

    private FlashPageTimer flashPageTimer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        TextView dotsTxt = (TextView) findViewById(R.id.txt_loading_dots);

        ImageView karmaImage = (ImageView) findViewById(R.id.client_logo);
        File f = new File(getFilesDir(), "karma.png");
        try
        {
            // If the file is missing, the exception is only printed and the image from the layout
            // stays.
            karmaImage.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(f)));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        flashPageTimer = new FlashPageTimer(this, splashDurationMs, 1000L, dotsTxt);
        flashPageTimer.start();

    }

    @Override
    public void onBackPressed()
    {
        if (flashPageTimer != null)
        {
            // Cancelling first keeps the running timer from carrying on after this screen is
            // closed.
            flashPageTimer.cancel();
        }
        finish();
    }

    public void openMainScreen()
    {
        // Both branches start MobileDiagnosticActivity in the same way, so Pin_Flag does not
        // change where the user goes; this activity is not finished here.
        if (PreferenceHelper.getBoolean(getApplicationContext(), "Pin_Flag", false))
        {
            Intent mainIntent = new Intent(FlashPageActivity.this, MobileDiagnosticActivity.class);
            FlashPageActivity.this.startActivity(mainIntent);
        }
        else
        {
            Intent mainIntent = new Intent(FlashPageActivity.this, MobileDiagnosticActivity.class);

            FlashPageActivity.this.startActivity(mainIntent);
        }
    }

}
