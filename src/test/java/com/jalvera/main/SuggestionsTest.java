/*
 * Feeds MainActivity a fake call log before launch and checks the suggestion list that typing
 * opens: which numbers it shows, what a tap on a row or its add button puts in the search box, and
 * how SearchSuggestAdapter.filter matches and what it keeps when nothing matches.
 */
package com.jalvera.main;

import static com.jalvera.main.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

	private MainActivity activity;
	private ListView list;

	@Before
	public void launchWithCallLog() {
		RoboCursor calls = new RoboCursor();
		calls.setColumnNames(Arrays.asList(CallLog.Calls.DATE, CallLog.Calls.NUMBER,
				CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME, CallLog.Calls._ID));
		// Three calls, newest first, where 13800138000 appears twice with different types, so the
		// list should hold two distinct numbers.
		calls.setResults(new Object[][] {
				{ 3000L, "13800138000", CallLog.Calls.INCOMING_TYPE, "张三", 3 },
				{ 2000L, "13900571234", CallLog.Calls.OUTGOING_TYPE, null, 2 },
				{ 1000L, "13800138000", CallLog.Calls.MISSED_TYPE, "张三", 1 } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.setCursor(CallLog.Calls.CONTENT_URI, calls);
		activity = launch();
		list = (ListView) activity.findViewById(R.id.auto_listview);
	}

	private String rowText(int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void typingListsCallLogNumbersAndTapLooksUp() {
		activity.searchInput.setText("13");
		assertEquals(View.VISIBLE, activity.listLayout.getVisibility());
		// Both numbers start with 13 and the repeated one is listed once, giving two rows in
		// call-log order.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("13800138000", rowText(0, R.id.auto_content));
		assertEquals("13900571234", rowText(1, R.id.auto_content));

		activity.searchInput.setText("139");
		assertEquals(1, list.getAdapter().getCount());
		// Tapping a suggestion copies its number into the box, closes the list and starts a lookup
		// at once, shown by the progress panel.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("13900571234", activity.searchInput.getText().toString());
		assertEquals(View.GONE, activity.listLayout.getVisibility());
		assertEquals(View.VISIBLE, activity.progressLayout.getVisibility());
	}

	@Test
	public void addViewPutsNumberInSearchBox() {
		activity.searchInput.setText("139");
		// The row is built while 139 filters the list, then the box is emptied, so the add button
		// must bring back the number of its own row.
		View row = list.getAdapter().getView(0, null, list);
		activity.searchInput.setText("");
		row.findViewById(R.id.auto_add).performClick();
		assertEquals("13900571234", activity.searchInput.getText().toString());
	}

	@Test
	public void filterMatchesWholeValueOrWordAndKeepsListWhenNothingMatches() {
		SearchSuggestAdapter adapter = new SearchSuggestAdapter(activity, activity);
		ArrayList<SuggestItem> values = new ArrayList<SuggestItem>();
		values.add(new SuggestItem().withText("Home 138"));
		values.add(new SuggestItem().withText("Work 139"));
		// HO matches the start of Home regardless of case, while 139 matches the second word of
		// Work 139.
		assertTrue(adapter.filter("HO", values));
		assertEquals(1, adapter.getCount());
		assertEquals("Home 138", ((SuggestItem) adapter.getItem(0)).getText());
		assertTrue(adapter.filter("139", values));
		assertEquals(1, adapter.getCount());
		assertEquals("Work 139", ((SuggestItem) adapter.getItem(0)).getText());
		// No match returns false and leaves the previous result, Work 139, in place; an empty
		// query matches everything.
		assertFalse(adapter.filter("150", values));
		assertEquals("Work 139", ((SuggestItem) adapter.getItem(0)).getText());
		assertTrue(adapter.filter("", values));
		assertEquals(2, adapter.getCount());
	}
}
