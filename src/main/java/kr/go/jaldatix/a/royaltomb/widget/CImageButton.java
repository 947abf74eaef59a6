/*
 * Wraps the background and the image of an image button in one-layer LayerDrawables that darken
 * only while the button is enabled and pressed or selected. A disabled state clears the filter, so
 * a disabled button is drawn at full brightness.
 */
package kr.go.jaldatix.a.royaltomb.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button whose background and image are darkened
 * while pressed or selected.
 */
public class CImageButton extends ImageButton {

	public CImageButton(Context context) {
		super(context);
	}
	
	public CImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d != null ? new CImageButtonStateDrawable(d) : null);
	}

	@TargetApi(16)
	@Override
	public void setBackground(Drawable background) {
		super.setBackground(background != null ? new CImageButtonStateDrawable(background) : null);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// The image gets its own wrapper, separate from the background's, so both track state
		// independently.
		super.setImageDrawable(drawable != null ? new CImageButtonStateDrawable(drawable) : null);
	}

	protected class CImageButtonStateDrawable extends LayerDrawable {

        /**
         * Multiplies each channel by 185/255, so white draws as 185.
         */
        protected ColorFilter colorFilter =
    		new LightingColorFilter(
				Color.rgb(185, 185, 185),
				0x00);
        
		protected int opacity = 100;

		public CImageButtonStateDrawable(Drawable d) {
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
			
            mutate();

            // Both else branches clear the filter: {enabled, pressed} darkens, while {enabled} or
            // an array without state_enabled draws plain.
            if(stateEnabled && statePressed) {
            	this.setColorFilter(colorFilter);
            } else {
	            if(!stateEnabled) {
	            	this.setColorFilter(null);
	            } else {
	            	this.setColorFilter(null);
	            }
            }

            invalidateSelf();
	        
            return super.onStateChange(states);
		}

		@Override
		public boolean isStateful() {
			// Forces state delivery even for images that are not stateful.
			return true;
		}

	}

}
