/*
 * Stand-in for Google Analytics' tracker: it keeps the hits that it is sent, each with the screen
 * name set at the time, and logs them; nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final String trackingId;

	private String screenName;

	private final List<Map<String, String>> hits = new ArrayList<>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<>(params);
		// This stub keys the screen name as screenName, whereas Google Analytics uses the field
		// key &cd.
		hit.put("screenName", screenName);
		hits.add(hit);
		Log.i("Analytics", trackingId + " " + hit);
	}

	/** The hits sent so far, oldest first. */
	public List<Map<String, String>> getHits() {
		return hits;
	}
}
