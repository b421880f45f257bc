/*
 * Detail screen for one card application. It reads a ClientInfo and two status flags from the
 * launching intent and shows the client name in the title and body. The download button then runs
 * AsyncCardAppDownload. The flags arrive as "finished" markers and are inverted into "still
 * needed" flags before they are passed to the task. getIntentArgs must run before initView,
 * because initView dereferences the ClientInfo.
 */
package com.valrevia.sim.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevia.sim.R;
import com.valrevia.sim.bean.tsm.ClientInfo;
import com.valrevia.sim.business.AsyncCardAppDownload;

public class CardAppDetailActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "CardAppDetailActivity";
    private static final String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private RelativeLayout back;
    private ImageView appIcon;
    private TextView appName;
    private TextView appTitle;
    private TextView appInfo;
    private ProgressDialog dialog;
    private String intentAppName;
    private String intentAppInfo;
    private String intentAppAid;
    private String intentAppDownloadUrl;
    private String intentAppIconCacheKey;
    private String intentAppMark;
    private ClientInfo intentClientInfo;
    /**
     * True when APDUs still have to be run; the values here are overwritten by getIntentArgs.
     */
    boolean isExecApdus = false;
    boolean isDownloadApk = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_app_detail_activity);
        getIntentArgs();
        initView();
        initLister();
    }

    private void initView(){
        back = findViewById(R.id.common_title_left);
        appTitle = findViewById(R.id.common_title);
        appIcon = findViewById(R.id.iv_card_app_detail);
        appName = findViewById(R.id.tv_card_app_name);
        appInfo = findViewById(R.id.tv_app_info);

        String titleFormat = getResources().getString(R.string.cardapp_name);
        // Requires intent_object to hold a ClientInfo; without it this line throws a
        // NullPointerException during onCreate.
        appTitle.setText(String.format(titleFormat, intentClientInfo.getClientName()));
        appName.setText(intentClientInfo.getClientName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_title_left:
                finish();
                break;
            default:
                break;
        }
    }
    public void initLister(){
        back.setOnClickListener(this);
    }

    private void getIntentArgs(){
        Intent i = getIntent();

        intentAppName = i.getStringExtra("intent_app_name");
        intentAppInfo = i.getStringExtra("intent_app_info");
        intentAppDownloadUrl = i.getStringExtra("intent_app_download_url");
        intentAppMark = i.getStringExtra("intent_app_mark");
        intentClientInfo =(ClientInfo) i.getSerializableExtra("intent_object");

        // Inverted: a missing extra reads as false, so by default both APDU execution and the APK
        // download are requested. Example: intent_is_apdu_finish=true gives isExecApdus=false.
        isExecApdus = !i.getBooleanExtra("intent_is_apdu_finish",false);

        isDownloadApk = !i.getBooleanExtra("intent_is_apk_finish",false);
    }

    /**
     * 点击一键下载，启动下载任务
     * @param v
     */
    public void clickDownloadApp(View v) {
        // The dialog is created once and reused on later clicks; setCancelable(false) keeps the
        // back key from dismissing it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
        }
        Log.e(TAG,"点击一键下载");
        Log.e(TAG,"isDownloadApk:"+isDownloadApk+"--isExecApdus:"+isExecApdus);

        // Each click builds a new task with the same flags, which nothing here changes, so a
        // second click requests the same work again.
        AsyncCardAppDownload asyncCardAppDownload = new AsyncCardAppDownload(this, intentClientInfo,isExecApdus,isDownloadApk, dialog,null,60);
        asyncCardAppDownload.exec();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the activity goes away, so its window
        // does not leak.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
