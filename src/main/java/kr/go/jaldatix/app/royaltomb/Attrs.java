package kr.go.jaldatix.app.royaltomb;

/**
 * The Class Attrs. The styleables that the widgets read.
 */
public class Attrs {

	/**
	 * The Class Styleable.
	 */
	public static class Styleable {

		/** The CustomTextView styleable. */
		public static final int[] CustomTextView = R.styleable.CustomTextView;
	}
}
