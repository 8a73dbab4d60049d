/*
 * Drives the camera screen in Robolectric. Setup registers one back camera, builds
 * multicameramain, and then does the host's part by hand: it calls the surface callbacks and feeds
 * one preview frame, so that a frame bitmap exists to cut strips from. Each tap is followed by
 * polling until the strip row or the save button shows the result. The tests cover strip widths
 * for two and three strips, the reset, refusals while a set waits, camera switching, display
 * orientation, saving to PNG and the done screen. AsyncTasks run on the calling thread, so a save
 * is finished as soon as its click returns.
 */
package com.gp.multi.photo.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	private multicameramain camera;
	private Cam_Preview preview;
	private LinearLayout strips;
	/**
	 * Width of the bitmap built from setup's single frame. Each strip is expected to be this width
	 * integer-divided by the strip count.
	 */
	private int frameWidth;

	/**
	 * Only facing is set here; orientation stays 0 unless a test sets it.
	 */
	private static Camera.CameraInfo facing(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		return info;
	}

	/** Opens the camera screen and does the host's part: the surface callbacks and one frame. */
	@Before
	public void openCameraScreen() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Only id 0 exists, and it faces back, so a switch finds no front camera until a test adds
		// id 1.
		ShadowCamera.addCameraInfo(0, facing(Camera.CameraInfo.CAMERA_FACING_BACK));
		camera = Robolectric.buildActivity(multicameramain.class).setup().get();
		preview = (Cam_Preview) ((FrameLayout) camera.findViewById(R.id.id_framelayout)).getChildAt(0);
		strips = camera.findViewById(R.id.id_linearlayout);

		// Robolectric makes no real surface, so each registered callback is given surfaceCreated
		// directly. The screen binds the camera to this holder, which the first test checks.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
		// The buffer is sized for a 4:2:0 frame: 640*480 = 307200 luma bytes plus half as many
		// chroma bytes, 460800 in all, every byte zero.
		shadowOf(preview.camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		frameWidth = preview.returnBitmap().getWidth();
	}

	/** A tap hands capture() to the main thread from a thread of its own: waits until done. */
	private void tap(BooleanSupplier done) throws InterruptedException {
		camera.findViewById(R.id.take_photo).performClick();
		// Up to 500 rounds of 10 ms, about 5 s in total. Each round idles the main looper so that
		// the capture posted from the tap's own thread can run.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void takeFullSet() throws InterruptedException {
		// With the default of two strips, the first tap adds a child to the row, and the last tap
		// shows save instead.
		tap(() -> strips.getChildCount() == 2);
		tap(() -> camera.findViewById(R.id.id_save).getVisibility() == View.VISIBLE);
	}

	private Bitmap strip(int index) {
		return ((BitmapDrawable) ((ImageView) strips.getChildAt(index)).getDrawable()).getBitmap();
	}

	private static int drawableId(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensWithThePreviewAndTheFirstStripPlaceholder() {
		assertEquals(preview.mHolder, shadowOf(preview.camera).getPreviewDisplay());
		assertEquals(1, strips.getChildCount());
		assertEquals(R.drawable.firstmodel, drawableId(strips.getChildAt(0)));
	}

	@Test
	public void tapsTakeTheStripsThenTheNextTapResets() throws Exception {
		takeFullSet();
		// This is integer division, so an odd frame width loses a column: a width of 481 would
		// give 240 per strip.
		assertEquals(frameWidth / 2, strip(0).getWidth());
		assertEquals(frameWidth / 2, strip(1).getWidth());
		assertEquals(R.drawable.ic_menu_refresh, drawableId(camera.findViewById(R.id.take_photo)));

		// A tap on a full set resets the screen: the row drops back to the single placeholder and
		// save is hidden again.
		tap(() -> strips.getChildCount() == 1);
		assertEquals(R.drawable.firstmodel, drawableId(strips.getChildAt(0)));
		assertEquals(View.GONE, camera.findViewById(R.id.id_save).getVisibility());
	}

	@Test
	public void framesDialogPicksThreeStripsAndIsRefusedWhileCapturing() throws Exception {
		camera.findViewById(R.id.id_multicamera).performClick();
		// Item 1 is the three-strip choice, as the frameWidth / 3 check below confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		tap(() -> strips.getChildCount() == 2);
		assertEquals(frameWidth / 3, strip(0).getWidth());
		tap(() -> strips.getChildCount() == 3);
		tap(() -> camera.findViewById(R.id.id_save).getVisibility() == View.VISIBLE);

		// The dialog record is cleared first, so the assertNull proves that the refused tap opened
		// no new dialog.
		ShadowAlertDialog.reset();
		camera.findViewById(R.id.id_multicamera).performClick();
		assertEquals("Can't change when capturing!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void switchNeedsAFrontCameraAndNoWaitingSet() throws Exception {
		View switchCamera = camera.findViewById(R.id.id_switchcamera);
		switchCamera.performClick();
		assertEquals("Sorry! Your phone don't support front camera.", ShadowToast.getTextOfLatestToast());
		// The refused switch leaves camera 0 as the last one opened.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		ShadowCamera.addCameraInfo(1, facing(Camera.CameraInfo.CAMERA_FACING_FRONT));
		switchCamera.performClick();
		// Once a front camera exists at id 1, the switch opens it and restarts the preview.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(preview.camera).isPreviewing());

		takeFullSet();
		switchCamera.performClick();
		assertEquals("Can't change camera when capturing!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	// The chosen camera opens again when the screen comes back and its surface is made anew.
	@Test
	public void aNewSurfaceOpensTheChosenCamera() {
		ShadowCamera.addCameraInfo(1, facing(Camera.CameraInfo.CAMERA_FACING_FRONT));
		camera.findViewById(R.id.id_switchcamera).performClick();
		// Destroying the surface and creating it again mimics the screen coming back. Camera 1
		// must open again rather than the default 0.
		preview.surfaceDestroyed(preview.mHolder);
		preview.surfaceCreated(preview.mHolder);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
	}

	// A back camera mounted at 90 degrees, on a display turned 90 degrees, needs no turn.
	@Test
	public void displayOrientationFollowsTheRotationAndTheFacing() {
		Camera.CameraInfo back = facing(Camera.CameraInfo.CAMERA_FACING_BACK);
		back.orientation = 90;
		// This replaces the info that setup registered at id 0.
		ShadowCamera.addCameraInfo(0, back);
		shadowOf(camera.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		Cam_Preview.setCameraDisplayOrientation(camera, 0, preview.camera);
		// The worked case: a mount of 90 degrees less a display rotation of 90 degrees leaves 0.
		assertEquals(0, shadowOf(preview.camera).getDisplayOrientation());
	}

	/** Takes a full set of two strips, saves it and returns the intent that the save started. */
	private Intent saveFullSet() throws InterruptedException {
		takeFullSet();
		camera.findViewById(R.id.id_save).performClick();
		// The save runs through the inline executor, so its started intent can be read straight
		// away.
		return shadowOf(camera).getNextStartedActivity();
	}

	@Test
	public void saveJoinsTheStripsIntoOnePngAndOpensTheDoneScreen() throws Exception {
		Intent done = saveFullSet();

		File[] saved = new File(Environment.getExternalStorageDirectory(), "MultiCamera").listFiles();
		// Exactly one file means one save wrote one file into a folder that held nothing before.
		// Its width must be the sum of the two strip widths, and ImageIO decodes the PNG on the
		// JVM.
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		assertEquals(strip(0).getWidth() + strip(1).getWidth(), ImageIO.read(saved[0]).getWidth());
		assertEquals(doneimage.class.getName(), done.getComponent().getClassName());
	}

	@Test
	public void theDoneScreenShowsTheJoinedPhoto() throws Exception {
		// Cleared first, so the assertNotNull proves that this save set the static field.
		multicameramain.combinedBitmap = null;
		doneimage screen = Robolectric.buildActivity(doneimage.class, saveFullSet()).setup().get();
		assertNotNull(multicameramain.combinedBitmap);
		assertSame(multicameramain.combinedBitmap, ((BitmapDrawable) ((ImageView) screen
				.findViewById(R.id.done_image)).getDrawable()).getBitmap());
	}
}
