package com.gp.multi.photo.cam.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.gp.multi.photo.cam.multicameramain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera screen's helpers: the blinking of a captured strip, the front camera's id, and
 * joining and saving the strips.
 */
public class MultiCameraHelper {

	/** Blinks a captured strip until the set is full. */
	public static Animation setAlphaAnimation() {
		AlphaAnimation animation = new AlphaAnimation(1, 0.3f);
		animation.setDuration(500);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(Animation.INFINITE);
		return animation;
	}

	/** Returns -1 when the phone has no front-facing camera. */
	public static int getFrontCameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return id;
			}
		}
		return -1;
	}

	/** Joins the first mode strips side by side, left to right, as capture() cut them. */
	public static Bitmap combineMultiImages(int mode, Bitmap bm1, Bitmap bm2, Bitmap bm3,
			Bitmap bm4) {
		Bitmap[] strips = { bm1, bm2, bm3, bm4 };
		int width = 0;
		for (int i = 0; i < mode; i++) {
			width += strips[i].getWidth();
		}
		Bitmap combined = Bitmap.createBitmap(width, bm1.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(combined);
		int left = 0;
		for (int i = 0; i < mode; i++) {
			canvas.drawBitmap(strips[i], left, 0, null);
			left += strips[i].getWidth();
		}
		return combined;
	}

	/** Writes the bitmap as a new PNG file in the MultiCamera folder on external storage. */
	public static void saveImageBitmap(Activity activity, Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory() + multicameramain.saveDir);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(File.createTempFile("MultiCamera_",
					".png", dir));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
