package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.blancco.diagnostics.btg.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.lanravio.mobilediagnostic.app.scanbarcode.CameraPreview;

/**
 * Camera scanner. Every preview frame is decoded as it is shown on screen (turned by 90 degrees);
 * the first code read is returned with RESULT_OK, its text in the extras SCAN_RESULT and
 * SCAN_TEXT. Without a camera the screen closes with RESULT_CANCELED.
 */
public class ScanBarcodeActivity extends MDActivity implements Camera.PreviewCallback, Camera.AutoFocusCallback {

    private static final long FOCUS_INTERVAL_MS = 2000;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler handler = new Handler();
    private Camera camera;
    private boolean scanned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = openCamera();
        if (camera == null) {
            Toast.makeText(this, getText(R.string.Camera_error_text), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(new CameraPreview(this, camera, this, this));
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (scanned || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            scanned = true;
            Intent result = new Intent();
            result.putExtra("SCAN_RESULT", text);
            result.putExtra(scanText, text);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /** decodes the luminance plane of an NV21 frame turned clockwise by 90 degrees, or null */
    String decode(byte[] data, int width, int height) {
        byte[] turned = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                turned[x * height + (height - 1 - y)] = data[y * width + x];
            }
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(turned, height, width, 0, 0, height, width, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    @Override
    public void onAutoFocus(boolean success, final Camera cam) {
        // keeps refocusing while the scanner is open
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (camera != null && !scanned) {
                    try {
                        camera.autoFocus(ScanBarcodeActivity.this);
                    } catch (RuntimeException e) {
                    }
                }
            }
        }, FOCUS_INTERVAL_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }
}
