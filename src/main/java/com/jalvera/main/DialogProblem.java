/*
 * Shows the problem-report screen from its own layout, reusing the feedback screen's button id,
 * and closes it when that OK button is clicked; MainActivity.openProblem starts it.
 */
package com.jalvera.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class DialogProblem extends Activity implements View.OnClickListener {

	private Button okButton;

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dialog_feedback_okbutton) {
			this.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dl_problemback);
		okButton = (Button) findViewById(R.id.dialog_feedback_okbutton);
		okButton.setOnClickListener(this);

	}
}
