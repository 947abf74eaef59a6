/*
 * Wraps each drawable given to the button as background or compound drawable in a one-layer
 * LayerDrawable that reacts to the view's drawable state. The wrappers report themselves stateful,
 * so the view passes every state change to onStateChange. That method reads the state set, darkens
 * the layer with a LightingColorFilter or clears the filter, and then forwards the states to the
 * wrapped drawable. Null drawables pass through unwrapped, so clearing a background or icon still
 * works.
 */
package kr.go.jaldatix.a.royaltomb.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose background and compound drawables are darkened
 * while pressed, selected or disabled.
 */

@SuppressLint("NewApi")
public class CButton extends Button {

	public CButton(Context context) {
		super(context);
	}
	
	public CButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// The view keeps the wrapper, not the caller's drawable, so getBackground returns the
		// wrapper rather than the object passed in.
		super.setBackgroundDrawable(d != null ? new CButtonMutatingDrawable(d) : null);
	}

	@Override
	public void setBackground(Drawable d) {
		super.setBackground(d != null ? new CButtonMutatingDrawable(d) : null);
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// Each side gets its own wrapper, so each icon keeps its own filter state; sides passed as
		// null stay empty.
		super.setCompoundDrawablesWithIntrinsicBounds(
				(left != null ? new CButtonStateDrawable(left) : null),
				(top != null ? new CButtonStateDrawable(top) : null),
				(right != null ? new CButtonStateDrawable(right) : null),
				(bottom != null ? new CButtonStateDrawable(bottom) : null));
	}

	protected class CButtonMutatingDrawable extends LayerDrawable {

        /**
         * Multiplies each RGB channel by 185/255 and adds nothing, so a white pixel (255) is drawn
         * as 185; alpha is left as it is.
         */
        protected ColorFilter colorFilter =
    		new LightingColorFilter(
				Color.rgb(185, 185, 185),
				0x00);

		public CButtonMutatingDrawable(Drawable d) {
			super(new Drawable[] { d });
		}

		@Override
		protected boolean onStateChange(int[] states) {
			// Selected counts the same as pressed, and any other state in the array is ignored.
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
			
            mutate();

            // Only an enabled state that is neither pressed nor selected draws unfiltered:
            // {enabled, pressed} and {enabled, selected} darken, an array without state_enabled
            // darkens too, and {enabled} alone clears the filter.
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
	        
            // Forwarding lets a state-list drawable inside the layer still switch its own image.
            return super.onStateChange(states);
		}

		@Override
		public boolean isStateful() {
			// Returning true makes the view deliver state changes even when the wrapped drawable
			// is a plain bitmap that would not ask for them.
			return true;
		}

	}

	protected class CButtonStateDrawable extends LayerDrawable {

        protected ColorFilter colorFilter =
    		new LightingColorFilter(
				Color.rgb(185, 185, 185),
				0x00);

		public CButtonStateDrawable(Drawable d) {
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
