/*
 * Feeds a pager with one image page per drawable id. The pager asks for a page at a position and
 * gets a freshly built image view added to its container; later it hands that same view back for
 * removal. The view itself serves as the page's key object, which is why the identity check in
 * isViewFromObject is enough.
 */
package kr.go.jaldatix.app.royaltomb;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kr.go.jaldatix.a.royaltomb.widget.CImageView;

/**
 * The Class ImagePagerAdapter. One image page for each drawable id.
 */
public class ImagePagerAdapter extends PagerAdapter {

	/** The context. */
	private Context context;

	/** The drawable ids. */
	private int[] images;

	/**
	 * Instantiates a new image pager adapter.
	 *
	 * @param context the context
	 * @param images the drawable ids
	 */
	public ImagePagerAdapter(Context context, int[] images) {
		this.context = context;
		this.images = images;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return images.length;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CImageView imageView = new CImageView(context);
		// FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(images[position]);
		container.addView(imageView);
		return imageView;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is always the view returned by instantiateItem, so the cast holds.
		container.removeView((View) object);
	}
}
