/*
 * Starts MainActivity through Host and checks what the user sees: the pager's five sites, the
 * images on the menu, description and app buttons, the web view's loaded address, the sliding pane
 * and the Back key. The helpers read which resource a view was drawn from and the address last
 * loaded into the info web view, and they fake an installed package in the shadow package manager.
 * The last test also points HTTP at a local server that serves JSON files from a temporary folder.
 */
package kr.go.jaldatix.app.royaltomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import site.SiteStandIn;

/**
 * The main screen as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static final String SITE = "http://m.jaldatix.go.kr/html/total_app/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The drawable resource that a view's background (or an image view's image) was made from. */
	static int drawn(View view) {
		// An image view's own image wins over its background when it has one.
		Drawable drawable = view instanceof ImageView && ((ImageView) view).getDrawable() != null
				? ((ImageView) view).getDrawable() : view.getBackground();
		// Layered drawables are unwrapped to their first layer until a plain drawable remains,
		// whose source resource id the shadow records.
		while (drawable instanceof LayerDrawable) {
			drawable = ((LayerDrawable) drawable).getDrawable(0);
		}
		return shadowOf(drawable).getCreatedFromResId();
	}

	static String webViewUrl(MainActivity activity) {
		ViewGroup layout = activity.findViewById(R.id.webview);
		// The web view is the layout's second child.
		return shadowOf((WebView) layout.getChildAt(1)).getLastLoadedUrl();
	}

	static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Only the package record is added, with no launcher activity, which is enough for the app
		// to treat the package as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void mainScreenShowsTheFirstSite() {
		MainActivity activity = Host.start("en");
		ViewGroup desc = activity.findViewById(R.id.imgdesc);

		assertEquals(5, activity.pager.getAdapter().getCount());
		assertEquals(R.drawable.main_01, drawn(activity.pager.getChildAt(0)));
		assertEquals(0, activity.pager.getCurrentItem());
		assertEquals(R.drawable.menu_01_on, drawn(activity.findViewById(R.id.menu1)));
		assertEquals(R.drawable.menu_02_off, drawn(activity.findViewById(R.id.menu2)));
		assertEquals(R.drawable.main01desc, drawn(desc.getChildAt(0)));
		assertEquals(R.drawable.downloadbtn01, drawn(desc.getChildAt(1)));
		assertEquals(R.drawable.bottombtn01, drawn(activity.findViewById(R.id.imageView1)));
		assertTrue(activity.slidingPane.isPaneOpen());
		assertEquals(SITE + "info_schedule.jsp?loc=1&lang=eng", webViewUrl(activity));
	}

	@Test
	public void siteMenuShowsThatSiteAndItsAppButton() {
		install("cha.deoksu.act");
		MainActivity activity = Host.start("en");
		ViewGroup desc = activity.findViewById(R.id.imgdesc);

		Host.tap(activity.findViewById(R.id.menu3));
		assertEquals(2, activity.pager.getCurrentItem());
		assertEquals(R.drawable.menu_03_on, drawn(activity.findViewById(R.id.menu3)));
		assertEquals(R.drawable.menu_01_off, drawn(activity.findViewById(R.id.menu1)));
		assertEquals(R.drawable.main03desc, drawn(desc.getChildAt(0)));
		assertEquals(R.drawable.bottombtn03, drawn(activity.findViewById(R.id.imageView1)));
		// With the third site's app installed, its button shows the play image; the second site's
		// app is not installed, so its button shows download.
		assertEquals(R.drawable.playbtn03, drawn(desc.getChildAt(1)));

		Host.tap(activity.findViewById(R.id.menu2));
		assertEquals(R.drawable.downloadbtn02, drawn(desc.getChildAt(1)));
	}

	@Test
	public void swipeShowsTheNextSiteAndItsInfoPage() {
		MainActivity activity = Host.start("en");

		// A 200-pixel drag left moves one page, and the menu and web view follow the page change.
		Host.drag(activity.pager, -200, 0);
		assertEquals(1, activity.pager.getCurrentItem());
		assertEquals(R.drawable.menu_02_on, drawn(activity.findViewById(R.id.menu2)));
		assertEquals(SITE + "info_schedule.jsp?loc=4&lang=eng", webViewUrl(activity));
	}

	@Test
	public void subMenusShowTheirPagesOnce() {
		MainActivity activity = Host.start("en");
		Button info = activity.findViewById(R.id.sbutton1);
		Button schedule = activity.findViewById(R.id.sbutton2);
		ViewGroup contents = activity.findViewById(R.id.contents);
		// A tap on the bottom button closes the open pane before the sub menus are used.
		Host.tap(activity.findViewById(R.id.imageView1));

		Host.tap(schedule);
		assertEquals(SITE + "fes_schedule.jsp?loc=1&lang=eng", webViewUrl(activity));
		assertEquals(Color.WHITE, schedule.getCurrentTextColor());
		// The selected sub menu's text is underlined from its first character.
		assertEquals(1, ((Spanned) schedule.getText()).getSpans(0, 1, UnderlineSpan.class).length);
		assertEquals(R.drawable.submenu_on, drawn(schedule));
		assertEquals(Color.parseColor("#ffe8ca"), info.getCurrentTextColor());
		assertEquals(R.drawable.submenu_off, drawn(info));

		Host.tap(activity.findViewById(R.id.sbutton3));
		// The third sub menu shows the contents' second child in place of the web view.
		assertEquals(View.VISIBLE, contents.getChildAt(1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.webview).getVisibility());

		Host.tap(info);
		assertEquals(SITE + "info_schedule.jsp?loc=1&lang=eng", webViewUrl(activity));
		// A page followed in the web view survives leaving for the third sub menu and coming back,
		// because tapping info again does not reload its page.
		ViewGroup layout = activity.findViewById(R.id.webview);
		((WebView) layout.getChildAt(1)).loadUrl(SITE + "followed.jsp");
		Host.tap(activity.findViewById(R.id.sbutton3));
		Host.tap(info);
		assertEquals(SITE + "followed.jsp", webViewUrl(activity));
	}

	@Test
	public void appButtonOpensTheAppOrItsStorePage() {
		MainActivity activity = Host.start("en");
		Host.tap(activity.findViewById(R.id.downloadbtn));
		// Without the app installed, the button opens its store page.
		assertEquals("market://details?id=cha.gyeongbokgung",
				shadowOf(activity).getNextStartedActivity().getDataString());

		install("cha.gyeongbokgung");
		ComponentName launcher = new ComponentName("cha.gyeongbokgung", "cha.gyeongbokgung.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// A launcher activity with a MAIN and LAUNCHER filter makes the package launchable, so the
		// button then starts it directly.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		Host.tap(activity.findViewById(R.id.downloadbtn));
		assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void paneOpensClosesAndBackLeavesTheApp() {
		MainActivity activity = Host.start("en");
		View bottomButton = activity.findViewById(R.id.imageView1);

		Host.tap(bottomButton);
		assertFalse(activity.slidingPane.isPaneOpen());
		Host.tap(bottomButton);
		assertTrue(activity.slidingPane.isPaneOpen());
		Host.tap(bottomButton);
		// Back while the pane is closed reopens it instead of leaving.
		activity.onBackPressed();
		assertTrue(activity.slidingPane.isPaneOpen());
		Host.tap(bottomButton);
		// Clicking imageViewsrc also reopens the closed pane.
		activity.findViewById(R.id.imageViewsrc).performClick();
		assertTrue(activity.slidingPane.isPaneOpen());

		activity.onBackPressed();
		// The first Back while the pane is open warns with a toast and keeps the activity.
		assertEquals("'뒤로'버튼을한번더누르시면종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The second Back calls System.exit. A security manager that refuses only exit turns that
		// call into an exception the test can catch, while every other permission check passes,
		// including the later reset to null.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onBackPressed();
			fail("the second Back did not end the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// Finishing was already requested before the exit call threw.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void panelFollowsDragsFromItsTopOnly() {
		MainActivity activity = Host.start("en");
		View bottomButton = activity.findViewById(R.id.imageView1);

		Host.drag(bottomButton, 0, -300);
		// A drag up from the bottom button closes the pane.
		assertFalse(activity.slidingPane.isPaneOpen());
		// A 3-pixel drag is small enough to count as a tap, so it loads the schedule page without
		// moving the pane.
		Host.drag(activity.findViewById(R.id.sbutton2), 0, 3);
		assertFalse(activity.slidingPane.isPaneOpen());
		assertEquals(SITE + "fes_schedule.jsp?loc=1&lang=eng", webViewUrl(activity));
		Host.drag(activity.findViewById(R.id.sub), 0, 300);
		assertTrue(activity.slidingPane.isPaneOpen());
		// Drags that start outside the panel's top, here on the pager, leave the pane alone.
		Host.drag(activity.pager, 0, -300);
		assertTrue(activity.slidingPane.isPaneOpen());
	}

	@Test
	public void languageSetsThePagesAndTheKoreanExtras() throws Exception {
		// Each pair is a device language and the lang code expected in the address; French falls
		// back to the Korean code.
		String[][] codes = { { "ja", "jpn" }, { "zh", "chn" }, { "fr", "kor" } };
		for (String[] code : codes) {
			MainActivity activity = Host.start(code[0]);
			assertEquals(SITE + "info_schedule.jsp?loc=1&lang=" + code[1], webViewUrl(activity));
			assertEquals(View.GONE, activity.findViewById(R.id.dialogbtn).getVisibility());
		}

		File json = folder.getRoot();
		// The JSON files turn on the event result and the popup in the server's answers.
		Files.writeString(new File(json, "index_check.json").toPath(),
				"{\"event_result\": true, \"temp_url\": false, \"url\": \"http://example.org/event\"}");
		Files.writeString(new File(json, "invest_json.json").toPath(),
				"{\"popup\": true, \"info\": \"http://example.org/info\", \"url\": \"\"}");
		// Port 0 lets the server take any free port, which is read back for the proxy setting.
		HttpServer site = SiteStandIn.start(0, json);
		// The standard http.proxyHost and http.proxyPort properties route the app's plain HTTP
		// requests through the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
		try {
			Host.start("en");
			// Only a Korean start shows the extras: an English start gets no dialog even with the
			// same answers.
			assertNull(ShadowDialog.getLatestDialog());

			MainActivity activity = Host.start("ko");
			assertEquals(SITE + "info_schedule.jsp?loc=1&lang=kor", webViewUrl(activity));
			assertEquals(View.VISIBLE, activity.findViewById(R.id.dialogbtn).getVisibility());
			assertEquals(2, ShadowDialog.getShownDialogs().size());
		} finally {
			// The properties and the server are cleared even on failure, so later tests go through
			// no proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			site.stop(0);
		}
	}
}
