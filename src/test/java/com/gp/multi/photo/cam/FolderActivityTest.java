/*
 * Checks the saved-photos grid against a folder seeded with two empty PNG files. It asserts that
 * the adapter holds both files and that a tap starts a view intent carrying that file's URI and
 * the PNG type. A separate test checks that with no folder the screen only shows the empty-gallery
 * toast.
 */
package com.gp.multi.photo.cam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

	@Test
	public void showsTheSavedPhotosAndATapOpensOne() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "MultiCamera");
		folder.mkdirs();
		// The files are zero bytes; only the count and the intent are checked, never the decoded
		// thumbnails.
		new File(folder, "a.png").createNewFile();
		new File(folder, "b.png").createNewFile();

		FolderActivity photos = Robolectric.buildActivity(FolderActivity.class).setup().get();
		GridView grid = photos.findViewById(R.id.gridView1);
		assertEquals(2, grid.getAdapter().getCount());

		// The view is null and both position and id are 1. onItemClick reads only the position.
		grid.performItemClick(null, 1, 1);
		Intent view = shadowOf(photos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The expected URI comes from the adapter's own item because listFiles does not fix an
		// order.
		assertEquals(Uri.fromFile((File) grid.getAdapter().getItem(1)), view.getData());
		assertEquals("image/png", view.getType());
	}

	@Test
	public void anEmptyFolderSaysSo() {
		// No files are created here, so listFiles finds nothing and the toast path runs.
		Robolectric.buildActivity(FolderActivity.class).setup();
		assertEquals("Your Gallery is empty. Please take photo now", ShadowToast.getTextOfLatestToast());
	}
}
