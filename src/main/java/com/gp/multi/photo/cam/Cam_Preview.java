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

/**
 * Camera preview surface that opens the camera when its surface is created and releases it when
 * the surface is destroyed. It keeps the latest preview frame as a Bitmap.
 */
@SuppressLint("NewApi")
public class Cam_Preview extends SurfaceView implements SurfaceHolder.Callback {

	public int layout_height;
	public int layout_width;
	public Camera camera;
	private int currentCameraId;
	private Bitmap mTemBitmap;
	public float xTouch;
	public float yTouch;

	public SurfaceHolder mHolder;

	public Cam_Preview(Context paramContext) {
		super(paramContext);
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		((Activity) paramContext).getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		// Size comes from the whole display, not from this view's measured bounds.
		this.layout_width = localDisplayMetrics.widthPixels;
		this.layout_height = localDisplayMetrics.heightPixels;
		this.mHolder = getHolder();
		this.mHolder.addCallback(this);
		// 3 is SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS, which older platform versions require for
		// a camera preview surface.
		this.mHolder.setType(3);
	}

	@SuppressLint("NewApi")
	public static void setCameraDisplayOrientation(Activity paramActivity,
			int paramInt, Camera paramCamera) {
		Camera.CameraInfo localCameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(paramInt, localCameraInfo);
		int i = paramActivity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int j = 0;
		switch (i) {
		case Surface.ROTATION_0:
			j = 0;
			break;
		case Surface.ROTATION_90:
			j = 90;
			break;
		case Surface.ROTATION_180:
			j = 180;
			break;
		case Surface.ROTATION_270:
			j = 270;
			break;
		}
		// Example: a front camera with sensor orientation 270 at ROTATION_90 gives
		// (360 - 360 % 360) % 360 = 0. The outer % 360 turns a result of 360 into 0. A back camera
		// turns by the sensor orientation less the display rotation.
		int k = (360 - (j + localCameraInfo.orientation) % 360) % 360;
		if (localCameraInfo.facing != 1)
			k = (localCameraInfo.orientation - j + 360) % 360;
		paramCamera.setDisplayOrientation(k);
	}

	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		@SuppressLint("NewApi")
		@Override
		public void onAutoFocus(boolean success, Camera focusedCamera) {
		}
	};

	/**
	 * The rect is in Camera.Area coordinates, -1000..1000 on both axes. The weight 1000 is the
	 * largest allowed. Any rejection by setParameters is caught and only printed.
	 */
	public void doTouchFocus(Rect paramRect) {
		try {
			int areas_size = 1000;
			ArrayList<Camera.Area> localList = new ArrayList<Camera.Area>();
			Camera.Area localArea = new Camera.Area(paramRect, areas_size);
			localList.add(localArea);
			Camera.Parameters localParameters = this.camera.getParameters();
			localParameters.setFocusAreas(localList);
			localParameters.setMeteringAreas(localList);
			this.camera.setParameters(localParameters);
			this.camera.autoFocus(this.autoFocusCB);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * Requires an open camera, so call only between surfaceCreated and surfaceDestroyed.
	 */
	public boolean isSupportBalanceWhiteAndExposure() {
		Camera.Parameters parameters = camera.getParameters();
		return parameters.isAutoExposureLockSupported()
				&& parameters.isAutoWhiteBalanceLockSupported();
	}

	public void lockBalanceWhiteAndExposure(boolean lock) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setAutoExposureLock(lock);
		parameters.setAutoWhiteBalanceLock(lock);
		camera.setParameters(parameters);
	}

	/**
	 * Every frame is re-encoded as a quality-100 JPEG and decoded again; only the newest Bitmap is
	 * kept. A failed frame leaves the previous Bitmap in place.
	 */
	Camera.PreviewCallback mPreviewCallBack = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera previewCamera) {
			try {
				Camera.Parameters parameters = previewCamera.getParameters();
				int i = parameters.getPreviewSize().width;
				int j = parameters.getPreviewSize().height;
				YuvImage localYuvImage = new YuvImage(data,
						parameters.getPreviewFormat(), i, j, null);
				ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
				localYuvImage.compressToJpeg(new Rect(0, 0, i, j), 100,
						localByteArrayOutputStream);

				mTemBitmap = BitmapFactory.decodeByteArray(
						localByteArrayOutputStream.toByteArray(), 0,
						localByteArrayOutputStream.size());
				// Mirror frames from the front camera
				if (currentCameraId == 1) {
					Matrix localMatrix = new Matrix();
					localMatrix.preScale((float) -1.0, (float) 1.0);
					// The crop size i x j equals the decoded size, so the whole frame is flipped
					// horizontally.
					mTemBitmap = Bitmap.createBitmap(mTemBitmap, 0, 0, i, j,
							localMatrix, false);
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Returns null until the first preview frame has been decoded.
	 */
	public Bitmap returnBitmap() {
		return this.mTemBitmap;
	}

	/**
	 * Acts only on camera id 0. Torch mode keeps the light on until it is set to off.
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

	public void surfaceChanged(SurfaceHolder paramSurfaceHolder,
			int paramInt1, int paramInt2, int paramInt3) {
		if (paramSurfaceHolder.getSurface() == null)
			return;
		// The preview must be stopped before the display surface is set again.
		this.camera.stopPreview();
		try {
			this.camera.setPreviewDisplay(paramSurfaceHolder);
			this.camera.setPreviewCallback(this.mPreviewCallBack);
			this.camera.startPreview();
			return;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {

		// Opens the camera last chosen by switchCamera, id 0 at first, so later toggles switch
		// between ids 0 and 1.
		this.camera = Camera.open(this.currentCameraId);

		try {
			this.camera.setPreviewDisplay(paramSurfaceHolder);
			this.camera.setPreviewCallback(this.mPreviewCallBack);
			return;
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
		if (this.camera != null) {
			this.camera.stopPreview();
			// The callback is cleared before release so no frame is delivered to a released
			// camera.
			this.camera.setPreviewCallback(null);
			this.camera.release();
			this.camera = null;
		}
	}

	/**
	 * Requires an open camera and toggles between ids 0 and 1.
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
		this.camera = android.hardware.Camera.open(this.currentCameraId);
		try {
			this.camera.setPreviewDisplay(this.mHolder);
			this.camera.setPreviewCallback(this.mPreviewCallBack);
			this.camera.startPreview();
			return;
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	
	
	public void takepicture() {

	}

}
