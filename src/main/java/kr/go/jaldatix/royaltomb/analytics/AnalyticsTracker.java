/*
 * Holds one lazily created Google Analytics tracker and sends screen-view hits through it unless
 * disabled.
 */
package kr.go.jaldatix.royaltomb.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {
    private static AnalyticsTracker instance = null;
    
    private GoogleAnalytics googleAnalytics;
    private Tracker tracker;
    
    private boolean enabled = true;

    private AnalyticsTracker(Context context, String trackingId) {
        // Initialize trackers.
        googleAnalytics = GoogleAnalytics.getInstance(context);
        tracker = googleAnalytics.newTracker(trackingId);
    }
    
    /**
     * The first call fixes the tracking id; later calls return that instance and ignore their
     * arguments.
     */
    public static AnalyticsTracker getInstance(Context context, String trackingId) {
        if(instance == null) {
            instance = new AnalyticsTracker(context, trackingId);
        }
        
        return instance;
    }
    
    /**
     * Null or blank names are dropped; otherwise the trimmed name is set on the tracker, where it
     * stays for later hits, and a screen-view hit with no extra fields is sent.
     */
    public void sendScreenView(String screenName) {
        if(enabled &&
                screenName != null && !screenName.trim().isEmpty()) {
            tracker.setScreenName(screenName.trim());
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
}
