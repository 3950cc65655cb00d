/*
 * Runs the main screen of a phone-number location lookup. onCreate wires the views, checks
 * connectivity, starts an asynchronous call-log query whose handler fills callLogs and
 * suggestions, builds the popup menu, the suggestion list and the slide-menu helper, and restores
 * the saved slide flag into AppSettings and the switch. The helper classes read and write the
 * package-private fields directly to show or hide four layouts: progress, message, reload and
 * suggestion list. Searching goes through searchNumber, which validates the input and starts
 * LookupTask.
 */
package com.jalvera.main;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvera.widget.menu.MenuEntry;
import com.jalvera.widget.menu.MenuPanel;
import com.jalvera.net.NetworkChecker;
import com.jalvera.dialog.SettingsPromptDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MainActivity extends Activity implements View.OnClickListener,
		ToggleListener {

	private Button reloadButton;
	LinearLayout reloadLayout;
	LinearLayout messageLayout;
	Button searchButton;
	SearchSuggestAdapter suggestionAdapter;
	private AsyncQueryHandler queryHandler;
	/**
	 * Filled by CallLogQueryHandler; null until its query returns rows.
	 */
	List callLogs;
	/**
	 * Numbers from callLogs wrapped as SuggestItem and deduplicated; null while the call log is
	 * empty or not yet loaded.
	 */
	ArrayList suggestions;
	String phoneNumber;
	String province;
	String city;
	String zipCode;
	String company;
	String areaCode;
	String cardType;
	/**
	 * Set by LookupTask from the response; 0 when the request failed.
	 */
	int errorCode;
	/**
	 * Whether the last filter of suggestions against the input found anything; set by
	 * SearchTextWatcher.
	 */
	boolean hasMatches;
	EditText searchInput;
	TextView cardLocalView;
	TextView cardTypeView;
	TextView areaCodeView;
	TextView zipView;
	TextView phoneNumberView;
	RelativeLayout progressLayout;
	LinearLayout listLayout;
	private ListView suggestionList;
	private MenuPanel popupMenu;
	private View mainView;
	private View menuView;
	static SlideMenuTouchListener slideHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_callerloc);
		findViewById(R.id.button1).setOnClickListener(this);
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.txtSearch);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.btn_clern).setOnClickListener(this);
		cardLocalView = (TextView) findViewById(R.id.cardlocal_tx);
		cardTypeView = (TextView) findViewById(R.id.cardtype_tx);
		areaCodeView = (TextView) findViewById(R.id.areacode_tx);
		zipView = (TextView) findViewById(R.id.zip_tx);
		phoneNumberView = (TextView) findViewById(R.id.phonenumber_tx);
		progressLayout = (RelativeLayout) findViewById(R.id.progresslayout);
		messageLayout = (LinearLayout) findViewById(R.id.showmessagelayout);
		reloadLayout = (LinearLayout) findViewById(R.id.reload);
		listLayout = (LinearLayout) findViewById(R.id.listlayout);
		reloadButton = (Button) findViewById(R.id.btn_reload);
		reloadButton.setOnClickListener(this);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		// 网络
		if (isNetworkAvailable()) {
			new NetworkChecker(this, true);
		} else {
			reloadLayout.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
		}
		// 通话记录
		queryHandler = new CallLogQueryHandler(this, getContentResolver());
		Uri uri = CallLog.Calls.CONTENT_URI;
		String[] projection = new String[] { CallLog.Calls.DATE,
				CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NAME,
				CallLog.Calls._ID };
		String sortOrder = CallLog.Calls.DATE + " DESC";
		// Sorted newest first so suggestions start with the latest calls; the result is delivered
		// to CallLogQueryHandler.onQueryComplete on the UI thread.
		queryHandler.startQuery(0, null, uri, projection, null, null, sortOrder);
		// 菜单
		popupMenu = new MenuPanel(this);
		popupMenu.addItem(new MenuEntry(this, "关于我",
				R.drawable.mm_title_btn_receiver_normal));
		popupMenu.addItem(new MenuEntry(this, "检测更新",
				R.drawable.mm_title_btn_speaker_normal));
		popupMenu.addItem(new MenuEntry(this, "反馈问题",
				R.drawable.mm_title_btn_share_normal));
		popupMenu.setOnItemClickListener(new MenuClickListener(this));
		// 号码提示列表
		suggestionAdapter = new SearchSuggestAdapter(this, this);
		suggestionList = (ListView) findViewById(R.id.auto_listview);
		suggestionList.setAdapter(suggestionAdapter);
		suggestionList.setOnItemClickListener(new SuggestionClickListener(this));
		// ////////// 左右滑动
		mainView = findViewById(R.id.mainContext);
		menuView = findViewById(R.id.menu);
		slideHelper = new SlideMenuTouchListener(this, mainView, menuView);
		findViewById(R.id.menu_clear).setOnClickListener(this);
		findViewById(R.id.menu_update).setOnClickListener(this);
		findViewById(R.id.menu_scanloadown).setOnClickListener(this);

		// Reads the saved flag with false as the first-run default; onToggle writes the same key.
		AppSettings.sideslipEnabled = getSharedPreferences(
				"isfirst_sharepreferences", MODE_PRIVATE).getBoolean(
				"isSideslipping", false);
		WiperSwitch ws = (WiperSwitch) findViewById(R.id.wiperSwitch1);
		ws.setChecked(AppSettings.sideslipEnabled);
		ws.setOnChangeListener(this);
	}

	/**
	 * 校验号码段，合法时查询号码归属地
	 */
	final void searchNumber() {
		String chars = searchInput.getText().toString().trim();
		if ("".equals(chars)) {
			progressLayout.setVisibility(View.GONE);
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			messageLayout.setVisibility(View.VISIBLE);
		} else {
			// A known three-digit prefix plus at most three more digits, e.g. 13812, is too short:
			// the list or message layout is restored and the user is asked for at least seven
			// digits.
			if (Pattern.compile("^((13[0-9])|147|(15[^4,\\D])|170|(18[0,5-9]))\\d{0,3}$").matcher(
					chars).matches()) {
				if (hasMatches) {
					listLayout.setVisibility(View.VISIBLE);
				} else {
					messageLayout.setVisibility(View.VISIBLE);
				}
				progressLayout.setVisibility(View.GONE);
				Toast.makeText(this, "至少输入前面七位号码", Toast.LENGTH_SHORT).show();
			} else if (Pattern.compile("^((13[0-9])|147|(15[^4,\\D])|170|(18[0,5-9]))\\d{4,8}$").matcher(
					chars).matches()) {
				// Reached for seven to eleven characters with a known prefix, e.g. 1381234;
				// phoneNumber must be set before LookupTask runs because the task reads it in the
				// background.
				listLayout.setVisibility(View.GONE);
				phoneNumber = chars;
				new LookupTask(this).execute();
			} else {
				// Anything else, such as 12345 or a twelve-digit number, is rejected without a
				// request.
				Toast.makeText(this, "错误的号码段", Toast.LENGTH_SHORT).show();
				progressLayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
				reloadLayout.setVisibility(View.GONE);
				messageLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns false when there is no active network, otherwise whether the active one reports
	 * itself available.
	 */
	final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			return false;
		} else {
			return activeNetInfo.isAvailable();
		}
	}

	/**
	 * Keeps the first occurrence of each text. For each i, j walks from the end down to i+1, so
	 * removing at j never shifts an entry not yet compared; e.g. [A, B, A, B] becomes [A, B].
	 */
	public final void removeDuplicateSuggestions() {
		for (int i = 0; i < suggestions.size() - 1; i++) {
			for (int j = suggestions.size() - 1; j > i; j--) {
				if (((SuggestItem) suggestions.get(j)).getText().equals(
						((SuggestItem) suggestions.get(i)).getText())) {
					suggestions.remove(j);
				}
			}
		}
	}

	@Override
	public final void onToggle(boolean onoff) {
		if (onoff) {
			getSharedPreferences("isfirst_sharepreferences", MODE_PRIVATE)
					.edit().putBoolean("isSideslipping", true).commit();
		} else {
			getSharedPreferences("isfirst_sharepreferences", MODE_PRIVATE)
					.edit().putBoolean("isSideslipping", false).commit();
		}
		// Re-reads the value just written so AppSettings matches what is stored.
		AppSettings.sideslipEnabled = getSharedPreferences(
				"isfirst_sharepreferences", MODE_PRIVATE).getBoolean(
				"isSideslipping", true);
	}

	public final void openFeedback() {
		Intent intent = new Intent(this, DialogFeedback.class);
		startActivity(intent);
	}

	public final void openProblem() {
		Intent intent = new Intent(this, DialogProblem.class);
		startActivity(intent);
	}

	/**
	 * Feeds every event to the slide helper for velocity tracking, plus the down position and the
	 * release position; returning the super result keeps normal dispatch to child views.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		slideHelper.trackVelocity(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			slideHelper.setDownX(ev.getRawX());
			break;
		case MotionEvent.ACTION_UP:
			slideHelper.release(ev.getRawX());
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The exit dialog returns RESULT_OK from its OK button, which closes this activity; any
		// other result is ignored.
		if (resultCode == RESULT_OK) {
			this.finish();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			SlideMenuTouchListener.getHandler().sendEmptyMessage(168);
			break;
		case R.id.btn_clern:
			searchInput.setText("");
			break;
		case R.id.button2:
			popupMenu.show(view);
			break;
		case R.id.btn_reload:
			// With a network, reload just swaps the reload layout for the progress layout; without
			// one it keeps the reload layout and offers the system settings.
			if (isNetworkAvailable()) {
				reloadLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
			} else {
				reloadLayout.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				new SettingsPromptDialog(this).showNetworkDialog();
			}
			break;
		case R.id.auto_add:
			// The clicked view's tag holds a SuggestItem; setting its text into the search box
			// also triggers SearchTextWatcher.
			searchInput.setText(((SuggestItem) view.getTag()).getText());
			break;
		case R.id.btn_search:
			// The progress layout is shown before validation, so every branch of searchNumber and
			// LookupTask has to hide it again.
			if (isNetworkAvailable()) {
				reloadLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
				searchNumber();
			} else {
				reloadLayout.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.GONE);
				Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Handles the first back press of a repeat: it closes the slide menu if open, otherwise
		// asks for exit confirmation with request code 3; other keys return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (SlideMenuTouchListener.isOpen()) {
				SlideMenuTouchListener.getHandler().sendEmptyMessage(169);
			} else {
				startActivityForResult(new Intent(this, DialogExit.class), 3);
			}
			handled = true;
		}
		return handled;
	}

	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A touch down that no view consumed hides the soft keyboard of the focused view.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
}
