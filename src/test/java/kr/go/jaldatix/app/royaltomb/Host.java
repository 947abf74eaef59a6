/*
 * Drives the app from tests as the platform would. start sets the default locale and builds
 * MainActivity through its whole start-up. settle lets AsyncTask work, and the main-thread
 * messages it posts, run until quiet. The touch helpers send down, move and up events to a view's
 * window root, then draw frames so animations finish.
 */
package kr.go.jaldatix.app.royaltomb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part, as Android would do it, for the start command and the tests: starting
 * MainActivity in a language, finishing the app's background tasks, and touches.
 */
public class Host {

	/**
	 * Starts MainActivity as the launcher would, with the device language given.
	 *
	 * @param language ko, en, ja, zh, ...
	 * @return the activity, laid out and with its server checks done
	 */
	public static MainActivity start(String language) {
		// The locale is set before the activity is built so that the activity sees the language as
		// it starts.
		Locale.setDefault(new Locale(language));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	/**
	 * Waits until the background tasks are done and runs what they handed to the main thread.
	 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Needs three rounds in a row, 20 ms apart, with no active or queued task; running the
		// main looper each round lets posted results start more tasks, which reset the count.
		for (int quiet = 0; quiet < 3;) {
			LockSupport.parkNanos(20_000_000);
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
		}
	}

	/**
	 * Gets the topmost dialog.
	 *
	 * @return the last shown dialog that still shows, or null
	 */
	public static Dialog topDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Walks back from the newest shown dialog, skipping dismissed ones.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/**
	 * Taps the middle of a view, through its window.
	 *
	 * @param view the view
	 */
	public static void tap(View view) {
		drag(view, 0, 0);
	}

	/**
	 * Touches the middle of a view and moves the finger by dx and dy in steps, through its window;
	 * then lets a second pass.
	 *
	 * @param view the view
	 * @param dx how far to move right
	 * @param dy how far to move down
	 */
	public static void drag(View view, int dx, int dy) {
		// Runs pending main-thread work first so the view is laid out and its window position is
		// current.
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		long down = SystemClock.uptimeMillis();
		// Events enter at the root so the whole dispatch path runs, including interception by
		// parent layouts.
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Sends ten moves 10 ms apart, each a tenth of the distance; a tap sends none.
		for (int step = 1; step <= 10 && (dx != 0 || dy != 0); step++) {
			root.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10,
					MotionEvent.ACTION_MOVE, x + dx * step / 10f, y + dy * step / 10f, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		frames(root);
	}

	/**
	 * Lets a second pass, drawing the window's frames as the display would, so that animations
	 * such as the pager's scrolling run.
	 *
	 * @param root the window's root view
	 */
	public static void frames(View root) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Sixty frames of 16 ms advance the clock almost a second, drawing each frame so that
		// scrolling driven by drawing moves on; the root needs a non-zero size for the bitmap.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
	}
}
