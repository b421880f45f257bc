/*
 * Shows the server's application list without the apps already present on the app platform.
 * onCreate attaches an empty AllAppAdapter to the list view and starts one request. When
 * AsyncTaskRequest calls back, the response is cast to RespApplicationList and filtered by AID
 * against MyApplication.subAppList. The result is then handed to the adapter. On failure only a
 * log line is written and the list stays empty.
 */
package com.valrevia.sim.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrevia.sim.MyApplication;
import com.valrevia.sim.R;
import com.valrevia.sim.adapter.AllAppAdapter;
import com.valrevia.sim.bean.appplatform.SubApp;
import com.valrevia.sim.bean.tsm.AppInfo;
import com.valrevia.sim.bean.tsm.request.ReqApplicationList;
import com.valrevia.sim.bean.tsm.response.RespApplicationList;
import com.valrevia.sim.bean.tsm.response.RespResult;
import com.valrevia.sim.business.AsyncTaskRequest;
import com.valrevia.sim.interfaces.IRequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class AllAppActivity extends BaseActivity {
    private static final String TAG = "AllAppActivity";
    private TextView title;
    private ListView lv;
    private AllAppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allappactivity);
        title = findViewById(R.id.common_title);
        title.setText(getResources().getString(R.string.other_appliction));
        lv = findViewById(R.id.lv);
        adapter = new AllAppAdapter(this);
        lv.setAdapter(adapter);
        queryAppList();
    }

    /**
     * 从服务器查询app list
     */
    private void queryAppList() {
        ReqApplicationList reqAppList = new ReqApplicationList(this);
        // Each query asks for page 1 with the same fixed filter values.
        reqAppList.setCommandID("100005");
        reqAppList.setPageNumber("1");
        reqAppList.setPropertyMark("1");
        reqAppList.setListOrder("1");
        reqAppList.setIsDownloaded("2");

        AsyncTaskRequest request = new AsyncTaskRequest(this, new IRequestCallBack() {
            @Override
            public void onCallBack(RespResult respResult) {
                // Code 0 means success; only then is getRespBase cast to RespApplicationList, so
                // no other code reaches the cast.
                if(respResult.getRespCode() == 0){//成功
                    Log.e(TAG,"查询成功");
                    //解析
                    RespApplicationList respApplicationList = (RespApplicationList) respResult.getRespBase();
                    List<AppInfo> appInfoList = respApplicationList.getAppInfoList();
                    //去除已在app平台中的app
                    List<AppInfo> filterAppInfoList = removeAppInAppPlatform(appInfoList, MyApplication.subAppList);
                    //绑定数据
                    adapter.setDatas(filterAppInfoList);
                }else{
                    Log.e(TAG,"查询失败");
                }
            }
        },true,null,"正在查询applist");
        request.execute(reqAppList);
    }

    //回退
    public void callBack(View v) {
        switch (v.getId()) {
            case R.id.common_title_left:
                finish();
                break;
        }
    }

    /**
     * 去除已经在app平台的应用
     * @param appInfos
     * @param subApps
     * @return
     */
    private List<AppInfo> removeAppInAppPlatform(List<AppInfo> appInfos,List<SubApp> subApps){

        // Filters a copy so removals never shift the indexes of the loop over appInfos; a null
        // input gives an empty list.
        List<AppInfo> infos = appInfos == null ? new ArrayList<AppInfo>() : new ArrayList<>(appInfos);
        // If either list is null or empty, the copy is returned unchanged.
        if (appInfos != null && appInfos.size() >= 1 && subApps != null && subApps.size() >= 1) {
            for (int i = 0; i < appInfos.size(); i++) {
                AppInfo info = appInfos.get(i);
                for (int j = 0; j < subApps.size(); j++) {
                    SubApp subApp = subApps.get(j);
                    // Example: server apps with AIDs A, B and C and one platform app with AID B
                    // give back A and C. getAppAID must not be null here, or equals throws a
                    // NullPointerException.
                    if(info.getAppAID().equals(subApp.getAid())){
                        infos.remove(info);
                    }
                }
            }
        }

        return infos;
    }
}
