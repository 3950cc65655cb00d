/*
 * Drives MainActivity's number lookup against a LookupServer on this machine, started before each
 * test and stopped after. search types a number, clicks the search button and idles until the
 * lookup ends; assertResult then checks the five result views in the order location, card type,
 * area code, zip, number.
 */
package com.jalvera.main;

import static com.jalvera.main.MainActivityTest.idleUntil;
import static com.jalvera.main.MainActivityTest.launch;
import static com.jalvera.main.MainActivityTest.setNetwork;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import lookup.LookupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {

	private HttpServer server;
	private MainActivity activity;
	private String defaultUrl;

	@Before
	public void startServer() throws IOException {
		server = LookupServer.start(0);
		// Port 0 lets the system choose a free port, read back through getAddress; setProperty
		// returns the previous lookup.url, which stopServer puts back.
		defaultUrl = System.setProperty("lookup.url",
				"http://localhost:" + server.getAddress().getPort() + "/mobile/get");
		activity = launch();
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.setProperty("lookup.url", defaultUrl);
	}

	private void search(String number) throws InterruptedException {
		activity.searchInput.setText(number);
		activity.searchButton.performClick();
		// Either condition ends the wait: a finished lookup hides the progress panel, while a
		// rejected input or a server error shows a toast instead.
		idleUntil(() -> activity.progressLayout.getVisibility() == View.GONE
				|| ShadowToast.getLatestToast() != null);
	}

	private void assertResult(String... fields) {
		assertEquals(View.VISIBLE, activity.messageLayout.getVisibility());
		assertEquals(fields[0], activity.cardLocalView.getText().toString());
		assertEquals(fields[1], activity.cardTypeView.getText().toString());
		assertEquals(fields[2], activity.areaCodeView.getText().toString());
		assertEquals(fields[3], activity.zipView.getText().toString());
		assertEquals(fields[4], activity.phoneNumberView.getText().toString());
	}

	@Test
	public void knownNumberFillsResultPanel() throws InterruptedException {
		search("13905711234");
		assertResult("浙江-杭州", "移动神州行卡", "0571", "310000", "13905711234");
	}

	@Test
	public void unknownNumberShowsNoResult() throws InterruptedException {
		search("13800000000");
		assertResult("无结果", "无结果", "无结果", "无结果", "13800000000");
	}

	@Test
	public void unreachableServerToasts() throws InterruptedException {
		search("13800000000");
		// With the server stopped, the second lookup finds nothing listening on the port, so the
		// activity shows the server-error toast and hides the progress panel.
		server.stop(0);
		search("13905711234");
		assertEquals("访问服务器异常", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.progressLayout.getVisibility());
	}

	@Test
	public void seventhDigitLooksUpByItself() throws InterruptedException {
		activity.searchInput.setText("1860210");
		// No button click here: entering the seventh digit starts the lookup by itself, so the
		// wait is for the location view to fill.
		idleUntil(() -> activity.cardLocalView.getText().length() > 0);
		assertResult("上海-上海", "联通如意通卡", "021", "200000", "1860210");
	}

	@Test
	public void inputIsCheckedBeforeLookup() throws InterruptedException {
		String[][] cases = { { "", "请输入手机号码" }, { "1380", "至少输入前面七位号码" },
				{ "1234567890", "错误的号码段" } };
		for (String[] c : cases) {
			search(c[0]);
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, activity.messageLayout.getVisibility());
		}
		// A valid number with no active network gets the network toast and the reload panel
		// instead of a lookup.
		setNetwork(null);
		search("13905711234");
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.reloadLayout.getVisibility());
	}
}
