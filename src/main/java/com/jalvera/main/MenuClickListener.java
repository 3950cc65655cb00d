/*
 * Maps a tap on a popup-menu row to MainActivity by position: 0 calls openFeedback, 2 calls
 * openProblem, and position 1 or any other starts nothing.
 */
package com.jalvera.main;

import android.view.View;
import android.widget.AdapterView;

final class MenuClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;

	MenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int pos,
			long id) {
		switch (pos) {
		case 0: // 关于我
			activity.openFeedback();
			break;
		case 2: // 反馈问题
			activity.openProblem();
			break;
		}
	}
}
