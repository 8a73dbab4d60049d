/*
 * Exercises ExitActivity against the catalog server that CatalogTestBase runs. The tests check the
 * list of other apps and the fixed app, and that a confirmed tap opens a store page. They also
 * check that an unreachable catalog or no network leaves the screen up and empty, and how the
 * buttons leave. System.exit is caught by a temporary SecurityManager, so the exit code can be
 * asserted without ending the JVM.
 */
package com.gp.multi.photo.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.security.Permission;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest extends CatalogTestBase {

	private static ExitActivity openExitScreen() {
		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
		// Idling delivers whatever the screen posted to the main looper after its inline fetches.
		shadowOf(Looper.getMainLooper()).idle();
		return exit;
	}

	/** Runs the action and returns the status it passed to System.exit, which is stopped. */
	private static int exitStatus(Runnable action) {
		// Stays -1 if the action never reaches System.exit.
		final int[] status = { -1 };
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// An empty checkPermission allows every other check, including restoring the previous
			// manager in the finally block.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing stops the exit. The catch below swallows only this SecurityException,
				// and the code recorded in status is returned.
				throw new SecurityException("System.exit(" + code + ")");
			}
		});
		try {
			action.run();
		} catch (SecurityException stopped) {
		} finally {
			System.setSecurityManager(previous);
		}
		return status[0];
	}

	// The catalog holds three other apps and this one, which the server leaves out.
	@Test
	public void listsThreeAppsAndTheFixedAppWhoseStorePageOpens() {
		ExitActivity exit = openExitScreen();

		ListView list = exit.findViewById(R.id.listView_new);
		// The catalog holds four apps and the server drops the posted package, which leaves three
		// rows.
		assertEquals(3, list.getAdapter().getCount());
		Set<String> names = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.appname)).getText().toString());
			assertTrue(((TextView) row.findViewById(R.id.appdescription)).length() > 0);
		}
		// Set.of compares the names without regard to the adapter's order.
		assertEquals(Set.of("Example Frames", "Example Sketch", "Example Stickers"), names);
		assertEquals("Example Frames", ((TextView) exit.findViewById(R.id.fix_appname)).getText());

		exit.findViewById(R.id.fixlink_lay).performClick();
		// The positive button confirms leaving for the store, and idling lets the resulting
		// activity start be recorded.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.example.frames",
				shadowOf(exit).getNextStartedActivity().getDataString());
	}

	// With the catalog out of reach: the screen stays up, with no apps and no fixed app.
	@Test
	public void anUnreachableCatalogLeavesTheScreenUpAndEmpty() {
		ActivityController<ExitActivity> controller = Robolectric.buildActivity(ExitActivity.class);
		// Both links are set on the instance before setup, so the fetches made from onCreate aim
		// at a host with no server behind it.
		controller.get().exitlink = "http://unreachable.example/catalog/exit.php";
		controller.get().fixlink = "http://unreachable.example/catalog/camera/app.php";
		ExitActivity exit = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, ((ListView) exit.findViewById(R.id.listView_new)).getAdapter().getCount());
		assertEquals("", ((TextView) exit.findViewById(R.id.fix_appname)).getText().toString());
	}

	@Test
	public void offlineShowsTheAlertAndAsksNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the screen sees that it is offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The counter is shared by the whole class because the server is static, so only the
		// change across this one screen is compared.
		int before = catalog.requests.get();

		openExitScreen();

		assertEquals("Please Check Internet Connection!!!!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(before, catalog.requests.get());
	}

	@Test
	public void yesAndBackEndTheProcessAndNoReturnsToTheMainMenu() {
		final ExitActivity no = openExitScreen();
		// No sends the user back to the main menu and finishes the exit screen.
		no.findViewById(R.id.btnno).performClick();
		assertEquals(pelaopenthaieactivity.class.getName(),
				shadowOf(no).getNextStartedActivity().getComponent().getClassName());
		assertTrue(no.isFinishing());

		final ExitActivity yes = openExitScreen();
		// Yes must call System.exit(0) and also kill the process.
		assertEquals(0, exitStatus(() -> yes.findViewById(R.id.btnyes).performClick()));
		assertTrue(yes.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		final ExitActivity back = openExitScreen();
		// Back leaves the same way yes does, with status 0.
		assertEquals(0, exitStatus(back::onBackPressed));
		assertTrue(back.isFinishing());
	}
}
