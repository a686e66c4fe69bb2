/*
 * Covers downloading from a link's page through DownloadThread to an installable file, a database
 * row and an install intent. It checks that a url is downloaded only once, that a download can be
 * deleted, and that a row is made for a thread already registered. It also tests ODatabase by
 * itself, the Installed list with uninstall, and back with Yes on the Downloads tab. Download
 * threads live in MyApplication, which setUpHost empties before each test; awaitEnd joins them.
 */
package com.dralazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralazo.bean.App;
import com.dralazo.db.ODatabase;
import com.dralazo.util.DownloadThread;
import com.dralazo.util.Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import store.StoreServer;

public class DownloadTest extends StoreTestBase {

	/** Opens the Home app at pos, taps its first link and plays the page's part: a download. */
	private static void downloadFromLink(int pos) throws Exception {
		Activity detail = DetailTest.openDetail(pos);
		click(detail, R.id.tab_links);
		ListView links = detail.findViewById(R.id.listview);
		waitFor(() -> links.getChildCount() > 0);
		links.getChildAt(0).performClick();
		// startNext builds the WebViewActivity that the link row asked for.
		WebView page = startNext().findViewById(R.id.webview);
		String url = shadowOf(page).getLastLoadedUrl();
		// The WebView starts no download here, so the listener is called by hand with the loaded
		// url, which then goes to startDownload.
		shadowOf(page).getDownloadListener().onDownloadStart(url, "", "",
				"application/vnd.android.package-archive", 0);
	}

	private static List<DownloadThread> threads() {
		return MyApplication.getInstance().getDownloadThreads();
	}

	private static void awaitEnd() throws InterruptedException {
		for (DownloadThread thread : threads()) {
			// Waits at most 20 seconds per thread and doesn't fail on a timeout; later assertions
			// catch a download that hasn't ended.
			thread.join(20000);
		}
	}

