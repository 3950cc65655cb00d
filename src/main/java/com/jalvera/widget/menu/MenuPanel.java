/*
 * A tap on a row dismisses the popup first and then hands the same parent, view, position and id
 * to the listener given by setOnItemClickListener, so callers switch on the row position in the
 * order addItem added the entries.
 */
package com.jalvera.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 弹出菜单：在给定视图下方按添加顺序列出各项（图标和标题），点击一项或点击外部时关闭
 */
public final class MenuPanel extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private final ArrayAdapter<MenuEntry> entries;
	private AdapterView.OnItemClickListener itemClickListener;

	public MenuPanel(Context context) {
		super(context);
		entries = new ArrayAdapter<MenuEntry>(context,
				android.R.layout.simple_list_item_1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates the platform one-line layout, whose root is a TextView,
				// and fills it with the entry's toString; the title then overwrites that text and
				// the icon is drawn on the left.
				TextView row = (TextView) super.getView(position, convertView,
						parent);
				MenuEntry entry = getItem(position);
				row.setText(entry.title);
				row.setCompoundDrawablesWithIntrinsicBounds(entry.icon, null,
						null, null);
				return row;
			}
		};
		ListView list = new ListView(context);
		list.setAdapter(entries);
		list.setOnItemClickListener(this);
		setContentView(list);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
	}

	public final void addItem(MenuEntry entry) {
		entries.add(entry);
	}

	public final void setOnItemClickListener(
			AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public final void show(View anchor) {
		showAsDropDown(anchor);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		dismiss();
		// setOnItemClickListener must be called before a row can be tapped, since this call is
		// made without a null check.
		itemClickListener.onItemClick(parent, view, position, id);
	}
}
