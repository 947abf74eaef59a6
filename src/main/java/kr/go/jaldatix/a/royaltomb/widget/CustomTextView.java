/*
 * Sets one shared typeface on text views built from XML; views built in code keep the default
 * typeface. The typeface is loaded from the app's assets on first use and reused afterwards.
 */
package kr.go.jaldatix.a.royaltomb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import kr.go.jaldatix.app.royaltomb.ErrorLogger;
import kr.go.jaldatix.app.royaltomb.R;

/**
 * A text view that uses the bundled NanumGothic typeface
 * when it is inflated from XML.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);

		applyCustomTypeface(null);
	}
	
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		applyCustomTypeface(attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		applyCustomTypeface(attrs);
	}

	//typeface instance shared by all text views
	public static Typeface typeface = null;
	/**
	 * Styled attributes are obtained and recycled but none is read; a NullPointerException during
	 * loading or setting is logged and caught, and the view then keeps its default typeface.
	 */
	private void applyCustomTypeface(AttributeSet attrs) {
        if (attrs != null) {
        	try { 
	        	TypedArray a = getContext().obtainStyledAttributes(
	        		attrs, R.styleable.CustomTextView);
	
	        	// Loaded only once; later views reuse the cached instance.
	        	if(typeface == null) {
	        		typeface = Typeface.createFromAsset(getContext().getAssets(), "NanumGothic.mp3");
	        	}

				setTypeface(typeface);

				a.recycle();
        	}catch(NullPointerException ne){
        		ErrorLogger.logError("NullPointerException");
        	}
        }
	}

}
