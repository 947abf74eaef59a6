/*
 * Darkens an image view's background, not its image, through a stateful one-layer wrapper
 * installed whenever a background is set. The wrapper applies a LightingColorFilter while the view
 * is enabled and pressed or selected, or while it is disabled. It clears the filter when the view
 * is enabled and neither pressed nor selected.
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
import android.widget.ImageView;

/**
 * Image view whose background is darkened
 * while pressed, selected or disabled.
 */

@SuppressLint("NewApi")
public class CImageView extends ImageView {

	public CImageView(Context context) {
		super(context);
	}
	
	public CImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d != null ? new CImageViewStateDrawable(d) : null);
	}

	@Override
	public void setBackground(Drawable d) {
		// Only backgrounds are wrapped; setImageDrawable is not overridden, so the image keeps its
		// colours.
		super.setBackground(d != null ? new CImageViewStateDrawable(d) : null);
	}

	protected class CImageViewStateDrawable extends LayerDrawable {

        protected ColorFilter colorFilter =
    		new LightingColorFilter(
				Color.rgb(185, 185, 185),
				0x00);

		public CImageViewStateDrawable(Drawable d) {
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

            // For example, {enabled, selected} darkens, {} darkens because state_enabled is
            // missing, and {enabled, focused} draws plain.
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
			// Needed so the view reports state to a background that is not itself stateful.
			return true;
		}

	}

}
