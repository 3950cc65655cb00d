/*
 * The check runs entirely in the constructor, so creating an instance is the call; the dialog
 * appears only when prompt is true and the active network is missing (null) or present but not
 * connected.
 */
package com.jalvera.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvera.dialog.SettingsPromptDialog;

/**
 * 检查当前网络，未连接时提示打开网络设置
 */
public final class NetworkChecker {

	public NetworkChecker(Context context, boolean prompt) {
		NetworkInfo activeNetInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (prompt && (activeNetInfo == null || !activeNetInfo.isConnected())) {
			new SettingsPromptDialog(context).showNetworkDialog();
		}
	}
}
