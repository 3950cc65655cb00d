/*
 * Builds and shows an alert asking the user to set up a network connection; its two button
 * listeners keep this object so they can reach its context.
 */
package com.jalvera.dialog;

import android.app.AlertDialog;
import android.content.Context;

public final class SettingsPromptDialog {

	Context context;

	public SettingsPromptDialog(Context context) {
		this.context = context;
	}

	/**
	 * 提示打开手机网络连接
	 */
	public final void showNetworkDialog() {

		new AlertDialog.Builder(context)
				.setTitle("")
				.setMessage("设置网络链接")
				.setPositiveButton("确定", new GoToSettingsListener(this))
				.setNegativeButton("取消", new CancelDialogListener(this))
				.create()
				.show();

	}

}
