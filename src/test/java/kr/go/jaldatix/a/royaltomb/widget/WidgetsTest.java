/*
 * Checks the custom widgets' drawing and touch rules under Robolectric with native graphics, so
 * drawables really paint into bitmaps. The shade helpers render a background or icon into one
 * pixel and read its red value, which tells plain from darkened. Other tests lay buttons out at
 * fixed sizes, inflate a layout to see the shared font, feed raw touch events to the scroll view,
 * and swipe the real pager through Host.
 */
package kr.go.jaldatix.a.royaltomb.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import kr.go.jaldatix.app.royaltomb.Host;
import kr.go.jaldatix.app.royaltomb.MainActivity;
import kr.go.jaldatix.app.royaltomb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The custom widgets' rules.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The red of a view's white background as drawn: 255 plain, 185 darkened. */
	private static int shade(View view) {
		return shade(view.getBackground());
	}

	/** The red of a drawable as drawn. */
	private static int shade(Drawable drawable) {
		// Bounding the drawable to one pixel samples it into a single colour; white reads 255 in
		// red.
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 1, 1);
		drawable.draw(new Canvas(bitmap));
		return Color.red(bitmap.getPixel(0, 0));
	}

	@Test
	public void widgetsDarkenWhenPressedSelectedOrDisabled() {
		// Each of these widgets darkens under any of the three states, and each state is cleared
		// before the next so only one is active at a time.
		View[] views = { new CButton(context), new CImageView(context), new CLinear(context), new CButtonDrawable(context) };
		for (View view : views) {
			view.setBackgroundColor(Color.WHITE);
			assertEquals(255, shade(view));
			view.setPressed(true);
			assertEquals(185, shade(view));
			view.setPressed(false);
			view.setSelected(true);
			assertEquals(185, shade(view));
			view.setSelected(false);
			view.setEnabled(false);
			assertEquals(185, shade(view));
		}
	}

	@Test
	public void imageButtonDarkensOnlyWhenPressedOrSelectedAndEnabled() {
		CImageButton button = new CImageButton(context);
		button.setBackgroundColor(Color.WHITE);
		button.setSelected(true);
		assertEquals(185, shade(button));
		button.setSelected(false);
		// Unlike the others, the image button stays plain when disabled, and pressing it while
		// disabled does not darken it either.
		button.setEnabled(false);
		assertEquals(255, shade(button));
		button.setPressed(true);
		assertEquals(255, shade(button));
	}

	@Test
	public void clearingABackgroundOrImageLeavesNone() {
		CImageButton imageButton = new CImageButton(context);
		View[] views = { new CButton(context), new CImageView(context), new CLinear(context), new CButtonDrawable(context), imageButton };
		for (View view : views) {
			view.setBackgroundColor(Color.WHITE);
			// Setting null after a colour must leave no background at all.
			view.setBackground(null);
			assertNull(view.getBackground());
		}
		imageButton.setImageDrawable(new GradientDrawable());
		imageButton.setImageDrawable(null);
		assertNull(imageButton.getDrawable());
	}

	@Test
	public void pressingAButtonLeavesTheSameIconInOtherButtonsAsItIs() {
		CButton[] buttons = { new CButton(context), new CButton(context) };
		CButtonDrawable[] drawableButtons = { new CButtonDrawable(context), new CButtonDrawable(context) };
		for (Button[] pair : new Button[][] { buttons, drawableButtons }) {
			for (Button button : pair) {
				// Both buttons of a pair load the same resource, whose drawables can share state;
				// pressing the first must darken only its own top icon.
				button.setCompoundDrawablesWithIntrinsicBounds(null, context.getDrawable(R.drawable.submenu_on), null, null);
			}
			// The second button's icon, still unpressed, gives the plain shade to compare against.
			int plain = shade(pair[1].getCompoundDrawables()[1]);
			pair[0].setPressed(true);
			assertTrue(shade(pair[0].getCompoundDrawables()[1]) < plain);
			assertEquals(plain, shade(pair[1].getCompoundDrawables()[1]));
		}
	}

	@Test
	public void buttonDrawableCentresItsDrawableWithItsTextOnFirstLayout() {
		Rect text = new Rect();
		for (boolean left : new boolean[] { true, false }) {
			CButtonDrawable button = new CButtonDrawable(context);
			button.setText("Guide");
			button.getPaint().getTextBounds("Guide", 0, 5, text);
			GradientDrawable icon = new GradientDrawable();
			icon.setSize(20, 20);
			// The icon goes in the left slot or the top slot, since compound drawables are given
			// as left, top, right, bottom.
			button.setCompoundDrawablesWithIntrinsicBounds(left ? icon : null, left ? null : icon, null, null);
			int paddingLeft = button.getPaddingLeft(), paddingTop = button.getPaddingTop();
			// Two passes check that the padding set on the first layout stays the same on the
			// second.
			for (int pass = 0; pass < 2; pass++) {
				button.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
				button.layout(0, 0, 200, 100);
				if (left) {
					// The expected left padding centres icon plus text in the 200 width: with text
					// 40 wide and an original padding of 0 it is (200 - 20 - 40 - 0) / 2 = 70.
					assertEquals((200 - 20 - text.width() - paddingLeft) / 2, button.getPaddingLeft());
				} else {
					// The same centring applies vertically in the 100 height, using the text's
					// height and the original top padding.
					assertEquals((100 - 20 - text.height() - paddingTop) / 2, button.getPaddingTop());
				}
			}
		}
	}

	@Test
	public void textViewsFromLayoutsUseTheFontInTheAssets() {
		CustomTextView title = LayoutInflater.from(context).inflate(R.layout.dialog_alam, null).findViewById(R.id.title);
		assertNotNull(CustomTextView.typeface);
		assertSame(CustomTextView.typeface, title.getTypeface());
		// Inflated text views get the shared typeface; one built in code does not.
		assertNotSame(CustomTextView.typeface, new CustomTextView(context).getTypeface());
	}

	@Test
	public void scrollViewNeverInterceptsAScroll() {
		CustomScrollView scroll = new CustomScrollView(context);
		scroll.addView(new View(context), new LayoutParams(100, 1000));
		scroll.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 100, 100);
		long time = SystemClock.uptimeMillis();
		// The finger moves 80 pixels up over content taller than the view, which a plain scroll
		// view would take as a scroll; this one must still return false to both events.
		assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 90, 0)));
		assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 50, 10, 0)));
	}

	@Test
	public void pagerIgnoresSwipesWhilePagingIsDisabled() {
		MainActivity activity = Host.start("en");
		((CustomViewPager) activity.pager).setPagingEnabled(false);
		// A 200-pixel swipe left normally moves to the next page, as
		// swipeShowsTheNextSiteAndItsInfoPage shows.
		Host.drag(activity.pager, -200, 0);
		assertEquals(0, activity.pager.getCurrentItem());
	}
}
