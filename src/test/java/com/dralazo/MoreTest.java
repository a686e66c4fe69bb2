/*
 * Checks that the More tab's about button switches to the about text and that back returns to the
 * More layout.
 */
package com.dralazo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

public class MoreTest extends StoreTestBase {

	@Test
	public void aboutShowsTheTextAndBackReturns() throws Exception {
		Activity more = openTab(launch().get(), R.id.more_layout, "more");
		click(more, R.id.about);
		// Once the about layout replaces the More one, the about button is gone.
		assertNull(more.findViewById(R.id.about));
		TextView about = more.findViewById(R.id.textView1);
		assertTrue(about.getText().toString().startsWith("Dralazo Store lists apps"));
		click(more, R.id.back);
		assertNotNull(more.findViewById(R.id.about));
	}
}
