/*
 * Handles the negative button of the settings prompt; the click does nothing beyond the dialog's
 * own dismissal.
 */
package com.jalvera.dialog;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	final SettingsPromptDialog dialog;

	CancelDialogListener(SettingsPromptDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
