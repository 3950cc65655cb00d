/*
 * Shows an exit confirmation screen that MainActivity starts for a result. OK returns RESULT_OK,
 * which makes MainActivity finish in onActivityResult; any other button returns RESULT_FIRST_USER
 * and leaves it running.
 */
package com.jalvera.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class DialogExit extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dl_exit);
		okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);

	}

	private Button okButton;
	private Button cancelButton;

	public void onClick(View v) {
		if (v == okButton) {
			this.setResult(RESULT_OK);
		} else {
			this.setResult(RESULT_FIRST_USER);
		}
		this.finish();
	}

}
