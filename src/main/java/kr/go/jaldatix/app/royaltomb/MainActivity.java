/*
 * Drives a five-page home screen made of a ViewPager of images, five menu buttons, a sliding panel
 * with three sub-tabs and one shared WebView. A page change reaches showPage through
 * onPageSelected, which swaps icons and artwork. A settled swipe clicks the first sub-tab, whose
 * listener builds that page's info or schedule URL and loads it only when per-page flags say it is
 * stale. The pager index also picks the packageNames entry to launch or install. For a Korean
 * locale two background tasks fetch event and notice JSON that may open dialogs.
 */
package kr.go.jaldatix.app.royaltomb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.Locale;

import kr.go.jaldatix.a.royaltomb.dialogs.EventResultDialog;
import kr.go.jaldatix.a.royaltomb.dialogs.EventWebViewDialog;
import kr.go.jaldatix.a.royaltomb.dialogs.UserGuideDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class MainActivity.
 */
@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends Activity {
	
	/** The instance. */
	public static MainActivity instance = null;
	
	/** The scroll views. */
	private ScrollView[] scrollViews;
	
	/** The package names. */
	private static final String[] packageNames = {"cha.gyeongbokgung","com.kor.oniontech.CDGAutoGuide", "cha.deoksu.act","cha.changgyeong.act","cha.jongmyo.act"};
	
	/** The image view src layout. */
	LinearLayout imageViewSrcLayout;
	
	/** The menu buttons. */
	private Button subButton1, subButton2, subButton3, bottomButton,
	/** The menu btn array. */
	menuBtnArray[];
	
	/** The image desc layout. */
	private LinearLayout imageDescLayout;
	
	/** The web view layout. */
	private RelativeLayout webViewLayout;
	
	/** The backpressed system milli second. */
	private final long backpressedSystemMilliSecond = 2000;
	
	/** The last backpressed system time. */
	private long lastBackpressedSystemTime = 0;

	/** The sliding up pane layout. */
	SlidingUpPaneLayout slidingPane;
	
	/** The current web view. */
	private WebView currentWebView;
	
	/** The info loaded array. */
	private Boolean infoLoaded[] = { false, false, false, false, false };
	
	/** The schedule loaded array. */
	private Boolean scheduleLoaded[] = { false, false, false, false, false };
	
	/** The off icons array. */
	int offIcons[] = { R.drawable.menu_01_off, R.drawable.menu_02_off,
			R.drawable.menu_03_off, R.drawable.menu_04_off,
			R.drawable.menu_05_off };
	
	/** The on icons array. */
	int onIcons[] = { R.drawable.menu_01_on, R.drawable.menu_02_on,
			R.drawable.menu_03_on, R.drawable.menu_04_on, R.drawable.menu_05_on };
	
	/** The last info url. */
	String lastInfoUrl = "";
	
	/** The last schedule url. */
	String lastScheduleUrl = "";
	
	/** The index. */
	int index = 0;
	
	/** The pager. */
	public ViewPager pager = null;

	/** The sub menu index. */
	int subMenuIndex = 0;

	/**
	 * Checks if is installed.
	 *
	 * @param packagename the packagename
	 * @return the boolean
	 */
	private Boolean isInstalled(String packagename) {
		// Reports installed when getPackageInfo succeeds for the trimmed name; the
		// NameNotFoundException it throws for an absent package is what yields false.
		Boolean installed = false;
		PackageManager pm;
		try {
			pm = getPackageManager();
			String label = (String) pm.getPackageInfo(packagename.trim(),
					PackageManager.GET_META_DATA).applicationInfo
					.loadDescription(pm);
			installed = true;
		} catch (NameNotFoundException e) {
			ErrorLogger.logError("NameNotFoundException");
			installed = false;
		}

		return installed;
	}

	/** The change page listener. */
	View.OnClickListener menuClickListener = new OnClickListener() {

		// Buttons menu1 to menu5 map to pager pages 0 to 4, and the pager move then reaches
		// showPage through onPageSelected. The guide button shares this listener and opens the
		// user guide dialog instead.
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu1: {
				pager.setCurrentItem(0);
				break;
			}
			case R.id.menu2: {
				pager.setCurrentItem(1);
				break;
			}
			case R.id.menu3: {
				pager.setCurrentItem(2);
				break;
			}
			case R.id.menu4: {
				pager.setCurrentItem(3);

				break;
			}
			case R.id.menu5: {
				pager.setCurrentItem(4);

				break;
			}
			
			case R.id.dialogbtn: {
				UserGuideDialog dlgr = new UserGuideDialog(MainActivity.this);
				dlgr.setOwnerActivity(MainActivity.this);
				dlgr.show();
				break;
			}
			default:
				break;
			}
		}
	};

	/** The change submenu listener. */
	View.OnClickListener subMenuClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click first resets all three sub-tabs to their unselected look and hides every
			// content view and the WebView, so only the chosen section is shown afterwards.
			try {
				subButton1.setBackgroundResource(R.drawable.submenu_off);
				subButton2.setBackgroundResource(R.drawable.submenu_offmiddle);
				subButton3.setBackgroundResource(R.drawable.submenu_off);
				// String.valueOf turns the button's styled text into a plain string, which drops
				// the underline span left by an earlier selection before the text is parsed again.
				subButton1.setText(Html.fromHtml(String.valueOf(subButton1
						.getText())));
				subButton2.setText(Html.fromHtml(String.valueOf(subButton2
						.getText())));
				subButton3.setText(Html.fromHtml(String.valueOf(subButton3
						.getText())));
				subButton1.setTextColor(Color.parseColor("#ffe8ca"));
				subButton2.setTextColor(Color.parseColor("#ffe8ca"));
				subButton3.setTextColor(Color.parseColor("#ffe8ca"));
				for (ScrollView view : scrollViews) {
					if (view.getVisibility() == View.VISIBLE)
						view.setVisibility(View.GONE);
				}
				webViewLayout.setVisibility(View.GONE);

				((Button) v).setText(Html.fromHtml("<u>" + ((Button) v).getText()
						+ "</u>"));
				((Button) v).setTextColor(Color.parseColor("#ffffff"));

				// A view with none of the three ids leaves subMenuIndex at its previous value.
				switch (v.getId()) {
				case R.id.sbutton1: {
					subMenuIndex = 0;
					v.setBackgroundResource(R.drawable.submenu_on);
					break;
				}
				case R.id.sbutton2: {
					v.setBackgroundResource(R.drawable.submenu_on);
					subMenuIndex = 1;

					break;
				}
				case R.id.sbutton3: {
					subMenuIndex = 2;
					v.setBackgroundResource(R.drawable.submenu_on);
					break;
				}
				default:
					break;
				}
				// Used only for the third tab, where it is page * 2 + 2 - 1: page 0 shows
				// scrollViews[1] and page 4 shows scrollViews[9]. An index past the array lands in
				// the ArrayIndexOutOfBoundsException catch below.
				int resIndex = (pager.getCurrentItem() * 2 + subMenuIndex) - 1;

				// The district is not the page number: page 1 holds the second packageNames entry,
				// which getPageIndex maps to 4, so the URL gets loc=4.
				String district = String.valueOf(getPageIndex(packageNames[pager
						.getCurrentItem()]));
				
				String params = "?loc=" + district + "&lang=" + getLanguageCode();

				String currentInfoUrl = "http://m.jaldatix.go.kr/html/total_app/info_schedule.jsp" + params;
				String currentScheduleUrl = "http://m.jaldatix.go.kr/html/total_app/fes_schedule.jsp" + params;
				// The URL depends only on page and language, so a changed URL means this page's
				// cached content is stale and must be reloaded.
				if (!lastInfoUrl.equals(currentInfoUrl)) {
					infoLoaded[pager.getCurrentItem()] = false;

				}
				if (!lastScheduleUrl.equals(currentScheduleUrl)) {
					scheduleLoaded[pager.getCurrentItem()] = false;
				}

				lastInfoUrl = currentInfoUrl;
				lastScheduleUrl = currentScheduleUrl;

				if (subMenuIndex == 0) {
					webViewLayout.setVisibility(View.VISIBLE);
					// One WebView shows both info and schedule, so loading one clears the other's
					// flag; going back to the other tab then forces a reload instead of showing
					// the wrong content.
					if (!infoLoaded[pager.getCurrentItem()]) {
						// Loading a blank page first keeps the previous content from staying
						// visible while the new URL loads.
						currentWebView.loadUrl("about:blank");
						currentWebView.loadUrl(lastInfoUrl);
						infoLoaded[pager.getCurrentItem()] = true;
						scheduleLoaded[pager.getCurrentItem()] = false;
					}

				} else if (subMenuIndex == 1) {
					webViewLayout.setVisibility(View.VISIBLE);
					if (!scheduleLoaded[pager.getCurrentItem()]) {
						currentWebView.loadUrl("about:blank");
						currentWebView.loadUrl(lastScheduleUrl);
						scheduleLoaded[pager.getCurrentItem()] = true;
						infoLoaded[pager.getCurrentItem()] = false;
					}
				} else {
					// The third tab shows a static scroll view; disallowing intercept keeps its
					// parents from taking its touch scrolls.
					scrollViews[resIndex].setVisibility(View.VISIBLE);
					scrollViews[resIndex].requestFocus();
					scrollViews[resIndex]
							.requestDisallowInterceptTouchEvent(true);

				}
			} catch (NullPointerException e) {
				System.out.println("NullPointerException");
			} catch (ArrayIndexOutOfBoundsException e) {
				System.out.println("ArrayIndexOutOfBoundsException");
			}
		}
	};
	
	/**
	 * Download or launch.
	 */
	View.OnClickListener downloadClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The pager index picks the app: it is launched when installed, otherwise its store
			// listing opens through a market URI. A device with no handler for either only logs
			// the ActivityNotFoundException.
			String packagename = packageNames[pager.getCurrentItem()];

			if (isInstalled(packagename)) {

				try {

					Intent i = getPackageManager()
							.getLaunchIntentForPackage(packagename);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					ErrorLogger.logError("ActivityNotFoundException");
				}

			} else {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + packagename));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ErrorLogger.logError("ActivityNotFoundException");
				}
			}
		}
	};

	/**
	 * Gets the page index.
	 *
	 * @param packagename the packagename
	 * @return the page index
	 */
	public int getPageIndex(String packagename) {
		// Maps a package name to the district number sent as loc; unknown names and null both give
		// 1, and null is also logged.
		int returnvalue = 1;
		if (packagename != null) {

			switch (packagename) {
			case "cha.gyeongbokgung":
				returnvalue = 1;
				break;
			case "cha.deoksu.act":
				returnvalue = 2;
				break;
			case "cha.changgyeong.act":
				returnvalue = 3;
				break;
			case "com.kor.oniontech.CDGAutoGuide":
				returnvalue = 4;
				break;
			case "cha.jongmyo.act":
				returnvalue = 5;
				break;
			default:
				returnvalue = 1;
				break;
			}
		} else {
			ErrorLogger.logError("packagename null");
		}
		return returnvalue;
	}
	
	/**
	 * Gets the language code.
	 *
	 * @return the language code
	 */
	public String getLanguageCode() {
		// Maps the device language to the site's three-letter code, so en gives eng and any
		// language not listed, such as fr, falls back to kor.
		String language = null;

		try {
			language = "kor";
			switch (Locale.getDefault().getLanguage()) {
			case "ko":
				language = "kor";
				break;
			case "en":
				language = "eng";
				break;
			case "ja":
				language = "jpn";
				break;
			case "zh":
				language = "chn";
				break;
			default:
				language = "kor";
				break;
			}
		} catch (NullPointerException e) {
		}

		return language;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// With the pane closed, a back press only opens it; exiting needs the pane open.
		if (!slidingPane.isPaneOpen()) {
			slidingPane.togglePane();
		} else {
			// Two presses within 2000 ms exit: with the last press at 10000 and now 11500 the gap
			// of 1500 exits, while now 12500 gives 2500, records the time and shows the toast. The
			// starting value 0 makes the first press always toast, and a negative gap from a clock
			// change counts as a first press too.
			long currentTime = System.currentTimeMillis();
			long gapTime = currentTime - lastBackpressedSystemTime;
			if (0 <= gapTime && backpressedSystemMilliSecond >= gapTime) {
				super.onBackPressed();
				// System.exit ends the whole process, so static state such as instance does not
				// carry into a relaunch.
				System.exit(0);
			} else {
				lastBackpressedSystemTime = currentTime;
				String text = "\'뒤로\'버튼을한번더누르시면종료됩니다.";
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		try {
			// If onCreate failed before scrollViews was assigned, the array is null and the
			// NullPointerException catch keeps super.onDestroy reachable.
			for (int i = 0; i < scrollViews.length; i++) {
				scrollViews[i] = null;
			}
		} catch (NullPointerException e) {
			ErrorLogger.logError("NullPointerException");
		} catch (ArrayIndexOutOfBoundsException e) {
			ErrorLogger.logError("ArrayIndexOutOfBoundsException");
		}
		super.onDestroy();
	}

	/**
	 * Select first sub menu.
	 */
	public void selectFirstSubMenu() {
		// Clicking sbutton1 runs subMenuClickListener as if the user chose the first tab, which
		// loads the info URL for the pager's current page.
		if (subButton1 != null) {
			subButton1.performClick();
		} else {
			ErrorLogger.logError("null");
		}

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Event and notice checks run only for a Korean locale; the guide button is hidden below
		// under the opposite condition.
		if("ko".equals(Locale.getDefault().getLanguage())){
			new EventCheckTask().execute(0);
			new InvestInfoTask().execute(0);
		}
		
		try {
			setContentView(R.layout.activity_main);
            
			// Publishes this activity through the static field for code outside it.
			instance = this;
			webViewLayout = (RelativeLayout)findViewById(R.id.webview);
			// The webview layout's children are read by position: child 1 must be the WebView, 2
			// the ProgressBar and 3 the ImageView, or these casts fail. lastInfoUrl is still empty
			// at this point.
			currentWebView = (WebView)webViewLayout.getChildAt(1);
			WebViewManager.getInstance().init(currentWebView, (ProgressBar) webViewLayout.getChildAt(2),
					(ImageView) webViewLayout.getChildAt(3), lastInfoUrl, MainActivity.this);
			
			subButton1 = (Button) findViewById(R.id.sbutton1);
			subButton2 = (Button) findViewById(R.id.sbutton2);
			subButton3 = (Button) findViewById(R.id.sbutton3);

			// Underlines the first tab up front, matching the selection later made by
			// selectFirstSubMenu.
			subButton1.setText(Html.fromHtml("<u>" + subButton1.getText()
					+ "</u>"));

			subButton1.setOnClickListener(subMenuClickListener);
			subButton2.setOnClickListener(subMenuClickListener);
			subButton3.setOnClickListener(subMenuClickListener);

			LinearLayout contents = (LinearLayout) findViewById(R.id.contents);

			// Every child of contents is cast to ScrollView, so that container must hold only
			// scroll views, and their order is what resIndex indexes into.
			scrollViews = new ScrollView[contents.getChildCount()];

			for (int i = 0; i < contents.getChildCount(); i++) {
				scrollViews[i] = (ScrollView) contents.getChildAt(i);
				scrollViews[i].setFocusable(true);
				scrollViews[i].setFocusableInTouchMode(true);
				scrollViews[i].dispatchWindowFocusChanged(false);
			}

			imageViewSrcLayout = ((LinearLayout) findViewById(R.id.imageViewsrc));
			imageDescLayout = ((LinearLayout) findViewById(R.id.imgdesc));
			ImageButton dialogBtn = (ImageButton)findViewById(R.id.dialogbtn);
			
			if(!"ko".equals(Locale.getDefault().getLanguage())){
				dialogBtn.setVisibility(View.GONE);
			}
			dialogBtn.setOnClickListener(menuClickListener);
		
			// Both the image area and the bottom button only ever open the pane. slidingPane is
			// assigned further down, which works because it is read only when clicked.
			imageViewSrcLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!slidingPane.isPaneOpen())
						slidingPane.togglePane();

				}

			});

			bottomButton = ((Button) findViewById(R.id.imageView1));

			bottomButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!slidingPane.isPaneOpen())
						slidingPane.togglePane();

				}
			});

			// find menu button
			menuBtnArray = new Button[5];

			menuBtnArray[0] = (Button) findViewById(R.id.menu1);
			menuBtnArray[1] = (Button) findViewById(R.id.menu2);
			menuBtnArray[2] = (Button) findViewById(R.id.menu3);
			menuBtnArray[3] = (Button) findViewById(R.id.menu4);
			menuBtnArray[4] = (Button) findViewById(R.id.menu5);

			slidingPane = (SlidingUpPaneLayout) findViewById(R.id.sliding_up_layout);

			slidingPane.setParallaxDistance((int) getResources().getDimension(
					R.dimen._260dp));

			slidingPane.setContext(MainActivity.this);

			slidingPane.setCoveredFadeColor(Color.parseColor("#99000000"));

			slidingPane.subMenuLayout = (LinearLayout) findViewById(R.id.sub);
			slidingPane.collapsedHeight = (int) getResources().getDimension(
					R.dimen._83dp);

			// Starts with page 0; showPage calls setclosebtn again with each new index.
			slidingPane.setclosebtn(bottomButton, 0, getPackageName());
			slidingPane.settouchslop(MainActivity.this);
			slidingPane.minPanelHeight = (int) getResources().getDimension(
					R.dimen._60dp);

			slidingPane.togglePane();

			for (Button btn : menuBtnArray)
				btn.setOnClickListener(menuClickListener);

			pager = (ViewPager) findViewById(R.id.pager);
			
			int[] mainImages = new int[]{
					R.drawable.main_01,
					R.drawable.main_02,
					R.drawable.main_03,
					R.drawable.main_04,
					R.drawable.main_05
					};
			
			ImagePagerAdapter ipa = new ImagePagerAdapter(getApplicationContext(), mainImages);

			if (pager != null) {
				// A limit of 5 keeps all five image pages alive, so swiping back does not rebuild
				// them.
				pager.setOffscreenPageLimit(5);
				pager.setAdapter(ipa);

				pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
						// Once a swipe settles, the first tab is reselected so each page starts on
						// its info view.
						if (state == ViewPager.SCROLL_STATE_IDLE) {
							selectFirstSubMenu();
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// onPageSelected fires as soon as a page is chosen, so icons and artwork
						// change before the settled state reloads the sub-tab.
						showPage(position);
					}
				});
			} else {
				System.out.println("pager Null");
			}

			// Runs in its own try so a failure here does not skip restoring the page and wiring
			// the download button.
			try {
				showPage(0);
				selectFirstSubMenu();
			} catch (NullPointerException e) {
				System.out.println("NullPointerException");
			}

			try {
				// Restores the page from Counter; a NullPointerException falls back to page 0.
				pager.setCurrentItem(Counter.getCount());

			} catch (NullPointerException e) {
				pager.setCurrentItem(0);
			}

			if (subButton1 != null) {
				subButton1.performClick();
			} else
				System.out.println("sbutton1 null");
			// Wired last, so any exception earlier in onCreate leaves the download button without
			// a listener.
			Button downloadBtn = (Button)this.findViewById(R.id.downloadbtn);
			downloadBtn.setOnClickListener(downloadClickListener);
				
		} catch (NullPointerException e) {
			ErrorLogger.logError("NullPointerException");
		} catch (ArrayIndexOutOfBoundsException e) {
			ErrorLogger.logError("ArrayIndexOutOfBoundsException");
		}
	}

	/**
	 * Show page.
	 *
	 * @param index the index
	 */
	public void showPage(int index) {
		try {
			// Resets all five menu icons to off, then lights the one at index; an index above 4
			// throws into the catch.
			for (int i = 0; i < menuBtnArray.length; i++)
				menuBtnArray[i].setBackgroundResource(offIcons[i]);
			slidingPane.setclosebtn(bottomButton, index, getPackageName());
			menuBtnArray[index].setBackgroundResource(onIcons[index]);
			String packagename = getApplicationContext().getPackageName();
			// Drawables are found by name from the one-based index: index 2 gives main03desc,
			// bottombtn03 and playbtn03 or downloadbtn03. A name with no drawable makes
			// getIdentifier return 0.
			String idxStr = String.valueOf(index + 1);

			int resId = getResources().getIdentifier(
					"main0" + idxStr + "desc", "drawable", packagename);
			imageDescLayout.getChildAt(0)
					.setBackgroundResource(resId);

			resId = getResources().getIdentifier("bottombtn0" + idxStr,
					"drawable", packagename);
			bottomButton.setBackgroundResource(resId);

			// Whether the play or the download artwork shows depends on isInstalled for the
			// pager's current item.
			if (isInstalled(packageNames[pager.getCurrentItem()])) {
				resId = getResources().getIdentifier("playbtn0" + idxStr,
						"drawable", packagename);
				imageDescLayout.getChildAt(1)
						.setBackgroundResource(resId);
			} else {
				resId = getResources().getIdentifier("downloadbtn0" + idxStr,
						"drawable", packagename);
				imageDescLayout.getChildAt(1)
						.setBackgroundResource(resId);
			}

		} catch (NullPointerException e) {
			ErrorLogger.logError("NullPointerException");
		} catch (ArrayIndexOutOfBoundsException e) {
			ErrorLogger.logError("ArrayIndexOutOfBoundsException");
		}
	}
	
	
	/**
	 * Background event check: doInBackground posts to the event URL on a worker thread, and
	 * onPostExecute handles the parsed JSON on the UI thread.
	 */
	class EventCheckTask extends AsyncTask<Integer, Integer, JSONObject> {

	    /** The counter. */
    	private int counter = 0;

	    /* (non-Javadoc)
	     * @see android.os.AsyncTask#doInBackground(Params[])
	     */
	    @Override
	    protected JSONObject doInBackground(final Integer... params) {
	        return fetchEventJson(params);
	    }
	    
	    /* (non-Javadoc)
	     * @see android.os.AsyncTask#onPreExecute()
	     */
	    @Override
	    protected void onPreExecute() {

	    }

	    /* (non-Javadoc)
	     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	     */
	    @Override
	    protected void onPostExecute(JSONObject result) {
	        handleEventResult(result);
	    }

	    /**
	     * Fetch event json.
	     *
	     * @param params the params
	     * @return the JSON object
	     */
	    protected JSONObject fetchEventJson(Integer... params) {

	        JSONObject json = null;
	        HttpPoster poster = new HttpPoster();
	        try {
	            // A body that is not valid JSON is logged and null is returned, which
	            // handleEventResult then meets as a NullPointerException.
	            String result = poster.post("http://m.jaldatix.go.kr/html/mobile_event/index_check.jsp");
	            json = new JSONObject(result);
	        } catch (JSONException e) {
	        	ErrorLogger.logError("JSONException");
	        }
	        return json;

	    }

	    /**
	     * Handle event result.
	     *
	     * @param json the json
	     */
	    protected void handleEventResult(JSONObject json) {
	    	String eventUrlStr = null;
	    	Boolean eventResult = false, temp_url = false;

    		// getBoolean and getString throw when a key is missing, so temp_url, url and
    		// event_result must all be present; otherwise the JSONException is logged and no
    		// dialog appears.
    		try{
    			temp_url = json.getBoolean("temp_url");
    			eventUrlStr = json.getString("url");
    			eventResult = json.getBoolean("event_result");	

    			if(eventResult){
    				EventResultDialog dlgr = new EventResultDialog(MainActivity.this);
    				dlgr.setLinkUrl(eventUrlStr);
    				dlgr.show();
    			}
    			
    		}catch(NullPointerException e){
            	ErrorLogger.logError("NullPointerException");
            }catch(JSONException je){
            	ErrorLogger.logError("JSONException");
            }
	    }

	}
	
	/**
	 * Fetches notice data the same way as EventCheckTask, from a different URL, and handles it on
	 * the UI thread.
	 */
	class InvestInfoTask extends AsyncTask<Integer, Integer, JSONObject> {

	    /** The counter. */
	    private int counter = 0;

	    /* (non-Javadoc)
	     * @see android.os.AsyncTask#doInBackground(Params[])
	     */
	    @Override
	    protected JSONObject doInBackground(final Integer... params) {
	        return fetchInfoJson(params);
	    }

	    /* (non-Javadoc)
	     * @see android.os.AsyncTask#onPreExecute()
	     */
	    @Override
	    protected void onPreExecute() {

	    }

	    /* (non-Javadoc)
	     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	     */
	    @Override
	    protected void onPostExecute(JSONObject result) {
	        handleInfoResult(result);
	    }

	    /**
	     * Fetch Info json.
	     *
	     * @param params the params
	     * @return the JSON object
	     */
	    protected JSONObject fetchInfoJson(Integer... params) {

	        JSONObject json = null;
	        HttpPoster poster = new HttpPoster();
	        try {
	            String result = poster.post("http://m.jaldatix.go.kr/html/mobile_invest/invest_json.jsp");
	            json = new JSONObject(result);
	        } catch (JSONException e) {
	        	ErrorLogger.logError("JSONException");
	        }
	        return json;

	    }

	    /**
	     * Handle Info result.
	     *
	     * @param json the json
	     */
	    protected void handleInfoResult(JSONObject json) {
	    	Log.e("json", String.valueOf(json));
	    	String imgUrl = null;
			Boolean popup_flag = false;
			
    		try{
    			// The opt getters never throw on a missing key but give an empty string or false,
    			// so a reply without popup shows no dialog.
    			imgUrl = json.optString("info");
    			popup_flag = json.optBoolean("popup");
    			// The url value is opened through BrowserLauncher on every result, whether or not
    			// a popup follows.
    			BrowserLauncher.getInstance().open(json.optString("url"));
    			if(popup_flag){
    				Log.e("popup", imgUrl);
    				EventWebViewDialog dlgr = new EventWebViewDialog(MainActivity.this, imgUrl);
    				dlgr.show();
    			}
    			
    		}catch(NullPointerException e){
            	// A null json from a failed fetch ends up here as a NullPointerException.
            	e.printStackTrace();
            }
    		
	    }

	}

}
