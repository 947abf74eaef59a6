/*
 * Logs each touch event passing through a ScrollView and still lets the ScrollView handle it, then
 * replaces the results. Dispatch reports every event handled, interception never takes events from
 * children, and onTouchEvent reports none consumed.
 */
package kr.go.jaldatix.a.royaltomb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view that logs its touch events, always reports them as
 * dispatched and never intercepts or consumes them itself.
 */
public class CustomScrollView extends ScrollView {
	private String logTag = "asd";

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Log.d(logTag, "ScrollView dispatchTouchEvent: " + event.getAction());
		boolean dispatched = super.dispatchTouchEvent(event);
		Log.d (logTag, dispatched +"");
		// Returning true, whatever super answered, keeps the parent sending the rest of each
		// gesture here.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		Log.d(logTag, "ScrollView onintercepttouchevent: " + ev.getAction());
		// Called for its effect on the scroll view's internal drag tracking; the result is
		// dropped, so children keep receiving every event.
		super.onInterceptTouchEvent(ev);
		return false;
	}



	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.d(logTag, "ScrollView ontouchevent custom implementation: " + ev.getAction());
		super.onTouchEvent(ev);
		return false;
	}

}
