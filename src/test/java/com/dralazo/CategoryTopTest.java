/*
 * Checks the Category and Top tabs against StoreServer. It covers switching between the app and
 * game category lists, and opening one category's apps and leaving it. It also covers the Top
 * list's order, its refresh, and a tap through to the detail.
 */
package com.dralazo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;

import store.StoreServer;

public class CategoryTopTest extends StoreTestBase {

	@Test
	public void categoryTabsSwitchListsAndACategoryListsItsApps() throws Exception {
		Activity category = openTab(launch().get(), R.id.category_layout, "category");
		ListView apps = category.findViewById(R.id.listview_app);
		ListView games = category.findViewById(R.id.listview_game);
		View listLayout = category.findViewById(R.id.listLayout);
		// The game button hides the app list and shows the game list; the app button below
		// reverses that.
		click(category, R.id.game);
		assertEquals(View.GONE, apps.getVisibility());
		assertEquals(View.VISIBLE, games.getVisibility());
		click(category, R.id.app);
		assertEquals(View.VISIBLE, apps.getVisibility());
		assertEquals(View.GONE, games.getVisibility());

		// "Tools" is row 18, subcategory 19.
		apps.performItemClick(null, 18, 18);
		ListView list = category.findViewById(R.id.listview);
		// The category's apps load asynchronously, so the looper is run until the list layout
		// shows.
		waitFor(() -> listLayout.getVisibility() == View.VISIBLE);
		assertEquals(List.of("Flashlight Toolbox", "File Manager Plus", "Battery Saver Tool"), names(list));

		click(category, R.id.back);
		assertEquals(View.GONE, listLayout.getVisibility());
	}

	@Test
	public void topListsByDownloadsAndOpensTheDetail() throws Exception {
		Activity top = openTab(launch().get(), R.id.top10_layout, "top");
		ListView list = top.findViewById(R.id.listview);
		waitFor(() -> !names(list).isEmpty());
		// The expected order is the server's apps by totaldl, highest first, cut to 20. List.sort
		// is stable, so equal counts keep the server's order.
		List<JSONObject> byDownloads = new ArrayList<>(StoreServer.apps());
		byDownloads.sort((a, b) -> b.optInt("totaldl") - a.optInt("totaldl"));
		List<String> expected = new ArrayList<>();
		for (JSONObject app : byDownloads.subList(0, 20)) {
			expected.add(app.getString("name"));
		}
		assertEquals(expected, names(list));

		// A refresh replaces the rows.
		AtomicInteger changes = new AtomicInteger();
		// The refresh reloads the same names, so only a change count shows that the rows were
		// replaced.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes.incrementAndGet();
			}
		});
		click(top, R.id.refresh);
		waitFor(() -> changes.get() > 0);
		assertEquals(expected, names(list));

		// Row 2 is the third app by downloads; its detail must show that name once loaded.
		list.performItemClick(null, 2, 2);
		TextView name = startNext().findViewById(R.id.name);
		waitFor(() -> name.getText().toString().equals(expected.get(2)));
	}
}
