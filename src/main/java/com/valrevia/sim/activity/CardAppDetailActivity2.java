/*
 * Card application detail screen like CardAppDetailActivity, but it takes its AppInfo from the
 * static MyApplication.appInfoFromMainToNext instead of the intent. Its two action flags come from
 * intent extras and are used as given. The ClientInfo comes from that AppInfo. When either object
 * is null, the screen skips the setup that needs it, and the download button shows a toast instead
 * of starting AsyncCardAppDownload. The logo and a detail image are fetched through
 * AsyncImageLoader, and each one is set on its own view when its callback fires.
 */
package com.valrevia.sim.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valrevia.sim.MyApplication;
import com.valrevia.sim.R;
import com.valrevia.sim.bean.tsm.AppInfo;
import com.valrevia.sim.bean.tsm.ClientInfo;
import com.valrevia.sim.business.AsyncCardAppDownload;
import com.valrevia.sim.business.AsyncImageLoader;
import com.valrevia.sim.interfaces.IAsyncImageLoaderCallBack;

public class CardAppDetailActivity2 extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "CardAppDetailActivity2";
    private static final String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private RelativeLayout back;
    private ImageView appIcon;
    private TextView appName;
    private TextView appTitle;
    private TextView appInfo;
    private ImageView appDetailIcon;

    private Bitmap logoBitmap;

    private ProgressDialog dialog;

    private ClientInfo intentClientInfo;

    boolean isExecApdus = false;
    boolean isDownloadApk = false;
    private AppInfo intentAppInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_app_detail_activity2);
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
        appDetailIcon = findViewById(R.id.card_app_detail_activity_viewpager);

        String titleFormat = getResources().getString(R.string.cardapp_name);
        //判断空指针
        if(intentClientInfo != null){
            appTitle.setText(String.format(titleFormat, intentClientInfo.getClientName()));
            appName.setText(intentClientInfo.getClientName());
            appInfo.setText(intentClientInfo.getUpdateInfo());
        }

        // Two independent loads; either may finish first, and each callback sets only its own
        // view.
        if(intentAppInfo != null){
            AsyncImageLoader.loadImage(intentAppInfo.getAppLogoURL(), new IAsyncImageLoaderCallBack() {
                @Override
                public void afterGetImage(Bitmap bitmap) {
                    appIcon.setImageBitmap(bitmap);
                }
            });
            AsyncImageLoader.loadImage(intentAppInfo.getAppShowURL(), new IAsyncImageLoaderCallBack() {
                @Override
                public void afterGetImage(Bitmap bitmap) {
                    appDetailIcon.setImageBitmap(bitmap);
                }
            });
        }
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

        // The AppInfo comes through a static field, so the caller must set it before starting this
        // screen; if it is null, intentClientInfo stays null too.
        intentAppInfo = MyApplication.appInfoFromMainToNext;
        if(intentAppInfo != null){
            intentClientInfo = intentAppInfo.getClientInfo();
        }


        // Unlike CardAppDetailActivity, these extras already mean "needs doing" and are not
        // inverted; a missing extra passes false.
        isExecApdus = i.getBooleanExtra("intent_is_need_exec_apdu",false);


        isDownloadApk = i.getBooleanExtra("intent_is_need_download_apk",false);
    }

    /**
     * 点击一键下载，启动下载任务
     * @param v
     */
    public void clickDownloadApp(View v) {
        // Created once per screen and reused on later clicks; the back key cannot dismiss it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
        }
        Log.e(TAG,"点击一键下载");
        Log.e(TAG,"isDownloadApk:"+isDownloadApk+"--isExecApdus:"+isExecApdus);
        // Without a ClientInfo there is nothing to hand to the task, so a toast reports the bad
        // server data instead.
        if(intentClientInfo != null){
            AsyncCardAppDownload asyncCardAppDownload = new AsyncCardAppDownload(this, intentClientInfo,isExecApdus,isDownloadApk, dialog,null,60);
            asyncCardAppDownload.exec();
        }else{
            Toast.makeText(this,"服务器数据错误,不能执行下载任务",Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing so its window does not outlive the activity.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
