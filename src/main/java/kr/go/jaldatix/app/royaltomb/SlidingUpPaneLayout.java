/*
 * Lays out both children from one slide offset: layout derives the back view's and the panel's
 * tops from it, drawing dims the uncovered back part in proportion to it, and touch handling
 * changes it. Both touch callbacks run handleTouch, which lets children keep a gesture only until
 * it becomes a drag. setContext must come before setclosebtn, and touchSlop stays 0 until
 * settouchslop runs.
 */
package kr.go.jaldatix.app.royaltomb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The Class SlidingUpPaneLayout. Its first child is the part behind, its second a panel that
 * slides up over it. Open: the panel is down, only its top collapsedHeight showing at the bottom.
 * Closed: the panel is up, leaving the top minPanelHeight of the part behind uncovered. A new pane
 * is closed. A vertical drag that starts on the panel's top (the sub menu or the close button)
 * moves the panel and settles it to the nearer state.
 */
public class SlidingUpPaneLayout extends ViewGroup {

	/** The sub menu at the panel's top. */
	public LinearLayout subMenuLayout;

	/** The height of the panel that shows while the pane is open. */
	public int collapsedHeight;

	/** The height of the part behind that the closed pane leaves uncovered. */
	public int minPanelHeight;

	/** The context for resources. */
	private Context context;

	/** The close button at the panel's top. */
	private Button closeButton;

	/** The touch slop. */
	private int touchSlop;

	/** How far the part behind moves up when the panel has risen fully. */
	private int parallaxDistance;

	/** The colour that dims the part behind as it is covered. */
	private int coveredFadeColor;

	/** The fade paint. */
	private final Paint fadePaint = new Paint();

	/** How far the panel has risen: 0 when open, 1 when closed. */
	private float slideOffset = 1;

	/** The pane open. */
	private boolean paneOpen = false;

	/** The y and the slide offset where the touch went down. */
	private float downY, downOffset;

	/** Whether the touch went down on the panel's top, on the close button, and is a drag. */
	private boolean downOnHandle, downOnCloseButton, dragging;

	/**
	 * Instantiates a new sliding up pane layout.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public SlidingUpPaneLayout(Context context, AttributeSet attrs) {
		// Only the XML constructor exists; sizes, views and colours stay zero or null until they
		// are set from outside.
		super(context, attrs);
	}

	/**
	 * Checks if is pane open.
	 *
	 * @return true, if the panel is down
	 */
	public boolean isPaneOpen() {
		return paneOpen;
	}

	/**
	 * Moves the pane to the other state.
	 */
	public void togglePane() {
		// Snaps straight to the other end, with no animation.
		settle(!paneOpen);
	}

	/**
	 * Sets the parallax distance.
	 *
	 * @param parallaxDistance how far the part behind moves up when the panel has risen fully
	 */
	public void setParallaxDistance(int parallaxDistance) {
		this.parallaxDistance = parallaxDistance;
		requestLayout();
	}

	/**
	 * Sets the context for resources.
	 *
	 * @param context the context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Sets the covered fade color.
	 *
	 * @param color the colour that dims the part behind
	 */
	public void setCoveredFadeColor(int color) {
		coveredFadeColor = color;
		invalidate();
	}

