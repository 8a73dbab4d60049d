/*
 * Exercises the main menu, pelaopenthaieactivity, with the catalog server that CatalogTestBase
 * runs. The tests check that the ad fields are set and that a close-system-dialogs receiver is
 * registered. A home key ends the process, while a recent-apps press does not. Two catalog apps
 * are shown, and a confirmed tap opens one app's store page. Each button starts its screen once
 * the random delay has passed, and back deletes the EditedImage folder, sends a media-scan
 * broadcast and opens the exit screen.
 */
package com.gp.multi.photo.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gp.multi.photo.cam.TapToStartActivity.AdData;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends CatalogTestBase {
	private pelaopenthaieactivity menu;

	@Before
	public void openMainMenu() {
		menu = Robolectric.buildActivity(pelaopenthaieactivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The menu's buttons act after a random delay of up to 1.5 s. */
	private Intent press(int button) {
		menu.findViewById(button).performClick();
		// Advancing the paused looper clock by 1500 ms covers the longest possible random delay,
		// so the button's action has run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void loadsTheAdsAndWatchesTheHomeKey() {
		assertSame(menu.findViewById(R.id.adView1), menu.admob_banner_view_bottom);
		assertNotNull(menu.admob_interstitial);
		// The receiver comes from the menu's HomeWatcher.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)));
	}

	@Test
	public void homeKeyFinishesTheMenuAndEndsTheProcess() {
		Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// The same intent is reused for both broadcasts; the second putExtra replaces the reason.
		// Recent apps must leave the menu running.
		RuntimeEnvironment.getApplication().sendBroadcast(closeDialogs.putExtra("reason", "recentapps"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(menu.isFinishing());

		RuntimeEnvironment.getApplication().sendBroadcast(closeDialogs.putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	// The catalog holds three other apps and this one, which the server leaves out.
	@Test
	public void showsTwoCatalogAppsAndOpensTheStorePageOfOne() {
		assertEquals(View.VISIBLE, menu.findViewById(R.id.main_fixad_layout).getVisibility());
		ListAdapter apps = menu.gridView.getAdapter();
		// The server returns the three other apps, but the menu shows only two of them, and which
		// two is not fixed. So the test checks only that both are distinct and come from the
		// catalog.
		assertEquals(2, apps.getCount());
		AdData first = (AdData) apps.getItem(0);
		assertNotEquals(first.getPackage_name(), ((AdData) apps.getItem(1)).getPackage_name());
		for (int i = 0; i < 2; i++) {
			assertTrue(Arrays.asList("com.example.frames", "com.example.sketch", "com.example.stickers")
					.contains(((AdData) apps.getItem(i)).getPackage_name()));
		}
		TextView name = apps.getView(0, null, menu.gridView).findViewById(R.id.appname);
		assertEquals(first.getApp_name(), name.getText().toString());

		// Tapping cell 0 opens a confirmation dialog. Only its positive button leads to the store
		// intent.
		menu.gridView.performItemClick(null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + first.getPackage_name(),
				shadowOf(menu).getNextStartedActivity().getDataString());
	}

	@Test
	public void startOpensTheCameraScreen() {
		assertEquals(multicameramain.class.getName(),
				press(R.id.rainbow_button).getComponent().getClassName());
	}

	@Test
	public void settingOpensTheSavedPhotos() {
		assertEquals(FolderActivity.class.getName(),
				press(R.id.btnSetting).getComponent().getClassName());
	}

	@Test
	public void rateUsOpensThisAppsStorePage() {
		assertEquals("market://details?id=com.gp.multi.photo.cam",
				press(R.id.btnRateUs).getDataString());
	}

	@Test
	public void backDeletesTheEditedImagesAndOpensTheExitScreen() throws Exception {
		File edited = new File(Environment.getExternalStorageDirectory(), "EditedImage");
		// A nested folder with a file inside proves that the delete is recursive.
		new File(edited, "old").mkdirs();
		new File(edited, "old/photo.png").createNewFile();

		// onKeyDown is called directly with a back key-down event, with no dispatch through the
		// window.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertFalse(edited.exists());
		// The first broadcast the app sends must be the media scan.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication())
				.getBroadcastIntents().get(0).getAction());
		assertEquals(ExitActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}
}
