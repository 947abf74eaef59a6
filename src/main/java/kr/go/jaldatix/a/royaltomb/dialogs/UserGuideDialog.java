/*
 * A translucent menu popup. The buttons start SNSActivity, open two site pages through
 * BrowserLauncher, or close the menu. The download button first asks for confirmation in an
 * AlarmDialog. On yes, both dialogs close and startDownload hands the PDF to DownloadManager,
 * saving it to the public Downloads folder. downloadReceiver matches the completion broadcast to
 * downloadId, opens a successful file, shows a toast and unregisters itself.
 */
package kr.go.jaldatix.a.royaltomb.dialogs;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import kr.go.jaldatix.app.royaltomb.BrowserLauncher;
import kr.go.jaldatix.app.royaltomb.ErrorLogger;
import kr.go.jaldatix.app.royaltomb.R;
import kr.go.jaldatix.app.royaltomb.SNSActivity;

/**
 * Menu popup with SNS, site, Wi-Fi, close and user-guide download buttons. Each download registers
 * the download-complete receiver on the supplied context until that download completes.
 */
public class UserGuideDialog extends Dialog {

    private Context context;
    private Button menuSnsButton;
    private Button menuSiteButton;
    private Button menuWifiButton;
    private Button menuCloseButton;
    private Button downloadButton;
    /**
     * Assigned at the end of onCreate and always equal to this; used by the close button.
     */
    private UserGuideDialog dialogRef;

    DownloadManager downloadManager;
    private DownloadManager.Request request;
    /**
     * -1 means no download is pending. The receiver ignores any completion id that differs and
     * resets this to -1 after handling its own.
     */
    long downloadId = -1;

    /**
     * The last path segment becomes the saved file name.
     */
    private String downloadUrl = "http://m.portal.example/pdf/app_userguide.pdf";

    private String emptyText = "";
    private String emptyText2 = "";
    private String emptyText3 = "";

    private Boolean flagOne = false;
    private Boolean flagTwo = false;

    private View.OnClickListener nullListener = null;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent intent) {
            // A broadcast without the extra yields -1 and is ignored.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (referenceId != -1) {
                if (downloadId == referenceId) {
                    DownloadManager dm = (DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE);

                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(referenceId);

                    Cursor cursor = dm.query(q);

                    int columnLocalUri = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    int columnStatus = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);

                    // If the entry no longer exists, no viewer opens, but the toast and unregister
                    // below still run.
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(columnStatus);
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {

                            String downloadedFileUriString = cursor.getString(columnLocalUri);

                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            viewIntent.setData(Uri.parse(downloadedFileUriString));
                            // The receiver's context may not be an activity, and starting an
                            // activity from a non-activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                c.startActivity(viewIntent);
                            } catch (ActivityNotFoundException activityNotFoundException) {
                                // With no app able to open the file, only a log entry is written
                                // and the toast still appears.
                                ErrorLogger.logError("ActivityNotFoundException", activityNotFoundException);
                            }

                        }
                    }
                    cursor.close();

                    // Shown whenever the id matched, whatever the final status was.
                    Toast.makeText(c, "사용자메뉴얼(app_userguide.pdf) 다운로드가 완료되었습니다.", Toast.LENGTH_SHORT).show();
                    downloadId = -1;
                    // Unregisters on the same context startDownload registered on. Unregistering
                    // on a different context would throw IllegalArgumentException.
                    context.unregisterReceiver(this);
                }
            }
        }
    };

    public UserGuideDialog(Context context) {
        // A platform translucent, no-title theme, unlike the other popups' CustomDialog style.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
        this.downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * With the default URL, the segments are pdf and app_userguide.pdf, so the file is saved as
     * Downloads/app_userguide.pdf.
     */
    public void startDownload() {

        if ("".equals(this.downloadUrl)) return;
        Uri uri = Uri.parse(this.downloadUrl);

        List<String> segments = uri.getPathSegments();



        this.request = new DownloadManager.Request(uri);
        this.request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, segments.get(segments.size() - 1));



        File downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The Downloads directory is created if absent, and the boolean result is not checked.
        downloadsDirectory.mkdirs();


        // The receiver is registered before enqueue so a fast completion broadcast cannot arrive
        // unobserved.
        this.context.registerReceiver(this.downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        downloadId = downloadManager.enqueue(request);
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

        // Sets the enter and exit animation style on the window's current attributes before the
        // content is attached.
        getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
        setCancelable(true);

        setContentView(R.layout.dialog_popup);

        this.menuSnsButton = (Button) findViewById(R.id.menu1);
        this.menuSiteButton = (Button) findViewById(R.id.menu2);
        this.menuWifiButton = (Button) findViewById(R.id.menu3);
        this.menuCloseButton = (Button) findViewById(R.id.menu4);
        this.downloadButton = (Button) findViewById(R.id.menudownload);

        downloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the stored context, so the confirmation is a separate dialog layered over
                // this menu.
                final AlarmDialog dialog = new AlarmDialog(context);
                dialog.setButtonVisibility(true, true);
                dialog.setButtonTexts("확인", "취소");
                dialog.setTitle("다운로드");
                dialog.setContent("서비스가이드를 다운로드 받으시겠습니까?");
                dialog.setButtonListeners(new View.OnClickListener() {

                    // 네를 클릭했을 때 처리.
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        cancel();

                        // Runs after both dialogs are cancelled. startDownload uses the stored
                        // context, which outlives this dialog.
                        startDownload();
                    }
                }, new View.OnClickListener() {

                    // 아니요를 클릭했을 때 처리. (종료시키지않음)
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        menuSnsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getContext().startActivity(new Intent(getContext(), SNSActivity.class));
            }
        });


        menuSiteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BrowserLauncher.openUrl(getOwnerActivity(), "http://m.portal.example/index_site.jsp");
            }
        });


        menuWifiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BrowserLauncher.openUrl(getOwnerActivity(), "http://m.portal.example/html/total_app/mobile_wifi.jsp");
            }
        });


        menuCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dialogRef is set at the end of onCreate, before any click can be delivered, so
                // it is non-null here.
                dialogRef.cancel();
            }
        });


        dialogRef = this;
    }

}
