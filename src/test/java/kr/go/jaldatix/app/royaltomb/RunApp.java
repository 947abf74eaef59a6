/*
 * Runs the app as a command instead of a test: it starts MainActivity and applies each tap named
 * in -Dtaps to the top dialog, or to the top activity when no dialog shows. After the start and
 * after each tap, report prints what the app asked of the host since the last call and does the
 * host's part. The fields dialogs and toasts count what has already been printed, and top follows
 * SNSActivity when it is started, so later taps and the final screenshot use it.
 */
package kr.go.jaldatix.app.royaltomb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: starts the app as Android would, in Robolectric, and does the host's part
 * (starting this app's activities, finishing downloads). Not part of the test run:
 * mvn test -Dtest=RunApp [-Dlang=ko] [-Dtaps=dialogbtn,menudownload,yes,back]
 * [-Dshot=target/screen.png]. Without -Dhttp.proxyHost, the app's posts go to 127.0.0.1:8080.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	/** The app. */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The number of dialogs and toasts reported so far. */
	private int dialogs, toasts;

	/** The activity on top. */
	private Activity top;

	/**
	 * Runs the app.
	 */
	@Test
	public void run() throws Exception {
		// The 8080 default is applied only when no proxy is given, so one set on the command line
		// wins; it matches SiteStandIn.main's default port.
		if (System.getProperty("http.proxyHost") == null) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "8080");
		}
		MainActivity main = Host.start(System.getProperty("lang", "ko"));
		top = main;
		report("start");
		// An empty taps property splits to one empty name, which the first branch skips, as it
		// does an empty item between commas.
		for (String name : System.getProperty("taps", "").split(",")) {
			// The dialog is looked up before each step, so a tap or back goes to a showing dialog
			// in preference to the activity.
			Dialog dialog = Host.topDialog();
			if (name.isEmpty()) {
				continue;
			} else if (!"back".equals(name)) {
				// Names are this app's id resource names, such as dialogbtn; getIdentifier gives 0
				// for an unknown name.
				int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
				Host.tap(dialog != null ? dialog.findViewById(id) : top.findViewById(id));
			} else if (dialog != null) {
				dialog.onBackPressed();
			} else {
				top.onBackPressed();
			}
			Host.frames(top.getWindow().getDecorView());
			report(name);
		}
		// Child 1 of the webview layout is the WebView, the same position that PopupsTest relies
		// on.
		System.out.println("web view: " + shadowOf((WebView) ((android.view.ViewGroup) main.findViewById(R.id.webview)).getChildAt(1)).getLastLoadedUrl());
		// getCurrentItem counts from 0, so the first page prints as site 1.
		System.out.println("pane: " + (main.slidingPane.isPaneOpen() ? "open" : "closed") + ", site " + (main.pager.getCurrentItem() + 1));
		screenshot(System.getProperty("shot", "target/screen.png"));
	}

	/**
	 * Prints what the app asked of the host since the last report, and does the host's part.
	 *
	 * @param step the step
	 */
	private void report(String step) {
		System.out.println("== " + step);
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// getShownDialogs keeps every dialog ever shown, in order, so starting from the saved
		// count prints only the ones shown since the last report.
		for (; dialogs < shown.size(); dialogs++) {
			View page = shown.get(dialogs).findViewById(R.id.layout_webview);
			System.out.println("dialog shown: " + shown.get(dialogs).getClass().getSimpleName()
					+ (page == null ? "" : ", its web view: " + shadowOf((WebView) page).getLastLoadedUrl()));
		}
		for (; toasts < ShadowToast.shownToastCount(); toasts++) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent intent;
		// getNextStartedActivity removes each intent it returns, so this loop empties the queue
		// and nothing is printed twice.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			System.out.println("activity started: " + intent.getAction() + " " + intent.getData() + " " + intent.getComponent());
			// Only SNSActivity is built, because it belongs to this app; other intents, such as
			// browser views, are only printed.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(SNSActivity.class.getName())) {
				top = Robolectric.buildActivity(SNSActivity.class, intent).setup().get();
				System.out.println("SNSActivity web view: " + shadowOf((WebView) top.findViewById(R.id.layout_webview)).getLastLoadedUrl());
			}
		}
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = manager.query(new DownloadManager.Query());
		List<Long> done = new ArrayList<>();
		// The ids are gathered first and the cursor is closed before any status is changed below.
		while (cursor.moveToNext()) {
			if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
				done.add(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
				System.out.println("download: " + cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))
						+ " to " + cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
			}
		}
		cursor.close();
		// Each download is marked successful and its broadcast delivered, and then report runs
		// again to print the toast and intent this causes; by then the download counts as
		// successful, so the nested call skips it.
		for (long id : done) {
			shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			shadowOf(Looper.getMainLooper()).idle();
			report("download " + id + " complete");
		}
	}

	/**
	 * Writes what the screen shows: the top activity, and the dialogs that show, each over a dim and
	 * centred, as their windows have no gravity.
	 *
	 * @param file the PNG file
	 */
	private void screenshot(String file) throws Exception {
		View screen = top.getWindow().getDecorView();
		// The bitmap takes the decor view's size, so the activity must already be laid out.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				View window = dialog.getWindow().getDecorView();
				// dimAmount runs from 0 to 1 and becomes an alpha of 0 to 255, for example 0.6
				// gives 153; with several dialogs showing, each one darkens everything drawn
				// before it.
				canvas.drawColor(Color.argb((int) (255 * dialog.getWindow().getAttributes().dimAmount), 0, 0, 0));
				canvas.save();
				// Integer division centres the dialog, and an odd leftover of pixels loses one
				// pixel on the right or bottom.
				canvas.translate((screen.getWidth() - window.getWidth()) / 2, (screen.getHeight() - window.getHeight()) / 2);
				window.draw(canvas);
				// restore undoes the translation so the next dialog is centred from the origin
				// again.
				canvas.restore();
			}
		}
		try (OutputStream out = new FileOutputStream(file)) {
			// For PNG, a lossless format, Bitmap.compress ignores the quality argument.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}
}
