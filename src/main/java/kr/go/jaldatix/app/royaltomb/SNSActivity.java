/*
 * Fills its layout's web view, progress bar and no-connection image through the shared
 * WebViewManager and loads one fixed page; links followed there load in the same web view.
 */
package kr.go.jaldatix.app.royaltomb;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The Class SNSActivity. Shows the site's SNS page.
 */
public class SNSActivity extends Activity {

	/** The SNS page. */
	private static final String SNS_URL = "http://m.portal.example/html/total_app/mobile_sns.jsp";

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns);
		// Runs after setContentView, since the three views are looked up in the layout it
		// inflates.
		WebViewManager.getInstance().init((WebView) findViewById(R.id.layout_webview),
				(ProgressBar) findViewById(R.id.progressbar_webview),
				(ImageView) findViewById(R.id.iv_webview_noconnection), SNS_URL, this);
	}
}
