/*
 * A confirm or alert popup. Callers set the title, message, button captions, button visibility and
 * click handlers through the setters before the first show. onCreate reads those fields once to
 * build the view. The 'no' button and the right image are removed together, and a default title
 * replaces an empty one.
 */
package kr.go.jaldatix.a.royaltomb.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.go.jaldatix.app.royaltomb.ErrorLogger;
import kr.go.jaldatix.app.royaltomb.R;

public class AlarmDialog extends Dialog {

	private Context context;
	TextView contentText;
	Button yesButton;
	Button noButton;
	private Dialog dialogSelf;


	private String title = "";
	private String content = "";
	
	private String yesLabel = "";
	private String noLabel  = "";
	
	/**
	 * Both default to false, so both buttons stay hidden unless setButtonVisibility runs before
	 * the dialog is first shown.
	 */
	private Boolean showYes = false;
	private Boolean showNo  = false;

	
	private View.OnClickListener defaultListener = null;
	
	View.OnClickListener yesListener;
	View.OnClickListener noListener ;
	View.OnClickListener emptyListener = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	public AlarmDialog(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
	}

	/**
	 * Sets the title that onCreate() shows; an empty one falls back to the default.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public void setButtonTexts(String yesLabel,String noLabel){
		this.yesLabel = yesLabel;
		this.noLabel   = noLabel;
	}

	/**
	 * A null argument is replaced by a listener that just cancels this dialog. A button passed
	 * null therefore still closes the popup, but only if this method is called at all.
	 */
	public void setButtonListeners(View.OnClickListener yesListener, View.OnClickListener noListener) {
		
		if( yesListener == null ){
			this.yesListener = new View.OnClickListener() {
				public void onClick(View v) {
					cancel();
				}
			};
		}else{
			this.yesListener = yesListener;
		}

		if( noListener == null ){
			this.noListener = new View.OnClickListener() {
				public void onClick(View v) {
					cancel();
				}
			};
		}else{
			this.noListener = noListener;
		}
	}
	
	/**
	 * Read only in onCreate, so calls after the first show have no effect on the visible buttons.
	 */
	public void setButtonVisibility(Boolean showYes, Boolean showNo) {
		this.showYes = showYes;
		this.showNo  = showNo;
	}


	/*
	* (non-Javadoc)
	* @see android.app.Dialog#onCreate(android.os.Bundle)
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams with only FLAG_DIM_BEHIND dims whatever is behind the popup to 80
		// percent.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setCancelable(true);

		setContentView(R.layout.dialog_alam);


		try {

			yesButton = (Button) this.findViewById(R.id.yes);
			noButton = (Button) this.findViewById(R.id.no);

			
			if(this.showYes == false) { yesButton.setVisibility(View.GONE); }
			
			// Removing the 'no' button also removes the image with id right, so the layout shows a
			// single button without it.
			if(this.showNo  == false) { 
				noButton.setVisibility(View.GONE);	
				
				ImageView right =  (ImageView) this.findViewById(R.id.right);
				right.setVisibility(View.GONE);
				
				
			}

			if("".equals(this.title)) this.title = "알림";

			
			
			// An empty label keeps the caption defined in the layout.
			if(!"".equals(this.yesLabel)) yesButton.setText(this.yesLabel);
			if(!"".equals(this.noLabel) ) noButton .setText(this.noLabel);
			
			
			TextView titleText = (TextView) this.findViewById(R.id.title);
			titleText.setText(this.title);

			// If setButtonListeners was never called, both fields are still null and the buttons
			// get no click handler.
			yesButton.setOnClickListener(yesListener);
			noButton.setOnClickListener(noListener);

			contentText = (TextView) this.findViewById(R.id.content);
			contentText.setText(content);

			dialogSelf = this;

		} catch (NullPointerException ne) {
			// Any view missing from the layout stops the rest of the setup here, and only a log
			// entry records it.
			ErrorLogger.logError("NullPointerException");
		}

	}

	/**
	 * Returns false for every event and skips Dialog's own handling, so a touch outside the window
	 * never cancels the popup this way.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return false;
		}
		return false;
	}
}
