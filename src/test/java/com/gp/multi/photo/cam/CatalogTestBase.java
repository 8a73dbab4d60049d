package com.gp.multi.photo.cam;

import catalog.CatalogServer;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs a class's tests with the catalog stand-in answering the sample catalog, and runs the
 * screens' AsyncTasks in line, so that their fetches are done when the screen is up.
 */
public abstract class CatalogTestBase {
	static CatalogServer catalog;

	@BeforeClass
	public static void startCatalog() throws Exception {
		catalog = new CatalogServer(new File("stubs/catalog.json"));
	}

	@AfterClass
	public static void stopCatalog() {
		catalog.stop();
	}

	@Before
	public void runTasksInLine() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}
}
