/*
 * Robolectric tests that drive the launched tab host against the catalogue that StoreServer
 * serves, and check the names in the home list against names computed straight from that
 * catalogue. Page loads and the version check come back asynchronously, so each test waits on a
 * condition before asserting. The update test sets the store.version property and clears it in
 * finally, so later tests see the server's default of 110.
 */
package com.dralazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

public class TabHostTest extends StoreTestBase {

	/**
	 * Expected names for catalogue entries [from, to) whose lower-cased name contains key. Only
	 * the name is lower-cased, so key must be lower case. An empty key keeps every entry, so
	 * catalogue(0, 20, "") is the first home page.
	 */
	private static List<String> catalogue(int from, int to, String key) throws Exception {
		List<String> names = new ArrayList<>();
		for (JSONObject app : StoreServer.apps().subList(from, to)) {
			if (app.getString("name").toLowerCase().contains(key)) {
				names.add(app.getString("name"));
			}
		}
		return names;
	}

	@Test
	public void startOpensHomeAndOffersUpdate() throws Exception {
		// The server answers "yes" when the app's version is below this value. Raising it to 111
		// is what this test relies on to bring up the update dialog.
		System.setProperty("store.version", "111");
		try {
			launch();
			assertEquals(catalogue(0, 20, ""), names(homeList(AppCakeActivity.home, 1)));
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			System.clearProperty("store.version");
		}
	}

	@Test
	public void scrollingToTheEndAppendsTheLastPage() throws Exception {
		launch();
		ListView list = homeList(AppCakeActivity.home, 20);
		assertEquals(1, list.getFooterViewsCount());
		// Row 20 is one past the 20 loaded rows. After the second page the list equals
		// catalogue(0, 30, ""), so that page was short and the footer goes.
		list.setSelection(20);
		waitFor(() -> names(list).size() > 20);
		assertEquals(catalogue(0, 30, ""), names(list));
		assertEquals(0, list.getFooterViewsCount());
		// The current version answers "no": no update dialog.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void searchListsMatchesAndRefreshGoesBackHome() throws Exception {
		Activity tabHost = launch().get();
		ListView list = homeList(AppCakeActivity.home, 20);
		EditText keyword = tabHost.findViewById(R.id.keyword);
		// The user types into the keyword field, which has the focus.
		keyword.requestFocus();
		// Makes the activity report the field as its current focus, as well as the field itself.
		shadowOf(tabHost).setCurrentFocus(keyword);
		click(tabHost, R.id.search);
		assertEquals("Please enter the keywords", ShadowToast.getTextOfLatestToast());

		// Searched while the page that a refresh asked for is on its way: that page is not mixed in.
		keyword.setText("PRO");
		// Clicked directly rather than through click(), so the search is made while the refresh's
		// page is still pending.
		tabHost.findViewById(R.id.refresh).performClick();
		click(tabHost, R.id.search);
		List<String> found = catalogue(0, 30, "pro");
		waitFor(() -> names(list).containsAll(found));
		// Gives that late page time to arrive and run, so the next assertion shows it was
		// discarded.
		Thread.sleep(500);
		idle();
		assertEquals(found, names(list));
		// Guards that "pro" really matches a small subset.
		assertEquals(2, found.size());

		// "s" matches 20 apps: the next page keeps the key, comes back empty and ends the list.
		keyword.setText("s");
		click(tabHost, R.id.search);
		// Exactly one full page of 20, so the second request returns nothing.
		waitFor(() -> names(list).size() == 20);
		list.setSelection(20);
		waitFor(() -> "no data found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(catalogue(0, 30, "s"), names(list));
		assertEquals(0, list.getFooterViewsCount());

		// Refresh goes back home, whose next page loads again.
		List<String> home = catalogue(0, 20, "");
		click(tabHost, R.id.refresh);
		waitFor(() -> names(list).equals(home));
		assertEquals(1, list.getFooterViewsCount());
		list.setSelection(20);
		waitFor(() -> names(list).size() > 20);
		assertEquals(catalogue(0, 30, ""), names(list));
	}

	@Test
	public void backShowsExitDialogAndNoStays() throws Exception {
		launch();
		HomeActivity home = AppCakeActivity.home;
		// The negative button must close the dialog and leave the activity running.
		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());
	}
}
