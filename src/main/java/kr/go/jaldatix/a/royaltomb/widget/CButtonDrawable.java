/*
 * Centers a button's single compound drawable together with its text, and darkens background and
 * icon by drawable state. setCompoundDrawablesWithIntrinsicBounds keeps one drawable, wraps it,
 * and records its side and its intrinsic size along that side's axis. The first onLayout then
 * measures the text and computes the free space. It rewrites the padding on the icon's side and
 * the drawable padding so that the pair sits in the middle. That measurement happens once, so
 * later text or size changes do not re-center the content.
 */
package kr.go.jaldatix.a.royaltomb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that centers its single compound drawable together with its text
 * and darkens its drawables while pressed, selected or disabled.
 */

@SuppressLint("NewApi")
public class CButtonDrawable extends Button {

	/**
	 * Set by the first onLayout; setPadding there asks for another layout, and this flag stops
	 * that pass from shifting the padding again.
	 */
	protected boolean laidOut = false;

	protected Context context;

	protected Rect textBounds;

	/**
	 * Written only by setCompoundDrawablesWithIntrinsicBounds; it must be set before the first
	 * layout, since a switch on a null enum value throws.
	 */
	protected DrawablePosition drawablePosition;
	/**
	 * Only the field for the drawable's axis is updated: a left or right icon sets the width, a
	 * top or bottom icon the height, and the other field keeps its earlier value, starting at 0.
	 */
	protected int drawableWidth;
	protected int drawableHeight;

	public static enum DrawablePosition {
		DRAWABLE_NONE,
		DRAWABLE_LEFT,
		DRAWABLE_TOP,
		DRAWABLE_RIGHT,
		DRAWABLE_BOTTOM
	}

	public CButtonDrawable(Context context) {
		super(context);
		
        this.context = context;
		this.textBounds = new Rect();
	}