	/** The threads of java.util.Timer that run now. */
	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its threads Timer- followed by a number.
			if (thread.getName().startsWith("Timer-")) {
				timers.add(thread);
			}
		}
		return timers;
	}

	/** The files that this process holds open. */
	private static List<String> openFiles() {
		List<String> open = new ArrayList<>();
		// Each entry in /proc/self/fd is a link to what that descriptor has open, so this works
		// only on Linux.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				open.add(Files.readSymbolicLink(fd.toPath()).toString());
			} catch (IOException e) {
				// closed since the listing
			}
		}
		return open;
	}

	@Test
	public void pageDownloadEndsReadyToInstall() throws Exception {
		ActivityController<? extends Activity> host = launch();
		downloadFromLink(0);
		// startDownload's last startActivity goes back to the tab host.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppCakeActivity.class.getName(), back.getComponent().getClassName());
		// Captured before resume, since the host's onResume closes it and opens Downloads because
		// startDownload set Constant.openDownloads.
		Activity detail = AppCakeActivity.detail;
		host.pause().resume();
		assertTrue(detail.isFinishing());

		Activity downloads = ((ActivityGroup) host.get()).getLocalActivityManager().getActivity("download");
		LinearLayout rows = downloads.findViewById(R.id.downloadingLayout);
		// The Downloads tab wasn't open during the download, so downloadActivity was null and this
		// one row comes from the tab itself.
		assertEquals(1, rows.getChildCount());
		View install = rows.getChildAt(0).findViewById(R.id.install);
		// Install replaces the progress bar once the download ends.
		waitFor(() -> install.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.progressBar).getVisibility());
		awaitEnd();

		// The file is named by Util.getFileName of the app's name, under MyApplication.fileDir.
		File file = new File(MyApplication.fileDir + Util.getFileName("Pocket Notebook"));
		assertArrayEquals(StoreServer.packageFile(1), Files.readAllBytes(file.toPath()));
		// The file is closed when the download ends.
		assertFalse(openFiles().contains(file.toPath().toRealPath().toString()));
		// The only row holds the link url, progress 100 and the end flag.
		App row = new ODatabase(downloads).getAllApps().get(0);
		assertEquals("http://store.example/pkg/1.apk", row.url);
		assertEquals(100, row.progress);
		assertTrue(row.isEnd);

		install.performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The install intent views the file as an Android package.
		assertEquals(Uri.fromFile(file), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void sameUrlTwiceDownloadsOnce() throws Exception {
		launch();
		downloadFromLink(1);
		// The second call finds the url in MyApplication already, so it adds no thread and no row
		// but still goes back to the host.
		downloadFromLink(1);
		assertEquals(1, threads().size());
		awaitEnd();
		assertEquals(1, new ODatabase(RuntimeEnvironment.getApplication()).getAllApps().size());
	}

	@Test
	public void deleteStopsTheDownloadAndRemovesFileAndRow() throws Exception {
		Activity host = launch().get();
		// Opening Downloads first sets downloadActivity, so startDownload adds the row itself.
		Activity downloads = openTab(host, R.id.download_layout, "download");
		downloadFromLink(4);
		LinearLayout rows = downloads.findViewById(R.id.downloadingLayout);
		assertEquals(1, rows.getChildCount());
		DownloadThread thread = threads().get(0);
		awaitEnd();
		File file = new File(MyApplication.fileDir + Util.getFileName("Movie Night Guide"));
		assertTrue(file.exists());

		// Delete stops the thread and removes the file, the row, and the thread from
		// MyApplication.
		rows.getChildAt(0).findViewById(R.id.delete).performClick();
		assertTrue(thread.isStop);
		assertFalse(file.exists());
		assertEquals(0, rows.getChildCount());
		assertTrue(threads().isEmpty());
	}

	@Test
	public void rowOfARunningDownloadEndsReadyToInstallAndItsTimerStops() throws Exception {
		// Timer threads that already run, so only those started after this point are checked
		// below.
		Set<Thread> timers = timers();
		App app = new App();
		app.name = "Running Download";
		app.url = "http://store.example/pkg/7.apk";
		DownloadThread thread = new DownloadThread(RuntimeEnvironment.getApplication(), app);
		// Registered before the tab opens, so the tab makes its row for this thread when it opens;
		// the thread starts only once that row exists.
		MyApplication.getInstance().addOneDownloadThread(thread);
		Activity downloads = openTab(launch().get(), R.id.download_layout, "download");
		View row = ((LinearLayout) downloads.findViewById(R.id.downloadingLayout)).getChildAt(0);
		thread.start();
		waitFor(() -> row.findViewById(R.id.install).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row.findViewById(R.id.progressBar).getVisibility());
		// Passes once every Timer thread is one of the snapshot's, which means the row's timer has
		// ended.
		waitFor(() -> timers.containsAll(timers()));
	}

	@Test
	public void databaseRowsFollowInsertUpdatesAndDelete() {
		ODatabase db = new ODatabase(RuntimeEnvironment.getApplication());
		App a = new App();
		a.name = "Alpha Download";
		a.url = "http://store.example/pkg/a.apk";
		App b = new App();
		b.name = "Beta Download";
		b.url = "http://store.example/pkg/b.apk";
		db.insertOneApp(a);
		db.insertOneApp(b);
		assertTrue(db.containURL(a.url));
		assertFalse(db.containURL("http://store.example/pkg/none.apk"));

		// The two updates write separate columns, and both must stick.
		a.progress = 40;
		a.startPos = 4000;
		db.updateProgressAndStartPos(a);
		a.isStop = true;
		db.updateStopAndEnd(a);
		List<App> all = db.getAllApps();
		assertEquals(2, all.size());
		// getAllApps order isn't assumed; each row is found by its url.
		App rowA = all.get(0).url.equals(a.url) ? all.get(0) : all.get(1);
		App rowB = all.get(0).url.equals(b.url) ? all.get(0) : all.get(1);
		assertEquals(40, rowA.progress);
		assertEquals(4000, rowA.startPos);
		assertTrue(rowA.isStop);
		assertFalse(rowA.isEnd);
		// b's row keeps its defaults.
		assertEquals(0, rowB.progress);
		assertFalse(rowB.isStop);

		db.deleteApp(a.url);
		assertFalse(db.containURL(a.url));
		assertEquals(1, db.getAllApps().size());
	}

	private static void install(String packageName, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "2.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// nonLocalizedLabel gives the label the list shows; FLAG_SYSTEM marks the app the list
		// must leave out.
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void installedListsUserAppsAndUninstallHandsOn() throws Exception {
		install("com.example.alpha", "Alpha Notes", 0);
		install("com.example.beta", "Beta Maps", 0);
		install("com.example.system", "System Part", ApplicationInfo.FLAG_SYSTEM);
		Activity downloads = openTab(launch().get(), R.id.download_layout, "download");
		ListView installed = downloads.findViewById(R.id.installedListview);
		// Two rows, because the system app is left out.
		waitFor(() -> installed.getChildCount() == 2);
		Set<String> shown = new HashSet<>();
		for (int i = 0; i < 2; i++) {
			View row = installed.getChildAt(i);
			shown.add(((TextView) row.findViewById(R.id.name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.version)).getText());
		}
		// A set, since the row order isn't fixed.
		assertEquals(Set.of("Alpha Notes Version:2.0", "Beta Maps Version:2.0"), shown);

		View row = installed.getChildAt(0);
		String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
		row.findViewById(R.id.unstall).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		// The uninstall intent names the package of the row that was tapped.
		assertEquals("package:com.example." + (name.startsWith("Alpha") ? "alpha" : "beta"), intent.getDataString());
	}

	@Test
	public void backOnDownloadsYesFinishesEveryActivity() throws Exception {
		Activity host = launch().get();
		Activity downloads = openTab(host, R.id.download_layout, "download");
		downloads.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the finishes happen before the checks.
		idle();
		assertTrue(host.isFinishing());
		assertTrue(downloads.isFinishing());
		// The Home tab finishes too, not only the tab that showed the dialog.
		assertTrue(AppCakeActivity.home.isFinishing());
	}
}
