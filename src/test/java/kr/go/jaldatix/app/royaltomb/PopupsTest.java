/*
 * Drives the user guide menu, the SNS screen, the event and invest popups, the main web view,
 * HttpPoster and AlarmDialog under Robolectric, mostly through Host, which starts MainActivity,
 * taps views and gives the dialog on top. Each test then checks what the tap left behind: the
 * dialog now on top, the next intent the activity started, toasts and download requests. The
 * server checks are driven by calling their handlers with hand-made JSON, so no network is needed.
 * Before each test the JVM proxy is pointed at a closed port, and it is cleared after each test;
 * only the HttpPoster test talks to a real server, a local SiteStandIn.
 */
package kr.go.jaldatix.app.royaltomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import kr.go.jaldatix.a.royaltomb.dialogs.AlarmDialog;
import kr.go.jaldatix.a.royaltomb.dialogs.EventResultDialog;
import kr.go.jaldatix.a.royaltomb.dialogs.EventWebViewDialog;
import kr.go.jaldatix.a.royaltomb.dialogs.UserGuideDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import site.SiteStandIn;

/**
 * The user guide menu, the SNS screen, the server checks' popups and the yes/no
 * alert; the web views' rules and HttpPoster.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Nothing answers the app's posts: the proxy is a closed port on this machine. */
	@Before
	public void noSite() {
		// These are JVM-wide system properties that java.net's HTTP connections read, so a proxied
		// request goes to port 1 on this machine, where nothing is expected to listen.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
	}

	@After
	public void clearProxy() {
		// Clearing them matters because RunApp sets its own proxy only when none is set, so a
		// leftover port 1 would reach it.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	static String nextUrl(Activity activity) {
		// getNextStartedActivity removes the oldest recorded intent, so each call uses up one
		// start, and this throws NullPointerException when nothing was started.
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void userGuideMenuOpensPagesAndDownloadsTheGuide() {
		MainActivity activity = Host.start("ko");
		// No dialog may be up before the tap; otherwise topDialog could give a leftover dialog
		// instead of the menu.
		assertNull(Host.topDialog());
		Host.tap(activity.findViewById(R.id.dialogbtn));
		Dialog menu = Host.topDialog();
		assertTrue(menu instanceof UserGuideDialog);
		// menu2 and menu3 each start a view intent and leave the menu open, which is why the same
		// menu object takes the next taps.
		Host.tap(menu.findViewById(R.id.menu2));
		assertEquals("http://m.portal.example/index_site.jsp", nextUrl(activity));
		Host.tap(menu.findViewById(R.id.menu3));
		assertEquals("http://m.portal.example/html/total_app/mobile_wifi.jsp", nextUrl(activity));
		Host.tap(menu.findViewById(R.id.menu1));
		assertEquals(SNSActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// menu4 closes the menu, so it is opened again at 92 before the download item is tapped.
		Host.tap(menu.findViewById(R.id.menu4));
		assertFalse(menu.isShowing());
		Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// No receiver for the download-complete broadcast may exist before a download begins; 121
		// checks it is gone again afterwards.
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(complete));

		Host.tap(activity.findViewById(R.id.dialogbtn));
		menu = Host.topDialog();
		Host.tap(menu.findViewById(R.id.menudownload));
		Dialog question = Host.topDialog();
		assertEquals("다운로드", ((TextView) question.findViewById(R.id.title)).getText().toString());
		// No closes only the question and leaves the menu showing under it.
		Host.tap(question.findViewById(R.id.no));
		assertFalse(question.isShowing());
		assertTrue(menu.isShowing());

		Host.tap(menu.findViewById(R.id.menudownload));
		// Yes closes both the question and the menu, so nothing is left on top.
		Host.tap(Host.topDialog().findViewById(R.id.yes));
		assertNull(Host.topDialog());
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// An empty Query matches every request that Robolectric's DownloadManager recorded, and
		// the first row must be the guide.
		Cursor download = manager.query(new DownloadManager.Query());
		assertTrue(download.moveToFirst());
		long id = download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID));
		String file = download.getString(download.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		assertEquals("http://m.portal.example/pdf/app_userguide.pdf",
				download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
		assertTrue(file.endsWith("/Download/app_userguide.pdf"));

		// Robolectric never finishes a download, so the test marks the request successful and
		// sends the completion broadcast itself, with the id the app must match.
		shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Idling the main looper delivers the broadcast to the receiver before its effects are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver answers with a VIEW intent on the downloaded file's local URI and a toast,
		// then unregisters itself, which 121 checks.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(file, view.getDataString());
		assertEquals("사용자메뉴얼(app_userguide.pdf) 다운로드가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(complete));
	}

	@Test
	public void snsScreenShowsTheSnsPage() {
		// setup() runs create, start and resume, so the page must already be loaded here.
		SNSActivity activity = Robolectric.buildActivity(SNSActivity.class).setup().get();
		WebView page = activity.findViewById(R.id.layout_webview);
		assertEquals("http://m.portal.example/html/total_app/mobile_sns.jsp", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void eventResultShowsAPopupThatJoinsOrCloses() throws Exception {
		MainActivity activity = Host.start("en");
		MainActivity.EventCheckTask task = activity.new EventCheckTask();
		JSONObject event = new JSONObject("{\"event_result\": true, \"temp_url\": false, \"url\": \"http://example.org/event\"}");

		// Calling the handler directly skips the post; event_result true with a url shows the
		// popup.
		task.handleEventResult(event);
		Dialog popup = Host.topDialog();
		assertTrue(popup instanceof EventResultDialog);
		Host.tap(popup.findViewById(R.id.eventjoinbtn));
		assertFalse(popup.isShowing());
		assertEquals("http://example.org/event", nextUrl(activity));

		// A second event shows a new popup; closing it must start nothing, unlike joining.
		task.handleEventResult(event);
		Host.tap(Host.topDialog().findViewById(R.id.eventclosebtn));
		assertNull(Host.topDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A false result, a result without url keys, and whatever fetchEventJson gives once its
		// post fails against the closed proxy must each show nothing and throw nothing.
		task.handleEventResult(new JSONObject("{\"event_result\": false, \"temp_url\": false, \"url\": \"\"}"));
		task.handleEventResult(new JSONObject("{\"event_result\": true}"));
		task.handleEventResult(task.fetchEventJson());
		assertNull(Host.topDialog());
	}

	@Test
	public void investInfoOpensItsUrlAndShowsItsPage() throws Exception {
		MainActivity activity = Host.start("en");
		MainActivity.InvestInfoTask task = activity.new InvestInfoTask();

		// With popup true, the invest url is opened at once and the info page is shown in a popup
		// as well.
		task.handleInfoResult(new JSONObject("{\"popup\": true, \"info\": \"http://example.org/info\", \"url\": \"http://example.org/invest\"}"));
		assertEquals("http://example.org/invest", nextUrl(activity));
		Dialog popup = Host.topDialog();
		assertTrue(popup instanceof EventWebViewDialog);
		WebView page = popup.findViewById(R.id.layout_webview);
		assertEquals("http://example.org/info", shadowOf(page).getLastLoadedUrl());
		// A link in the popup's page is handled by the app: it returns true, closes the popup and
		// starts a view intent for the link.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.org/more"));
		assertFalse(popup.isShowing());
		assertEquals("http://example.org/more", nextUrl(activity));

		// An empty url opens nothing, but the popup still shows for the info page.
		task.handleInfoResult(new JSONObject("{\"popup\": true, \"info\": \"http://example.org/info\", \"url\": \"\"}"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		Host.tap(Host.topDialog().findViewById(R.id.closebtn));
		assertNull(Host.topDialog());

		// Both popup false and the failed fetch leave no popup and no started activity.
		task.handleInfoResult(new JSONObject("{\"popup\": false, \"url\": \"\"}"));
		task.handleInfoResult(task.fetchInfoJson());
		assertNull(Host.topDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void webViewShowsProgressAndNoConnection() {
		MainActivity activity = Host.start("en");
		ViewGroup layout = activity.findViewById(R.id.webview);
		// The children are found by position: 1 is the WebView, 2 the progress view and 3 the
		// no-connection view, so reordering the layout breaks this test.
		WebView page = (WebView) layout.getChildAt(1);
		View progress = layout.getChildAt(2), noConnection = layout.getChildAt(3);
		WebViewClient client = shadowOf(page).getWebViewClient();

		assertTrue(page.getSettings().getJavaScriptEnabled());
		// False means the main web view loads links itself instead of handing them to another app.
		assertFalse(client.shouldOverrideUrlLoading(page, "http://example.org/link"));
		client.onPageStarted(page, "http://example.org/", null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The error alone does not switch the views; it takes the following onPageFinished to hide
		// the progress and show no-connection.
		client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "no connection", "http://example.org/");
		client.onPageFinished(page, "http://example.org/");
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(View.VISIBLE, noConnection.getVisibility());
		// The next page start hides no-connection again, so a retry begins from a clean screen.
		client.onPageStarted(page, "http://example.org/", null);
		assertEquals(View.GONE, noConnection.getVisibility());
	}

	@Test
	public void httpPosterReturnsTheBodyOrNothing() throws Exception {
		Files.writeString(new File(folder.getRoot(), "index_check.json").toPath(), "{\"답\": true}");
		// Port 0 lets the system pick a free port, which is read back at 206.
		HttpServer site = SiteStandIn.start(0, folder.getRoot());
		String server = "http://127.0.0.1:" + site.getAddress().getPort();
		try {
			assertEquals("{\"답\": true}", new HttpPoster().post(server + "/html/mobile_event/index_check.jsp"));
			// A path with no context gets HttpServer's 404, and post gives an empty string instead
			// of an error body.
			assertEquals("", new HttpPoster().post(server + "/html/nothing.jsp"));
		} finally {
			// Stopping in finally frees the port even when an assertion above fails.
			site.stop(0);
		}
		// With the server gone the connection fails, and post gives an empty string for that too.
		assertEquals("", new HttpPoster().post(server + "/html/mobile_event/index_check.jsp"));
	}

	@Test
	public void alarmDialogShowsWhatIsSet() {
		MainActivity activity = Host.start("en");
		AlarmDialog alert = new AlarmDialog(activity);
		// No title and no button texts are set, so the dialog must show its own defaults for both.
		alert.setContent("내용");
		alert.setButtonVisibility(true, false);
		// With null listeners a tap on a button must still close the dialog, as 230 checks.
		alert.setButtonListeners(null, null);
		alert.show();
		// Runs whatever show() posted to the main looper before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("알림", ((TextView) alert.findViewById(R.id.title)).getText().toString());
		assertEquals("내용", ((TextView) alert.findViewById(R.id.content)).getText().toString());
		assertEquals("확인", ((TextView) alert.findViewById(R.id.yes)).getText().toString());
		assertEquals(View.GONE, alert.findViewById(R.id.no).getVisibility());
		// With only the yes button visible, the divider next to it is hidden too.
		assertEquals(View.GONE, alert.findViewById(R.id.right).getVisibility());
		Host.tap(alert.findViewById(R.id.yes));
		assertFalse(alert.isShowing());

		alert = new AlarmDialog(activity);
		alert.setTitle("제목");
		alert.setButtonTexts("예", "아니오");
		alert.setButtonVisibility(true, true);
		alert.setButtonListeners(null, null);
		alert.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("제목", ((TextView) alert.findViewById(R.id.title)).getText().toString());
		assertEquals("아니오", ((TextView) alert.findViewById(R.id.no)).getText().toString());
		// With both buttons visible, the divider shows between them.
		assertEquals(View.VISIBLE, alert.findViewById(R.id.right).getVisibility());
		Host.tap(alert.findViewById(R.id.no));
		assertFalse(alert.isShowing());
	}
}
