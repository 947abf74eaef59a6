/*
 * Gives a LinearLayout a background that darkens with its state: any background set is wrapped in
 * a stateful one-layer LayerDrawable whose onStateChange applies a 185/255 channel multiply. The
 * filter is on when the layout is enabled and pressed or selected, or when it is disabled. It is
 * off only for an enabled layout that is neither pressed nor selected.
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
import android.widget.LinearLayout;

/**
 * Linear layout whose background is darkened
 * while pressed, selected or disabled.
 */

@SuppressLint("NewApi")
public class CLinear extends LinearLayout {

	public CLinear(Context context) {
		super(context);
	}
	
	public CLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CLinear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d != null ? new CLinearStateDrawable(d) : null);
	}

	@Override
	public void setBackground(Drawable d) {
		super.setBackground(d != null ? new CLinearStateDrawable(d) : null);
	}

	protected class CLinearStateDrawable extends LayerDrawable {

        protected ColorFilter colorFilter =
    		new LightingColorFilter(
				Color.rgb(185, 185, 185),
				0x00);

		public CLinearStateDrawable(Drawable d) {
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

            if(stateEnabled && statePressed) {
            	this.setColorFilter(colorFilter);
            } else {
	            if(!stateEnabled) {
	            	// A state array without state_enabled, meaning a disabled layout, is darkened
	            	// as well.
	            	this.setColorFilter(colorFilter);
	            } else {
	            	this.setColorFilter(null);
	            }
            }

            // invalidateSelf asks the host view to redraw, so the new filter shows at once.
            invalidateSelf();
	        
            return super.onStateChange(states);
		}

		@Override
		public boolean isStateful() {
			// Returning true lets state reach the wrapper even for a plain colour or bitmap
			// background.
			return true;
		}

	}

}
