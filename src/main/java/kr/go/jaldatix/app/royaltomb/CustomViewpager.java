/*
 * ViewPager subclass with both standard constructors, so it can be built in code or inflated from
 * a layout. Its setCurrentItem and addOnPageChangeListener overrides hand straight to ViewPager,
 * so paging and listener behaviour stay exactly as in the base class.
 */
package kr.go.jaldatix.app.royaltomb;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The Class CustomViewpager.
 */
public class CustomViewpager extends ViewPager {

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager#setCurrentItem(int)
	 */
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	/**
	 * Instantiates a new custom viewpager.
	 *
	 * @param context the context
	 */
	public CustomViewpager(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new custom viewpager.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public CustomViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.ViewPager#addOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener)
	 */
	@Override
	public void addOnPageChangeListener(
			android.support.v4.view.ViewPager.OnPageChangeListener listener) {
		super.addOnPageChangeListener(listener);
	}
}
