/*
 * Receives the asynchronous call-log query started in MainActivity.onCreate and turns each row
 * into a CallRecord stored on the activity. It then builds the activity's suggestion list from the
 * record numbers and removes duplicates, so the search box can offer recently called numbers. Rows
 * arrive newest first because of the query's sort order.
 */
package com.jalvera.main;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

import com.jalvera.model.CallRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

final class CallLogQueryHandler extends AsyncQueryHandler {

	final MainActivity activity;

	public CallLogQueryHandler(MainActivity activity, ContentResolver cr) {
		super(cr);
		this.activity = activity;
	}

	protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
		// An empty or missing result leaves callLogs and suggestions untouched, so they may stay
		// null; SearchTextWatcher checks suggestions for that.
		if (cursor == null || cursor.getCount() <= 0) {
			return;
		}
		activity.callLogs = new ArrayList();
		SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm");
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			long dateTime = cursor
					.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
			Date date = new Date(dateTime);
			String number = cursor.getString(cursor
					.getColumnIndex(CallLog.Calls.NUMBER));
			int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
			String name = cursor.getString(cursor
					.getColumnIndex(CallLog.Calls.CACHED_NAME));
			int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
			CallRecord callLog = new CallRecord();
			callLog.setId(id);
			callLog.setNumber(number);
			callLog.setName(name);
			// A call with no cached contact name uses its number as its name, e.g. an unknown
			// caller.
			if (name == null || "".equals(name)) {
				callLog.setName(number);
			}
			callLog.setType(type);
			callLog.setDate(dateformat.format(date));
			activity.callLogs.add(callLog);
		}
		cursor.close();

		if (activity.callLogs.size() <= 0) {
			return;
		}

		activity.suggestions = new ArrayList();
		for (int i = 0; i < activity.callLogs.size(); i++) {
			activity.suggestions.add(new SuggestItem().withText(""
					+ ((CallRecord) activity.callLogs.get(i)).getNumber()));
		}

		activity.removeDuplicateSuggestions();
	}
}
