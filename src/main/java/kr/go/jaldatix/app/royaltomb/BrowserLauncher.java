/*
 * Starts the platform's view action for a web address, so the browser or whichever app handles it
 * opens it; open() goes through the activity held in MainActivity.instance, and openUrl goes
 * through any activity it is given.
 */
package kr.go.jaldatix.app.royaltomb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The Class BrowserLauncher. Opens web pages in the browser.
 */
public class BrowserLauncher {

	/** The instance. */
	private static BrowserLauncher instance = null;

	/**
	 * Gets the instance.
	 *
	 * @return the instance
	 */
	public static BrowserLauncher getInstance() {
		if (instance == null) {
			instance = new BrowserLauncher();
		}
		return instance;
	}

	/**
	 * Opens the url in the browser from the running MainActivity.
	 *
	 * @param url the url; an empty one opens nothing
	 */
	public void open(String url) {
		openUrl(MainActivity.instance, url);
	}

	/**
	 * Opens the url in the browser from the activity.
	 *
	 * @param activity the activity
	 * @param url the url; an empty one opens nothing
	 */
	public static void openUrl(Activity activity, String url) {
		// Null or empty text builds no intent at all, so nothing starts and nothing is thrown.
		if (!TextUtils.isEmpty(url)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
