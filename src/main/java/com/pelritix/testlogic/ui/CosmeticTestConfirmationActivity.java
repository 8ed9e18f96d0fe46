/*
 * Shows a photo from a cosmetic camera check, read from app-private storage, and lets the user
 * retry, flip a toggle or confirm. onCreate binds the toolbar, and setupViews reads "cam_type" and
 * "picture_name" from the intent, sets the titles by camera type and decodes the image. Clicks
 * route retry to a new cosmetic test activity, confirm to RESULT_OK, and the toggle icon between
 * two images.
 */
package com.pelritix.testlogic.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelritix.R;
import com.pelritix.ui.FragmentContainerCosmeticTest;
import com.pelritix.ui.SDKContainerActivity;

import java.io.FileInputStream;

public class CosmeticTestConfirmationActivity extends SDKContainerActivity implements View.OnClickListener {

    private LinearLayout container;
    private Button retryButton;
    private Button confirmButton;
    private ImageView toggleIcon;
    private ImageView pictureView;
    /**
     * Flipped by the toggle icon, whose image follows the value.
     */
    boolean isToggled = false;
    TextView titleText;
    private TextView subtitleText;
    /**
     * 0 selects the front-camera texts and 1 the back-camera title; any other value sets neither.
     */
    int camType;
    @Override
    public void onBackPressed() {
        // Intentionally blocked.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cosmetic_test_confirmation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText = findViewById(R.id.toolbar_title);
        setupViews();
    }



    private void setupViews() {
       // get() returns an Object; a missing cam_type extra makes this cast throw, and nothing here
       // catches it.
       camType =  (int)getIntent().getExtras().get("cam_type");
        subtitleText = findViewById(R.id.cosmetic_subtitle);
        TextView hintText = findViewById(R.id.cosmetic_hint);
        if(camType == 0){
            titleText.setText(getString(R.string.cosmetic_front_title));
            hintText.setText(getString(R.string.cosmetic_front_hint));
        }else if(camType == 1){
            titleText.setText(getString(R.string.cosmetic_back_title));
        }

        String imageName = getIntent().getStringExtra("picture_name");
        Bitmap b = null;
        try {
            // If the file cannot be opened or decoded, b stays null and the picture view shows no
            // image.
            FileInputStream fis = openFileInput(imageName);
            b = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        pictureView = findViewById(R.id.cosmetic_picture);
        pictureView.setImageBitmap(b);
        retryButton = findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);
        toggleIcon = findViewById(R.id.toggle_icon);
        toggleIcon.setOnClickListener(this);
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.retry_button) {
            // Retry acts only for camera type 0; for other types the click is ignored.
            if (camType != 0) {
                return;
            }
            Intent frontCamTestIntent = new Intent(CosmeticTestConfirmationActivity.this, FragmentContainerCosmeticTest.class);
            startActivity(frontCamTestIntent);
            finish();
        } else if (id == R.id.confirm_button) {
            boolean toggled = isToggled;
            // Confirm returns RESULT_OK with no data intent.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == R.id.toggle_icon) {
            if (!isToggled) {
                isToggled = true;
                toggleIcon.setImageResource(R.drawable.ic_toggle_on);
            } else {
                toggleIcon.setImageResource(R.drawable.ic_toggle_off);
                isToggled = false;
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
