/*
 * Wires a web view to a progress bar and a no-connection image through one shared instance. init
 * enables JavaScript, installs a client that switches the two views as pages start, finish or
 * fail, and loads the address if one is given. Every followed link goes to openLink, whose answer
 * decides whether the web view loads it; subclasses override it to send links elsewhere.
 */
package kr.go.jaldatix.app.royaltomb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The Class WebViewManager. Pages load inside the web view with JavaScript on; the progress bar
 * shows while a page loads, and the no-connection image shows when a page fails to load.
 */
public class WebViewManager {

	/** The instance. */
	private static WebViewManager instance = null;

	/**
	 * Gets the instance.
	 *
	 * @return the instance
	 */
	public static WebViewManager getInstance() {
		if (instance == null) {
			instance = new WebViewManager();
		}
		return instance;
	}

	/**
	 * Sets up the web view and loads the url when it is not empty.
	 *
	 * @param webView the web view
	 * @param progressBar the progress bar
	 * @param noConnectionView the no-connection image
	 * @param url the url
	 * @param context the context
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init(WebView webView, final ProgressBar progressBar,
			final ImageView noConnectionView, String url, Context context) {
		webView.getSettings().setJavaScriptEnabled(true);
		// Each init replaces the web view's client, so calling it again on the same view rebinds
		// it to the new progress bar and image.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return openLink(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				// A new load hides the no-connection image, so a retry after a failure clears it.
				noConnectionView.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A failure shows the image but leaves hiding the progress bar to onPageFinished.
				noConnectionView.setVisibility(View.VISIBLE);
			}
		});

		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/**
	 * Handles a link that the user follows in the page.
	 *
	 * @param url the url
	 * @return false, so that the web view loads it itself
	 */
	protected boolean openLink(String url) {
		return false;
	}
}
