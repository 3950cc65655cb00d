/*
 * Holds a static flag that MainActivity loads from and saves to preferences.
 */
package com.jalvera.main;

public final class AppSettings {
	
	/**
	 * 开启侧滑菜单
	 */
	public static boolean sideslipEnabled = false;
}
