/*
 * Shows the camera's live preview on a surface view and connects the caller's preview and
 * autofocus callbacks. The constructor stores the camera and registers this view for surface
 * events. surfaceCreated attaches the camera and starts the preview. surfaceChanged stops the
 * preview, rotates it 90 degrees and restarts it, then installs the frame callback and asks for
 * one autofocus.
 */
package com.lanravio.mobilediagnostic.app.scanbarcode;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback{
	
	private SurfaceHolder holder;
	private Camera camera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
		super(context);
		
		this.camera = camera;
		this.previewCallback = previewCallback;
		this.autoFocusCallback = autoFocusCallback;
		
		//get a surface holder and set callbacks
		holder = getHolder();
		holder.addCallback(this);
		
		//deprecated setting
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder){
		try{
			camera.setPreviewDisplay(holder);
			camera.startPreview();	
		}catch(Exception e){
			Log.d("DBG", "Error setting camera preview: "+e.getMessage());
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder){
		
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
		// Skips reconfiguring while no surface exists yet.
		if(this.holder.getSurface() == null){ return; }
		
		try{
  			// Any failure here is ignored, as when no preview is running yet.
  			camera.stopPreview();
		}catch(Exception e){
		}
		
		try{
  			//set the camera
			camera.setDisplayOrientation(90);
  			camera.setPreviewDisplay(this.holder);
  			camera.startPreview();
  			camera.setPreviewCallback(previewCallback);
  			camera.autoFocus(autoFocusCallback);
		}catch(Exception e){
			Log.d("DBG", "Error starting camera preview: "+e.getMessage());
		}
  	}
}
