/*
 * An event result popup with a join button and a close button. Join cancels the dialog and opens
 * linkUrl with an ACTION_VIEW intent from the stored context. Close only cancels.
 */
package kr.go.jaldatix.a.royaltomb.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import kr.go.jaldatix.app.royaltomb.R;

/**
 * Event result popup. Both buttons are given the listener in onCreate().
 */
public class EventResultDialog extends Dialog {
    private String linkUrl = "";
    public Context context;
    public EventResultDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    /**
     * The URL is read when join is tapped, not in onCreate, so it can be set before or after show.
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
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

        setContentView(R.layout.dialog_eventresult);

        // 버튼이벤트처리 setting
        ((Button) this.findViewById(R.id.eventjoinbtn)).setOnClickListener(clickListener);
        ((Button) this.findViewById(R.id.eventclosebtn)).setOnClickListener(clickListener);
    }



    /**
     * A field initializer runs during construction, so the listener already exists when onCreate
     * attaches it. It routes clicks by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.eventjoinbtn :

                    // Cancels first, so the popup is gone before the viewer activity opens.
                    cancel();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                    context.startActivity(intent);

                    break;

                case R.id.eventclosebtn :
                    cancel();
                    break;

                default :
                    break;
            }
        }
    };




    /**
     * Returns false for every event and bypasses Dialog's default, so outside touches do not
     * cancel through this override.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return false;
    }
}