	public CButtonDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        this.context = context;
		this.textBounds = new Rect();
	}

	public CButtonDrawable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        this.context = context;
		this.textBounds = new Rect();
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d != null ? new CButtonDrawableMutatingDrawable(d) : null);
	}

	@Override
	public void setBackground(Drawable d) {
		super.setBackground(d != null ? new CButtonDrawableMutatingDrawable(d) : null);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if(!laidOut) {
			laidOut = true;

			Paint textPaint = getPaint();
			
			// Lines are compared by character count, not drawn width, so the line with the most
			// characters stands for the text width.
			String text = this.getText().toString();
			String[] tokens = text.split("\n");
			
			String longestToken = "";
			
			for(String token : tokens) {
				if(longestToken.length() < token.length()) {
					longestToken = token;
				}
			}
			
			text = longestToken;

			textPaint.getTextBounds(
				text, 0, text.length(), textBounds);

			int drawablePadding = this.getCompoundDrawablePadding();

			int textWidth = textBounds.width();
			// Height is one line's bounds times the number of lines, without extra line spacing;
			// two lines of 20 px give 40.
			int textHeight = textBounds.height() * tokens.length;

			int contentWidth = drawableWidth + textWidth;
			int contentHeight = drawableHeight + textHeight;

			// Only the padding on the icon's side joins the content size, since that side is about
			// to be replaced by the centering offset.
			switch(drawablePosition) {
			case DRAWABLE_LEFT:
				contentWidth += this.getPaddingLeft();
				break;
			case DRAWABLE_TOP:
				contentHeight += this.getPaddingTop();
				break;
			case DRAWABLE_RIGHT:
				contentWidth += this.getPaddingRight();
				break;
			case DRAWABLE_BOTTOM:
				contentHeight += this.getPaddingBottom();
				break;
			case DRAWABLE_NONE:
			default:
				break;
			}

			// Half the free space, rounded toward zero: with width 300, icon 40, text 100 and left
			// padding 20, contentWidth is 160 and deltaX is 70.
			int deltaX = (this.getWidth() - contentWidth) / 2;
			int deltaY = (this.getHeight() - contentHeight) / 2;

			switch(drawablePosition) {
			case DRAWABLE_LEFT:
				// The offset moves from the gap into the outer padding: with a gap of 10 and
				// deltaX 70, the gap becomes -60 while paddingLeft becomes 70.
				this.setCompoundDrawablePadding(drawablePadding - deltaX);

				this.setPadding(
					deltaX,
					this.getPaddingTop(),
					this.getPaddingRight(),
					this.getPaddingBottom());
				break;
			case DRAWABLE_TOP:
				this.setCompoundDrawablePadding(drawablePadding - deltaY);

				this.setPadding(
					this.getPaddingLeft(),
					deltaY,
					this.getPaddingRight(),
					this.getPaddingBottom());
				break;
			case DRAWABLE_RIGHT:
				this.setCompoundDrawablePadding(drawablePadding - deltaX);

				this.setPadding(
					this.getPaddingLeft(),
					this.getPaddingTop(),
					deltaX,
					this.getPaddingBottom());
				break;
			case DRAWABLE_BOTTOM:
				this.setCompoundDrawablePadding(drawablePadding - deltaY);

				this.setPadding(
					this.getPaddingLeft(),
					this.getPaddingTop(),
					this.getPaddingRight(),
					deltaY);
				break;
			case DRAWABLE_NONE:
			default:
				this.setPadding(
					this.getPaddingLeft(),
					this.getPaddingTop(),
					this.getPaddingRight(),
					this.getPaddingBottom());
				break;
			}
		}
	}

	/**
	 * Replaces whatever drawables the button had; the one that is kept is wrapped so it darkens by
	 * state, and its position and size are recorded for onLayout.
	 */
	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Only the first non-null drawable (left, top, right, bottom) is kept.
		if(left != null) {
			CButtonDrawableStateDrawable drawable =
				new CButtonDrawableStateDrawable(left);
			
			// Measured on the wrapper, which for a single layer without insets reports the wrapped
			// drawable's intrinsic width.
			drawableWidth = drawable.getIntrinsicWidth();
			
			drawablePosition = DrawablePosition.DRAWABLE_LEFT;

			right = null;
			top = null;
			bottom = null;
			
			left = drawable;
		} else if(top != null) {
			CButtonDrawableStateDrawable drawable =
				new CButtonDrawableStateDrawable(top);
			
			drawableHeight = drawable.getIntrinsicHeight();
			
			drawablePosition = DrawablePosition.DRAWABLE_TOP;

			left = null;
			right = null;
			bottom = null;

			top = drawable;
		} else if(right != null) {
			CButtonDrawableStateDrawable drawable =
				new CButtonDrawableStateDrawable(right);
			
			drawableWidth = drawable.getIntrinsicWidth();
			
			drawablePosition = DrawablePosition.DRAWABLE_RIGHT;

			left = null;
			top = null;
			bottom = null;

			right = drawable;
		} else if(bottom != null) {
			CButtonDrawableStateDrawable drawable =
				new CButtonDrawableStateDrawable(bottom);
			
			drawableHeight = drawable.getIntrinsicHeight();
			
			drawablePosition = DrawablePosition.DRAWABLE_BOTTOM;

			left = null;
			top = null;
			right = null;

			bottom = drawable;
		} else {
			// With no drawable, all four sides are cleared and onLayout passes the current padding
			// back unchanged.
			drawablePosition = DrawablePosition.DRAWABLE_NONE;

			left = null;
			top = null;
			right = null;
			bottom = null;
		}

		super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	protected class CButtonDrawableMutatingDrawable extends LayerDrawable {

        /**
         * Same 185/255 channel multiply as the icon wrapper.
         */
        protected ColorFilter colorFilter =
    		new LightingColorFilter(
				Color.rgb(185, 185, 185),
				0x00);

		public CButtonDrawableMutatingDrawable(Drawable d) {
			super(new Drawable[] { d });
		}

		@Override
		protected boolean onStateChange(int[] states) {
			boolean stateEnabled = false;
			boolean statePressed = false;
			
			// Pressed and selected are treated alike: the background is darkened when the button
			// is enabled and pressed or selected, or when it is not enabled, and drawn plain
			// otherwise.
			for(int state : states) {
				if(state == android.R.attr.state_enabled) {
					stateEnabled = true;
				} else if(state == android.R.attr.state_pressed) {
					statePressed = true;
				} else if(state == android.R.attr.state_selected) {
					statePressed = true;
                }
			}
			
            mutate();

            if(stateEnabled && statePressed) {
            	this.setColorFilter(colorFilter);
            } else {
	            if(!stateEnabled) {
	            	this.setColorFilter(colorFilter);
	            } else {
	            	this.setColorFilter(null);
	            }
            }

            invalidateSelf();
	        
            return super.onStateChange(states);
		}

		@Override
		public boolean isStateful() {
			return true;
		}

	}

	protected class CButtonDrawableStateDrawable extends LayerDrawable {

        protected ColorFilter colorFilter =
    		new LightingColorFilter(
				Color.rgb(185, 185, 185),
				0x00);

		public CButtonDrawableStateDrawable(Drawable d) {
			super(new Drawable[] { d });
		}

		@Override
		protected boolean onStateChange(int[] states) {
			boolean stateEnabled = false;
			boolean statePressed = false;
			
			for(int state : states) {
				if(state == android.R.attr.state_enabled) {
					stateEnabled = true;
				} else if(state == android.R.attr.state_pressed) {
					statePressed = true;
				} else if(state == android.R.attr.state_selected) {
					statePressed = true;
                }
			}
			
            // Gives this drawable its own state, so the filter does not tint the same icon
            // in other buttons.
            mutate();

            // Same rule as the background wrapper, applied to the icon separately, so both darken
            // together when the button is pressed.
            if(stateEnabled && statePressed) {
            	this.setColorFilter(colorFilter);
            } else {
	            if(!stateEnabled) {
	            	this.setColorFilter(colorFilter);
	            } else {
	            	this.setColorFilter(null);
	            }
            }

            invalidateSelf();
	        
            return super.onStateChange(states);
		}

		@Override
		public boolean isStateful() {
			return true;
		}

	}

}
