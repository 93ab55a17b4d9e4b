/*
 * Starts the camera preview only once both a camera and a live surface exist, whichever arrives
 * second: setCamera and surfaceCreated each check the other. Starting sets the preview display and
 * per-frame callback and asks for one autofocus; a surface size change stops and restarts the
 * preview, and destroying the surface stops it but keeps the camera reference.
 */
package com.qualero.android.imsmart.scanner;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * A frame holding the surface that shows the camera preview.
 */
public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback {

	private final SurfaceView mSurfaceView;
	private final Camera.PreviewCallback mPreviewCallback;
	private final Camera.AutoFocusCallback mAutoFocusCallback;
	private Camera mCamera;
	private boolean mSurfaceExists = false;

	public CameraPreview(Context context, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
		super(context);
		mPreviewCallback = previewCallback;
		mAutoFocusCallback = autoFocusCallback;
		mSurfaceView = new SurfaceView(context);
		mSurfaceView.getHolder().addCallback(this);
		addView(mSurfaceView);
	}

	/**
	 * Attaches the camera, or detaches it with null. The preview starts once the surface exists.
	 */
	public void setCamera(Camera camera) {
		// Passing null only drops the reference; it doesn't stop a running preview, so the caller
		// must stop or release the camera itself.
		mCamera = camera;
		if (mCamera != null && mSurfaceExists) {
			startPreview();
		}
	}

	public void hideSurfaceView() {
		mSurfaceView.setVisibility(View.INVISIBLE);
	}

	public void showSurfaceView() {
		mSurfaceView.setVisibility(View.VISIBLE);
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
			mCamera.setPreviewCallback(mPreviewCallback);
			mCamera.startPreview();
			mCamera.autoFocus(mAutoFocusCallback);
		} catch (IOException e) {
			// An IOException from setPreviewDisplay is printed and the preview is not started; no
			// error reaches the caller.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceExists = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null) {
			mCamera.stopPreview();
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceExists = false;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
