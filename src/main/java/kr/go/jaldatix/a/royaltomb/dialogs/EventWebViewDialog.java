/*
 * Shows a web page inside a dimmed popup. The URL comes from the constructor. The layout supplies
 * a web view, a progress bar and a no-connection image. InvestWebViewManager.init gets those views
 * with the URL, the dialog's context and the dialog itself. The close button only cancels.
 */
package kr.go.jaldatix.a.royaltomb.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import kr.go.jaldatix.app.royaltomb.InvestWebViewManager;
import kr.go.jaldatix.app.royaltomb.R;

public class EventWebViewDialog extends Dialog {

    /**
     * Set only in the constructor; no setter exists, so a new dialog is needed for another page.
     */
    private String url ="";

    public Context context;

    public EventWebViewDialog(Context context, String url) {
        super(context, R.style.CustomDialog);
        this.url = url;
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setCancelable(true);

        setContentView(R.layout.dialog_event_webview_dialog);

        ImageButton closebtn = ((ImageButton) this.findViewById(R.id.closebtn));
        closebtn.setOnClickListener(closeListener);


        // A new manager is made on each onCreate and kept only as a local variable.
        InvestWebViewManager webViewManager = new InvestWebViewManager();
        // The lookups must follow setContentView because findViewById searches the inflated
        // layout.
        WebView mainView         = (WebView) this.findViewById(R.id.layout_webview);
        ImageView noConnectionView = (ImageView) this.findViewById(R.id.iv_webview_noconnection);
        ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.progressbar_webview);
        // getContext() is the dialog's themed context, not necessarily the constructor's context
        // field.
        webViewManager.init(mainView, progressBar, noConnectionView, url, getContext(), this);
    }



    /**
     * Only the close button is wired to this listener, and any other id falls through to no
     * action.
     */
    View.OnClickListener closeListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.closebtn :
                    cancel();
                    break;

                default :
                    break;
            }
        }
    };




    /**
     * Returns false for all events without calling super, so outside touches never cancel the
     * dialog here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return false;
    }
}
