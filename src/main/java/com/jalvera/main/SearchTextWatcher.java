/*
 * Updates MainActivity's layouts on every edit of the search box. onTextChanged filters the
 * call-log suggestions through the adapter into hasMatches, and when the trimmed input reaches
 * exactly seven characters with a network and no match, it starts a lookup through searchNumber.
 * Later steps override earlier visibility choices, so the final block decides which of the list,
 * message and reload layouts stays visible.
 */
package com.jalvera.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

	final MainActivity activity;

	SearchTextWatcher(MainActivity activity) {
		this.activity = activity;
	}

	public final void afterTextChanged(Editable s) {

	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) { 
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Cleared input hides progress and the list and falls back to the message or reload
		// layout, depending on connectivity.
		if (activity.searchInput.getText().toString().trim().length() == 0) {
			activity.progressLayout.setVisibility(View.GONE);
			if (activity.isNetworkAvailable()) {
				activity.messageLayout.setVisibility(View.VISIBLE);
			} else {
				activity.reloadLayout.setVisibility(View.VISIBLE);
				activity.messageLayout.setVisibility(View.GONE);
			}
			activity.listLayout.setVisibility(View.GONE);
		}

		// Without loaded suggestions there can be no match; an empty list leaves hasMatches at its
		// previous value.
		if (activity.suggestions == null) {
			activity.hasMatches = false;
		} else if (activity.suggestions.size() != 0) {
			activity.hasMatches = activity.suggestionAdapter.filter(s,
					activity.suggestions);
		}

		// Seven characters is the shortest input searchNumber sends to a lookup, e.g. 1381234; a
		// matching suggestion shows the list instead of searching.
		if (activity.searchInput.getText().toString().trim().length() == 7) {
			if (activity.isNetworkAvailable()) {
				if (activity.hasMatches) {
					activity.listLayout.setVisibility(View.VISIBLE);
					activity.reloadLayout.setVisibility(View.GONE);
					activity.messageLayout.setVisibility(View.GONE);
				} else {
					activity.progressLayout.setVisibility(View.GONE);
					activity.listLayout.setVisibility(View.GONE);
					if (activity.isNetworkAvailable()) {
						activity.messageLayout.setVisibility(View.VISIBLE);
					} else {
						activity.messageLayout.setVisibility(View.GONE);
					}
					activity.searchNumber();
				}
			} else {
				if (activity.hasMatches) {
					activity.reloadLayout.setVisibility(View.GONE);
					activity.listLayout.setVisibility(View.VISIBLE);
				} else {
					activity.reloadLayout.setVisibility(View.VISIBLE);
					activity.listLayout.setVisibility(View.GONE);
				}
				activity.messageLayout.setVisibility(View.GONE);
				activity.progressLayout.setVisibility(View.GONE);
			}
		}

		// Runs on every edit: no match shows the message or reload layout, and a match with
		// non-empty input shows the list.
		if (!activity.hasMatches) {
			activity.listLayout.setVisibility(View.GONE);
			if (activity.isNetworkAvailable()) {
				activity.progressLayout.setVisibility(View.GONE);
				activity.messageLayout.setVisibility(View.VISIBLE);
			} else {
				activity.reloadLayout.setVisibility(View.VISIBLE);
				activity.messageLayout.setVisibility(View.GONE);
			}
		} else {
			if (activity.searchInput.getText().toString().trim().length() > 0) {
				activity.listLayout.setVisibility(View.VISIBLE);
				activity.reloadLayout.setVisibility(View.GONE);
				activity.messageLayout.setVisibility(View.GONE);
			} else {
				activity.listLayout.setVisibility(View.GONE);
				if (activity.isNetworkAvailable()) {
					activity.messageLayout.setVisibility(View.VISIBLE);
				} else {
					activity.messageLayout.setVisibility(View.GONE);
				}
			}
		}

	}

}
