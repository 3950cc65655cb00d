/*
 * The icon is resolved from the drawable resource id once, at construction, and MenuPanel reads
 * both fields directly when drawing a row.
 */
package com.jalvera.widget.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 弹出菜单的一项：标题和图标
 */
public final class MenuEntry {

	final CharSequence title;
	final Drawable icon;

	public MenuEntry(Context context, CharSequence title, int iconId) {
		this.title = title;
		this.icon = context.getResources().getDrawable(iconId);
	}
}
