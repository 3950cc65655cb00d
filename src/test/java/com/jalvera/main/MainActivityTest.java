/*
 * Launches MainActivity under Robolectric and checks its startup panels with and without a
 * network, the reload button and settings prompt, the clear button, the popup menu and the screens
 * it opens, the sliding menu, the saved sideslip switch, the exit dialog and hiding the keyboard.
 * idleUntil, setNetwork and launch are static so LookupTest and SuggestionsTest share them.
 */
package com.jalvera.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	/** Idles the main looper until done holds, for what runs on AsyncTasks. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Gives the background work ten seconds; the assertion fails the test once the deadline
		// passes with done still false.
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// The sleep lets background threads progress, and idling the main looper then runs
			// whatever they posted back, such as result updates.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Passing null leaves no active network, which the activity treats as offline.
	 */
	static void setNetwork(NetworkInfo info) {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Before
	public void launchWithMenuClosed() {
		// open is static, so it is reset before each launch to keep a menu left open by one test
		// from changing the next.
		SlideMenuTouchListener.open = false;
		activity = launch();
	}

	private void touch(int action, float x) {
		// Builds a touch at x and five pixels above the window's bottom edge, with no meta state,
		// and sends it through the activity's own dispatch.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x,
				activity.getWindow().getDecorView().getHeight() - 5, 0));
	}

	private int menuMargin() {
		// The menu slides by its left margin: negative while hidden and 0 when fully open, which
		// is what the slide tests wait for.
		return ((LinearLayout.LayoutParams) activity.findViewById(R.id.menu)
				.getLayoutParams()).leftMargin;
	}

	@Test
	public void startShowsMainScreen() {
		int[] ids = { R.id.button1, R.id.button2, R.id.txtSearch, R.id.btn_clern,
				R.id.btn_search, R.id.cardlocal_tx, R.id.cardtype_tx, R.id.areacode_tx,
				R.id.zip_tx, R.id.phonenumber_tx, R.id.btn_reload, R.id.auto_listview,
				R.id.menu_clear, R.id.menu_update, R.id.menu_scanloadown, R.id.wiperSwitch1 };
		for (int id : ids) {
			assertNotNull(activity.findViewById(id));
		}
		assertTrue(activity.searchInput.isShown());
		assertTrue(activity.messageLayout.isShown());
		assertEquals(View.GONE, activity.progressLayout.getVisibility());
		assertEquals(View.GONE, activity.reloadLayout.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Relaunching with no active network shows the reload panel in place of the result panel.
		setNetwork(null);
		activity = launch();
		assertEquals(View.VISIBLE, activity.reloadLayout.getVisibility());
		assertEquals(View.GONE, activity.messageLayout.getVisibility());
	}

	@Test
	public void disconnectedNetworkPromptsAtLaunch() {
		// A NetworkInfo that is present but disconnected still counts as offline, so launching
		// raises the settings prompt.
		setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("设置网络链接", shadowOf(dialog).getMessage());
	}

	@Test
	public void reloadShowsProgressOnlineAndPromptsOffline() {
		activity.findViewById(R.id.btn_reload).performClick();
		assertEquals(View.VISIBLE, activity.progressLayout.getVisibility());
		assertEquals(View.GONE, activity.reloadLayout.getVisibility());

		setNetwork(null);
		activity.findViewById(R.id.btn_reload).performClick();
		assertEquals(View.VISIBLE, activity.reloadLayout.getVisibility());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button opens the system settings screen; idling runs the click handler
		// before the started intent is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());

		activity.findViewById(R.id.btn_reload).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void clearEmptiesSearchBox() {
		activity.searchInput.setText("138");
		activity.findViewById(R.id.btn_clern).performClick();
		assertEquals("", activity.searchInput.getText().toString());
	}

	@Test
	public void popupMenuOpensDialogs() {
		View button2 = activity.findViewById(R.id.button2);
		String[] titles = { "关于我", "检测更新", "反馈问题" };
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] opened = new Class[] { DialogFeedback.class, null, DialogProblem.class };
		for (int i = 0; i < titles.length; i++) {
			button2.performClick();
			PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			ListView list = (ListView) popup.getContentView();
			for (int k = 0; k < titles.length; k++) {
				View row = list.getAdapter().getView(k, null, list);
				assertEquals(titles[k], ((TextView) row).getText().toString());
			}
			list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
			assertFalse(popup.isShowing());
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (opened[i] == null) {
				assertNull(intent);
				continue;
			}
			assertEquals(opened[i].getName(), intent.getComponent().getClassName());
			Activity dialog = Robolectric.buildActivity(opened[i], intent).setup().get();
			// Both screens close through a button with the same id, and clicking it finishes them.
			dialog.findViewById(R.id.dialog_feedback_okbutton).performClick();
			assertTrue(dialog.isFinishing());
		}
	}

	@Test
	public void menuButtonAndBackSlideTheMenu() throws InterruptedException {
		int leftBound = menuMargin();
		assertTrue(leftBound < 0);
		// The typed text is checked at the end to show that the back key closed the menu without
		// clearing input.
		activity.searchInput.setText("138");
		activity.findViewById(R.id.button1).performClick();
		idleUntil(() -> SlideMenuTouchListener.isOpen() && menuMargin() == 0);
		activity.findViewById(R.id.button1).performClick();
		idleUntil(() -> !SlideMenuTouchListener.isOpen() && menuMargin() == leftBound);

		activity.findViewById(R.id.button1).performClick();
		idleUntil(() -> SlideMenuTouchListener.isOpen() && menuMargin() == 0);
		// With the menu open, back closes the menu instead of starting the exit dialog, so no
		// activity is started.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleUntil(() -> !SlideMenuTouchListener.isOpen() && menuMargin() == leftBound);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("138", activity.searchInput.getText().toString());
	}

	@Test
	public void sideslipSwitchIsSavedAndEnablesDragging() throws InterruptedException {
		int leftBound = menuMargin();
		// With sideslip off, a drag from the left edge leaves the menu closed; the sleep and idle
		// give any slide time to run before checking.
		dragRight();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SlideMenuTouchListener.isOpen());
		assertEquals(leftBound, menuMargin());

		// A tap at three quarters of the switch's width turns sideslip on, after which the same
		// drag opens the menu.
		tapSwitch(0.75f);
		assertTrue(AppSettings.sideslipEnabled);
		dragRight();
		idleUntil(() -> SlideMenuTouchListener.isOpen() && menuMargin() == 0);

		// Clearing the static field and relaunching shows the setting is read back from shared
		// preferences.
		AppSettings.sideslipEnabled = false;
		activity = launch();
		assertTrue(AppSettings.sideslipEnabled);
		tapSwitch(0.25f);
		assertFalse(AppSettings.sideslipEnabled);
		// The off state from the left-side tap is stored under isSideslipping; a default of true
		// makes the assertion fail if nothing was written.
		assertFalse(activity.getSharedPreferences("isfirst_sharepreferences",
				Context.MODE_PRIVATE).getBoolean("isSideslipping", true));
	}

	private void dragRight() {
		int width = activity.getWindow().getDecorView().getWidth();
		touch(MotionEvent.ACTION_DOWN, 5);
		touch(MotionEvent.ACTION_MOVE, width / 2);
		touch(MotionEvent.ACTION_UP, width - 5);
	}

	private void tapSwitch(float part) {
		View ws = activity.findViewById(R.id.wiperSwitch1);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// x is a fraction of the switch's width, e.g. part 0.25 on a 200-pixel switch taps at
			// 50, its left quarter.
			ws.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ws.getWidth() * part, 5, 0));
		}
	}

	@Test
	public void backWithMenuClosedAsksToExit() {
		// The first pass taps cancel and expects RESULT_FIRST_USER, the second taps ok and expects
		// RESULT_OK; only the second finishes the main activity.
		for (int result : new int[] { Activity.RESULT_FIRST_USER, Activity.RESULT_OK }) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
			DialogExit dialog = Robolectric.buildActivity(DialogExit.class, intent).setup().get();
			dialog.findViewById(result == Activity.RESULT_OK ? R.id.okButton : R.id.cancelButton)
					.performClick();
			assertEquals(result, shadowOf(dialog).getResultCode());
			// The exit dialog is built on its own, so its result is handed back to the main
			// activity by hand.
			shadowOf(activity).receiveResult(intent, result, null);
			assertEquals(result == Activity.RESULT_OK, activity.isFinishing());
		}
	}

	@Test
	public void touchHidesKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		shadowOf(activity).setCurrentFocus(activity.searchInput);
		imm.showSoftInput(activity.searchInput, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// A touch-down anywhere on the window hides the soft keyboard that the focused search box
		// had shown.
		touch(MotionEvent.ACTION_DOWN, 5);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
