/*
 * Shows a live camera preview in a SurfaceView and keeps the latest preview frame as a Bitmap. The
 * surface callbacks control the camera's life: surfaceCreated opens the camera with id
 * currentCameraId, surfaceChanged attaches the holder and starts preview, and surfaceDestroyed
 * stops and releases it, so camera is non-null only between those calls. Each preview frame goes
 * through mPreviewCallBack, which converts it to JPEG, decodes it, mirrors it for camera 1 and
 * stores the result for returnBitmap. switchCamera toggles between ids 0 and 1 and restarts
 * preview on the saved holder, while the focus, lock and torch methods edit the open camera's
 * parameters.
 */
package com.gp.multi.photo.cam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class Cam_Preview extends SurfaceView implements SurfaceHolder.Callback {

	public int layout_height;
	public int layout_width;
	public Camera camera;
	/**
	 * Camera id to open: 0 at start and flipped between 0 and 1 by switchCamera. Id 1 also turns
	 * on frame mirroring, and only id 0 gets the torch.
	 */
	private int currentCameraId;
	/**
	 * Most recent decoded preview frame. A frame that throws during conversion leaves the previous
	 * bitmap in place.
	 */
	private Bitmap mTemBitmap;
	public float xTouch;
	public float yTouch;

	public SurfaceHolder mHolder;

	/**
	 * The context is cast to Activity to read the display size, so it must be an Activity.
	 */
	public Cam_Preview(Context context) {
		super(context);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		this.layout_width = displayMetrics.widthPixels;
		this.layout_height = displayMetrics.heightPixels;
		this.mHolder = getHolder();
		this.mHolder.addCallback(this);
		// Older platform versions require push buffers for a camera preview surface.
		this.mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Sets the preview rotation from the sensor's mounting angle and the screen rotation. The
	 * front camera's result is inverted because its preview is mirrored.
	 */
	@SuppressLint("NewApi")
	public static void setCameraDisplayOrientation(Activity activity,
			int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		// Example: a front camera with sensor orientation 270 at ROTATION_90 gives
		// (360 - 360 % 360) % 360 = 0. The outer % 360 turns a result of 360 into 0. A back camera
		// turns by the sensor orientation less the display rotation.
		int result = (360 - (degrees + info.orientation) % 360) % 360;
		// Back camera example: sensor orientation 90 at ROTATION_270 gives (90 - 270 + 360) % 360
		// = 180. The added 360 keeps the value non-negative before the modulo.
		if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT)
			result = (info.orientation - degrees + 360) % 360;
		camera.setDisplayOrientation(result);
	}

	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		@SuppressLint("NewApi")
		@Override
		public void onAutoFocus(boolean success, Camera focusedCamera) {
		}
	};

	/**
	 * focusRect uses the camera's area space, -1000 to 1000 on each axis, and weight 1000 is the
	 * top of the allowed 1 to 1000 range. One list serves as both the focus and the metering area.
	 * Any failure, including having no open camera, is printed and ignored.
	 */
	public void doTouchFocus(Rect focusRect) {
		try {
			ArrayList<Camera.Area> areas = new ArrayList<Camera.Area>();
			areas.add(new Camera.Area(focusRect, 1000));
			Camera.Parameters parameters = this.camera.getParameters();
			parameters.setFocusAreas(areas);
			parameters.setMeteringAreas(areas);
			this.camera.setParameters(parameters);
			this.camera.autoFocus(this.autoFocusCB);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Camera getCamera() {
		return camera;
	}

	public boolean isSupportBalanceWhiteAndExposure() {
		Camera.Parameters parameters = camera.getParameters();
		return parameters.isAutoExposureLockSupported()
				&& parameters.isAutoWhiteBalanceLockSupported();
	}

	/**
	 * Needs an open camera. It reads the current parameters, sets both locks to the same value and
	 * writes them back, so other settings are kept.
	 */
	public void lockBalanceWhiteAndExposure(boolean lock) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setAutoExposureLock(lock);
		parameters.setAutoWhiteBalanceLock(lock);
		camera.setParameters(parameters);
	}

	/**
	 * Runs once per preview frame. The raw bytes, in the preview format, are wrapped in a
	 * YuvImage, compressed to JPEG at quality 100 in memory and then decoded into a Bitmap. Any
	 * exception drops the frame silently.
	 */
	Camera.PreviewCallback mPreviewCallBack = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera previewCamera) {
			try {
				Camera.Parameters parameters = previewCamera.getParameters();
				int width = parameters.getPreviewSize().width;
				int height = parameters.getPreviewSize().height;
				YuvImage yuvImage = new YuvImage(data,
						parameters.getPreviewFormat(), width, height, null);
				ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
				yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100,
						jpegStream);

				mTemBitmap = BitmapFactory.decodeByteArray(
						jpegStream.toByteArray(), 0,
						jpegStream.size());
				// Mirror frames from the front camera
				if (currentCameraId == 1) {
					Matrix mirror = new Matrix();
					mirror.preScale(-1f, 1f);
					// The crop size width x height equals the decoded size, so the whole frame is
					// flipped horizontally.
					mTemBitmap = Bitmap.createBitmap(mTemBitmap, 0, 0, width, height,
							mirror, false);
				}
			} catch (Exception e) {

			}
		}
	};

	public Bitmap returnBitmap() {
		return this.mTemBitmap;
	}

	/**
	 * Torch mode keeps the light on continuously instead of firing with a shot. Nothing happens
	 * when no camera is open or when camera 1 is in use.
	 */
	public void setFlashOn(boolean flashMode) {

		if (camera != null) {
			if (currentCameraId == 0) {
				if (flashMode) {
					Camera.Parameters params = camera.getParameters();
					params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(params);
				} else {
					Camera.Parameters params = camera.getParameters();
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(params);
				}
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder,
			int format, int width, int height) {
		if (holder.getSurface() == null)
			return;
		// Preview is stopped before the display is reset, because the surface may have changed
		// size or format.
		this.camera.stopPreview();
		try {
			this.camera.setPreviewDisplay(holder);
			this.camera.setPreviewCallback(this.mPreviewCallBack);
			this.camera.startPreview();
			return;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Preview is not started here; surfaceChanged, which follows creation, starts it.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		// Opens the camera last chosen by switchCamera, id 0 at first, so later toggles switch
		// between ids 0 and 1.
		this.camera = Camera.open(this.currentCameraId);

		try {
			this.camera.setPreviewDisplay(holder);
			this.camera.setPreviewCallback(this.mPreviewCallBack);
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (this.camera != null) {
			this.camera.stopPreview();
			// The callback is cleared before release so that no frame is delivered for a released
			// camera.
			this.camera.setPreviewCallback(null);
			this.camera.release();
			this.camera = null;
		}
	}

	/**
	 * Unlike surfaceCreated, this starts preview itself because no surfaceChanged follows. The
	 * stored mHolder is reused as the display.
	 */
	public void switchCamera(Activity context) {
		if (this.camera != null) {
			this.camera.setPreviewCallback(null);
			this.camera.stopPreview();
		}
		this.camera.release();
		this.camera = null;
		if (this.currentCameraId == 0)
			this.currentCameraId = 1;
		else
			this.currentCameraId = 0;
		this.camera = Camera.open(this.currentCameraId);
		try {
			this.camera.setPreviewDisplay(this.mHolder);
			this.camera.setPreviewCallback(this.mPreviewCallBack);
			this.camera.startPreview();
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	
	public void takepicture() {

	}

}
