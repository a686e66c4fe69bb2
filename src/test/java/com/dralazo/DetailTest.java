/*
 * Checks the app detail screen reached from the Home list. It covers the info fields, the
 * screenshots tab with its full-size mask, sharing, the links tab and the nolink case. It also
 * checks that a failed image fetch leaves no file behind. openDetail is shared with the download
 * tests.
 */
package com.dralazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralazo.util.AsyncImageLoader;
import com.dralazo.util.Util;

import java.io.File;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DetailTest extends StoreTestBase {

	/** The detail of the Home list's app at pos, once its info has loaded. */
	static Activity openDetail(int pos) throws Exception {
		// Waits for 20 Home rows so every pos used here exists.
		ListView home = homeList(AppCakeActivity.home, 20);
		home.performItemClick(null, pos, pos);
		Activity detail = startNext();
		TextView name = detail.findViewById(R.id.name);
		// The name is empty until the app's info arrives.
		waitFor(() -> name.getText().length() > 0);
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsInfoScreenshotsMaskAndShare() throws Exception {
		// The release time is formatted in the default time zone, so UTC fixes the expected
		// string.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		launch();
		Activity detail = openDetail(0);
		assertEquals("Pocket Notebook", text(detail, R.id.name));
		assertEquals("Version:1.1", text(detail, R.id.version));
		assertEquals("Books & Reference", text(detail, R.id.subcate));
		assertEquals("Inkwell Labs", text(detail, R.id.seller));
		assertEquals("2017-08-20 02:40:00", text(detail, R.id.release));
		assertEquals("11 KB", text(detail, R.id.size));
		assertEquals("8019", text(detail, R.id.td));
		assertEquals("Pocket Notebook by Inkwell Labs.\nVersion 1.1 of this app.", text(detail, R.id.discription));

		click(detail, R.id.tab_img);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_img).getVisibility());
		LinearLayout screens = detail.findViewById(R.id.layout_imgs);
		// Screenshots load asynchronously; this app has two.
		waitFor(() -> screens.getChildCount() == 2);
		View mask = detail.findViewById(R.id.img);
		// Tapping a screenshot shows the mask view, and tapping the mask hides it again.
		screens.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, mask.getVisibility());
		mask.performClick();
		assertEquals(View.GONE, mask.getVisibility());

		click(detail, R.id.share);
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text carries the app name in quotes and its download url.
		assertTrue(text, text.contains("\"Pocket Notebook\"") && text.contains("http://store.example/pkg/1.apk"));
	}

	@Test
	public void linkRowOpensItsPageAndNoLinksShowsNolink() throws Exception {
		launch();
		Activity detail = openDetail(0);
		click(detail, R.id.tab_links);
		// nolink stays hidden for an app that has links; this one has a single row.
		assertEquals(View.GONE, detail.findViewById(R.id.nolink).getVisibility());
		ListView links = detail.findViewById(R.id.listview);
		waitFor(() -> links.getChildCount() == 1);
		View row = links.getChildAt(0);
		assertEquals("Hoster:store.example", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.performClick();
		Activity page = startNext();
		// The row's url is what the page loads.
		assertEquals("http://store.example/pkg/1.apk", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// Comic Shelf Reader has no links.
		Activity without = openDetail(2);
		assertEquals(View.VISIBLE, without.findViewById(R.id.nolink).getVisibility());
	}

	@Test
	public void failedImageDownloadLeavesNoFile() throws Exception {
		// The directory exists, so a missing file can only come from the failed fetch itself.
		new File(MyApplication.fileDir).mkdirs();
		String url = "http://store.example/img/missing.png";
		String path = AsyncImageLoader.BASE_PATH + Util.getFileName(url);
		// downloadFile returns null for the failed fetch and must not leave a partial file at
		// path.
		assertNull(Util.downloadFile(url, path));
		assertFalse(new File(path).exists());
	}
}
