/*
 * Keeps a single static page index that the pager starts on; it is read through getCount and never
 * changed here.
 */
package kr.go.jaldatix.app.royaltomb;

/**
 * The Class Counter. Holds the page that the pager opens on.
 */
public class Counter {

	/** The count: nothing sets it, so the pager opens on the first site. */
	private static int count = 0;

	/**
	 * Gets the count.
	 *
	 * @return the page the pager opens on
	 */
	public static int getCount() {
		return count;
	}
}
