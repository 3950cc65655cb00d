/*
 * Handles a tap on a suggestion by putting its number in the search box and clicking search, so
 * the usual network check and validation apply; the list is then hidden.
 */
package com.jalvera.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;

	SuggestionClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {

		SuggestItem suggestion = (SuggestItem) activity.suggestionAdapter
				.getItem(pos);
		activity.searchInput.setText(suggestion.getText());
		activity.searchButton.performClick();
		activity.listLayout.setVisibility(View.GONE);
		if (!activity.isNetworkAvailable()) {
			Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}
}
