/*
 * Extends the shared web view setup for a popup dialog. Pages load in the popup as usual, but a
 * followed link cancels the dialog and goes to BrowserLauncher, which opens it from
 * MainActivity.instance; returning true keeps the popup's web view from loading it.
 */
package kr.go.jaldatix.app.royaltomb;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The Class InvestWebViewManager. The popup's web view: a link that the user follows out of the
 * page closes the popup and opens in the browser.
 */
public class InvestWebViewManager extends WebViewManager {

	/** The popup. */
	private Dialog dialog;

	/**
	 * Sets up the popup's web view and loads the url when it is not empty.
	 *
	 * @param webView the web view
	 * @param progressBar the progress bar
	 * @param noConnectionView the no-connection image
	 * @param url the url
	 * @param context the context
	 * @param dialog the popup
	 */
	public void init(WebView webView, ProgressBar progressBar,
			ImageView noConnectionView, String url, Context context, Dialog dialog) {
		// The dialog is stored before the web view is set up, because openLink needs it whenever a
		// link is followed.
		this.dialog = dialog;
		init(webView, progressBar, noConnectionView, url, context);
	}

	/* (non-Javadoc)
	 * @see kr.go.jaldatix.app.royaltomb.WebViewManager#openLink(java.lang.String)
	 */
	@Override
	protected boolean openLink(String url) {
		dialog.cancel();
		BrowserLauncher.getInstance().open(url);
		return true;
	}
}