	/**
	 * Sets the touch slop to the platform's scaled touch slop.
	 *
	 * @param context the context
	 */
	public void settouchslop(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Sets the close button and gives it the site's bottom button image.
	 *
	 * @param button the button; a tap on it while the pane is open closes the pane
	 * @param index the site's index
	 * @param packageName the package name
	 */
	public void setclosebtn(Button button, int index, String packageName) {
		closeButton = button;
		// Builds the drawable name from the 0-based index: index 0 gives bottombtn01 and index 2
		// gives bottombtn03.
		button.setBackgroundResource(context.getResources().getIdentifier(
				"bottombtn0" + (index + 1), "drawable", packageName));
	}

	/**
	 * Moves the pane to a state.
	 *
	 * @param open the state
	 */
	private void settle(boolean open) {
		paneOpen = open;
		// A state change only sets the offset to an end value; the next layout places both
		// children from it.
		slideOffset = open ? 0 : 1;
		requestLayout();
		invalidate();
	}

	/**
	 * Gets the panel's top.
	 *
	 * @return the panel's top
	 */
	private int getPanelTop() {
		// Interpolates linearly from the open top to minPanelHeight. With height 1000,
		// collapsedHeight 100 and minPanelHeight 200, the open top is 900, offset 0.5 gives 550
		// and offset 1 gives 200.
		int openTop = getHeight() - collapsedHeight;
		return Math.round(openTop - (openTop - minPanelHeight) * slideOffset);
	}

	/**
	 * Checks if the touch is on the view.
	 *
	 * @param view the view
	 * @param ev the event
	 * @return true, if it is
	 */
	private boolean isOn(View view, MotionEvent ev) {
		if (view == null) {
			return false;
		}
		Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
		// Converts the child's bounds into this layout's coordinates, the same space as the
		// event's x and y; the view must be a descendant.
		offsetDescendantRectToMyCoords(view, rect);
		return rect.contains((int) ev.getX(), (int) ev.getY());
	}

	/**
	 * Follows a touch: a drag from the panel's top moves the panel; a tap on the close button
	 * while the pane is open closes it.
	 *
	 * @param ev the event
	 * @return true, if the touch is taken from the children
	 */
	private boolean handleTouch(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// The offset at the down is kept, so a drag is measured from where the panel started
			// rather than from the last frame.
			downOffset = slideOffset;
			downOnCloseButton = isOn(closeButton, ev);
			downOnHandle = downOnCloseButton || isOn(subMenuLayout, ev);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the vertical distance passes the slop, the gesture stays a drag until the next
			// down.
			if (downOnHandle && Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// range is the travel between the two ends. With the numbers above it is 1000 -
				// 100 - 200 = 700, so a finger 350 pixels above the down point, starting from
				// open, gives 0 - (-350 / 700) = 0.5, clamped to 0..1.
				float range = getHeight() - collapsedHeight - minPanelHeight;
				slideOffset = Math.max(0, Math.min(1, downOffset - (ev.getY() - downY) / range));
				requestLayout();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging && downOnCloseButton && paneOpen) {
				// Returning true lets the intercept take the up away from the button, so the
				// button does not also handle this tap.
				togglePane();
				return true;
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// A finished or cancelled drag snaps to the nearer end: an offset below 0.5 opens the
			// pane, and 0.5 or more closes it.
			if (dragging) {
				settle(slideOffset < 0.5f);
			}
			break;
		default:
			break;
		}
		// Once the gesture is a drag, the intercept takes the rest of it from the children.
		return dragging;
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleTouch(ev);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		// Claiming the stream whenever the down was on the panel's top keeps later moves coming
		// here when no child took the down.
		return downOnHandle;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		// The panel is the full height minus minPanelHeight, so when closed at top minPanelHeight
		// its bottom meets this layout's bottom; when open, it runs below the edge.
		getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height - minPanelHeight, MeasureSpec.EXACTLY));
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View behind = getChildAt(0);
		View panel = getChildAt(1);
		// The back view rises with the panel: a parallax of 100 puts its top at -100 at offset 1
		// and at -50 at offset 0.5.
		int behindTop = -Math.round(parallaxDistance * slideOffset);
		behind.layout(0, behindTop, behind.getMeasuredWidth(), behindTop + behind.getMeasuredHeight());
		int panelTop = getPanelTop();
		panel.layout(0, panelTop, panel.getMeasuredWidth(), panelTop + panel.getMeasuredHeight());
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#drawChild(android.graphics.Canvas, android.view.View, long)
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		// Only the back view is dimmed, after it is drawn and before the panel. Alpha scales with
		// the offset (a colour alpha of 200 at offset 0.5 gives 100), the colour's RGB is kept,
		// and the dim covers the area above the panel's top.
		if (child == getChildAt(0) && slideOffset > 0) {
			int alpha = Math.round(Color.alpha(coveredFadeColor) * slideOffset);
			fadePaint.setColor((alpha << 24) | (coveredFadeColor & 0xffffff));
			canvas.drawRect(0, 0, getWidth(), getPanelTop(), fadePaint);
		}
		return result;
	}
}
