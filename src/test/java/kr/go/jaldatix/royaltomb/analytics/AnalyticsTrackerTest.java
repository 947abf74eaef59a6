/*
 * Checks that AnalyticsTracker is one shared instance and that a screen view reaches the tracker
 * only when its name is not blank and the tracker is enabled, and that the name arrives trimmed.
 */
package kr.go.jaldatix.royaltomb.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screen views through the one shared tracker.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

	@Test
	public void namedScreensAreSentTrimmedWhileEnabled() {
		Context context = RuntimeEnvironment.getApplication();
		AnalyticsTracker analytics = AnalyticsTracker.getInstance(context, "UA-TEST");
		// The second call gives the first instance even with a null context and another id.
		assertSame(analytics, AnalyticsTracker.getInstance(null, "UA-OTHER"));
		List<Map<String, String>> hits = GoogleAnalytics.getInstance(context).newTracker("UA-TEST").getHits();
		// The stub keeps one hit list per id across tests, so only hits added after this count are
		// checked.
		int before = hits.size();

		analytics.sendScreenView(" Home ");
		analytics.sendScreenView(null);
		analytics.sendScreenView("");
		analytics.sendScreenView(" \t");
		analytics.setEnabled(false);
		analytics.sendScreenView("Map");
		analytics.setEnabled(true);

		assertEquals(before + 1, hits.size());
		assertEquals("Home", hits.get(before).get("screenName"));
	}
}
