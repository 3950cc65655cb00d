/*
 * Handles the positive button of the settings prompt by opening the system settings screen through
 * the Context held by the owning SettingsPromptDialog.
 */
package com.jalvera.dialog;

import android.content.DialogInterface;
import android.content.Intent;

final class GoToSettingsListener implements DialogInterface.OnClickListener {

	final SettingsPromptDialog dialog;

	GoToSettingsListener(SettingsPromptDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.context.startActivity(new Intent(
				android.provider.Settings.ACTION_SETTINGS));
	}

}
