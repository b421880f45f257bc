/*
 * Main screen of a SIM card-app client: it locates the device's city, fetches that city's sub-app
 * list from the app platform, and shows the two highest-weighted sub-apps in the top slots and the
 * rest in a grid. Tapping an entry logs in, queries the card's application list for the entry's
 * AID, checks whether the client APK is installed and current, and then either launches it
 * directly or opens CardAppDetailActivity2 to finish the setup. Long-pressing an entry asks for
 * confirmation, deletes the card application and uninstalls its APK. Separately, APDU commands
 * arriving by broadcast are run through SEBusiness and the result is handed back through the bound
 * ResultService. The lists, city and Bluetooth flag live in static fields of MyApplication, shared
 * with other screens. The top list must always be built before the bottom list, because the bottom
 * list is derived by removing the top entries.
 */
package com.valrevia.sim.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valrevia.sim.MyApplication;
import com.valrevia.sim.R;
import com.valrevia.sim.adapter.MainActivityAdapter2;
import com.valrevia.sim.aidl.NationResult;
import com.valrevia.sim.aidl.ResultService;
import com.valrevia.sim.bean.CityAndCode;
import com.valrevia.sim.bean.appplatform.SubApp;
import com.valrevia.sim.bean.appplatform.request.ReqGetLatestSubAppVersion;
import com.valrevia.sim.bean.appplatform.request.ReqQueryAppList;
import com.valrevia.sim.bean.appplatform.response.RespGetLatestSubAppVersion;
import com.valrevia.sim.bean.appplatform.response.RespQueryAppList;
import com.valrevia.sim.bean.tsm.AppInfo;
import com.valrevia.sim.bean.tsm.ClientInfo;
import com.valrevia.sim.bean.tsm.request.ReqApplicationList;
import com.valrevia.sim.bean.tsm.request.ReqBase;
import com.valrevia.sim.bean.tsm.request.ReqLoginOrRegister;
import com.valrevia.sim.bean.tsm.response.RespApplicationList;
import com.valrevia.sim.bean.tsm.response.RespBase;
import com.valrevia.sim.bean.tsm.response.RespResult;
import com.valrevia.sim.business.ApkInstallOrUninstall;
import com.valrevia.sim.business.AsyncImageLoader;
import com.valrevia.sim.business.AsyncTaskApdusRequest;
import com.valrevia.sim.business.AsyncTaskRequest;
import com.valrevia.sim.database.ClientInfoDao;
import com.valrevia.sim.database.DaoMaster;
import com.valrevia.sim.database.DaoSession;
import com.valrevia.sim.interfaces.IAsyncImageLoaderCallBack;
import com.valrevia.sim.interfaces.ICallBack;
import com.valrevia.sim.interfaces.IRequestCallBack;
import com.valrevia.sim.sms.SEBusiness;
import com.valrevia.sim.util.AppUtils;
import com.valrevia.sim.util.HttpUtils;
import com.valrevia.sim.util.ReflectUtils;
import com.valrevia.sim.util.SimCardManaDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the title-bar buttons, both top slots (click and long-click) and
 * the grid items (click and long-click).
 */
public class MainActivity2 extends BaseActivity implements View.OnClickListener,
        View.OnLongClickListener,AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = "MainActivity2";

    /**
     * Base for every app-platform request and icon URL; paths such as "app-admin/..." are appended
     * with no separator, so the value must end with a slash.
     */
    private static final String APP_URL = "http://app-platform.example:6621/";

    private TextView tvTitle;
    private RelativeLayout myRela;
    private RelativeLayout blueStateRela;
    private ImageView buleStateIV;

    private RelativeLayout appLeft;
    private RelativeLayout appRight;
    private ImageView ivTopLeft;
    private ImageView ivTopRight;
    private TextView tvTopLeft;
    private TextView tvTopRight;

    private GridView gridView;
    private MainActivityAdapter2 mAdapter;


    private Intent intent;
    /**
     * AIDL proxy to ResultService; it is null until onServiceConnected runs and again after a
     * disconnect, and ApduCommandReceiver skips forwarding while it is null.
     */
    private NationResult card;
    private ApduCommandReceiver receiver;
    private ServiceConnection resultConn;


    /**
     * Last "sim_state" value received by BlueStateBroadCast; -1 when the extra was absent.
     */
    private int state;
    private BlueStateBroadCast broad;
    private SEBusiness mSEBusiness;
    /**
     * Static, so it outlives this activity instance and always holds the most recent APDU
     * response, even when no service was connected to receive it.
     */
    private static String result = null;

    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private ClientInfoDao clientInfoDao;
    /**
     * Opened over the whole client-info table in dbInit; closed, together with db, in onDestroy.
     */
    private Cursor cursor;

    /**
     * The application-list callback fills this and the next three fields for the entry whose AID
     * matches the tapped one; the launch thread reads them afterwards.
     */
    private AppInfo appInfo;
    private ClientInfo clientInfo;
    private String appPackageName;
    private String cardAppActivityName;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper so that the worker threads used for HTTP can post view updates and
     * toasts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set once a list response parses with code 0; the location callback checks it so that the
     * list is not requested again after a success.
     */
    private boolean isQuerySubApplistSuccess=false;
    /**
     * True when the matched card application reports status "1"; when false, the detail screen is
     * told APDUs still need to run.
     */
    private boolean isApdusExecFinish=false;
    /**
     * Whether the client APK is installed locally; forced to false when a newer version exists, so
     * that the detail screen downloads it again.
     */
    private boolean isExistApp=false;
    private boolean isSubAppNeedUpdate=false;
    private boolean isExistSubApp=false;

    /**
     * Negative sentinels let the two top slots share the id parameter of login and
     * isApdusExecFinish with grid positions, which are always 0 or greater.
     */
    private static final int TOP_LEFT_POSITION=-2;
    private static final int TOP_RIGHT_POSITION=-1;

    /**
     * initView binds ResultService and registers the APDU receiver, and initLocation starts the
     * fix whose callback triggers the sub-app query. Any city cached in MyApplication is shown
     * until the new fix replaces it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_main2);
        mSEBusiness= SEBusiness.getInstance(this);

        initView();
        dbInit();
        initLocation();



        if(MyApplication.cityAndCode!=null&&MyApplication.cityAndCode.cityName!=null){
            tvTitle.setText(MyApplication.cityAndCode.cityName);
        }

        bindBroad();
        // Created once and non-cancelable; the delete flows reuse this same dialog and pass it to
        // AsyncTaskApdusRequest.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        ivTopLeft = findViewById(R.id.main_fragment_rr_icon);
        ivTopRight = findViewById(R.id.main_fragment_rr_icon2);
        tvTopLeft = findViewById(R.id.main_fragment_rr_name);
        tvTopRight = findViewById(R.id.main_fragment_rr_name2);

        gridView = findViewById(R.id.new_main_gridview);


        // BIND_AUTO_CREATE starts ResultService if it is not already running; the binding is
        // released in onDestroy.
        intent = new Intent(MainActivity2.this, ResultService.class);
        resultConn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                card = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                card = NationResult.Stub.asInterface(service);
            }
        };
        bindService(intent, resultConn, BIND_AUTO_CREATE);

        //绑定广播，只收持有签名级权限的应用（同一开发者的卡应用客户端）发来的指令
        IntentFilter filter = new IntentFilter("com.service");
        // The priority only affects ordering when the "com.service" action is sent as an ordered
        // broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        receiver = new ApduCommandReceiver();
        registerReceiver(receiver, filter, "com.valrevia.sim.permission.EXEC_APDU", null);

        // The adapter keeps a reference to the grid and owns a task that onDestroy cancels.
        mAdapter = new MainActivityAdapter2(MainActivity2.this, gridView);
        gridView.setAdapter(mAdapter);

        myRela = findViewById(R.id.common_main_title_left);
        myRela.setOnClickListener(MainActivity2.this);//菜单

        blueStateRela = findViewById(R.id.common_main_title_right);
        blueStateRela.setOnClickListener(MainActivity2.this);

        buleStateIV = findViewById(R.id.common_main_title_right_image);
        blueStateRela.setOnClickListener(MainActivity2.this);


        // Only the initial icon comes from the static flag; later changes arrive through
        // BlueStateBroadCast.
        if (MyApplication.isBleConnected) {
            buleStateIV.setImageResource(R.drawable.bt_on);
        } else {
            buleStateIV.setImageResource(R.drawable.bt_off);
        }


        // The top slots open the app on a click and offer deletion on a long-click; the grid gets
        // the same pair of listeners below.
        appLeft = findViewById(R.id.new_main_app_left);
        appLeft.setOnClickListener(this);
        appLeft.setOnLongClickListener(this);


        appRight = findViewById(R.id.new_main_app_right);
        appRight.setOnClickListener(this);
        appRight.setOnLongClickListener(this);

        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

    }

    /**
     * The request interval is 5000 ms, but the listener stops the client on the first fix, so in
     * practice a single location is delivered.
     */
    private void initLocation() {
        //百度定位
        final LocationClient locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps


        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setCoorType("bd09ll"); // 设置坐标类型

        // 设置发起定位请求的间隔时间为5000ms
        option.setScanSpan(5000);

        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // cityAndCode is replaced before querySubAppList runs, because that query reads
                // cityCode from it.
                tvTitle.setText(location.getCity());
                MyApplication.cityAndCode = new CityAndCode();
                MyApplication.cityAndCode.cityName = location.getCity();
                MyApplication.cityAndCode.cityCode = location.getCityCode();
                locationClient.stop();

                if(!isQuerySubApplistSuccess){
                    querySubAppList();
                }
            }
        });
        locationClient.start();
    }

    /**
     * greenDAO setup over the database "card_db"; getWritableDatabase creates the schema on first
     * use.
     */
    private void dbInit() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "card_db", null); //创建数据库
        db = helper.getWritableDatabase();

        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        clientInfoDao = daoSession.getClientInfoDao();
        cursor = db.query(clientInfoDao.getTablename(), clientInfoDao.getAllColumns(), null, null, null, null, null);

    }

    /**
     * Listens for "btsim_state" broadcasts that carry the Bluetooth SIM connection state.
     */
    private void bindBroad() {//监听蓝牙连接
        IntentFilter inf = new IntentFilter("btsim_state");
        broad = new BlueStateBroadCast();
        registerReceiver(broad, inf);
    }

    /**
     * Shows SimCardManaDialog as a full-width sheet pinned to the bottom with the dialogAnim
     * animation; the window width is applied after show().
     */
    public void getPhoneDialog() {// 底部弹出框
        SimCardManaDialog simCardDialog = new SimCardManaDialog(MainActivity2.this, R.style.sim_card_mana_style);
        Window dialogWindow = simCardDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);

       simCardDialog.show();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }



    @Override
    public void onClick(View v) {
        switch ( v.getId()){
            case R.id.common_main_title_left:
                startActivity(new Intent(this, MyActivity.class));
                break;
            case R.id.common_main_title_right:
                // The dialog is offered only while Bluetooth is disconnected; tapping the icon
                // while connected does nothing.
                if (!MyApplication.isBleConnected) {
                    getPhoneDialog();
                }
                break;

            // The network check comes first, then Bluetooth; login runs only when both pass, and
            // only the first failure is reported.
            case R.id.new_main_app_left:
                if (!AppUtils.isNetWorkAvailable(this)) {
                    Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
                } else if (MyApplication.isBleConnected) {
                    //--------------------------------蓝牙连接 情况下  点击有效---------------------
                    login(this,TOP_LEFT_POSITION);
                }else{
                    Toast.makeText(this,"蓝牙连接失败",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.new_main_app_right:
                if (!AppUtils.isNetWorkAvailable(this)) {
                    Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
                } else if (MyApplication.isBleConnected) {
                    //--------------------------------蓝牙连接 情况下  点击有效---------------------
                    login(MainActivity2.this,TOP_RIGHT_POSITION);
                }else{
                    Toast.makeText(MainActivity2.this,"蓝牙连接失败",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * The last grid cell is treated as the entry to AllAppActivity; every other position is used
     * as an index into MyApplication.bottomSubAppList when it is passed on to login.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(position==mAdapter.getCount()-1){
            Log.e(TAG,"点击了");
            Intent i=new Intent(this,AllAppActivity.class);
            startActivity(i);
        }else{
            if (!AppUtils.isNetWorkAvailable(this)) {
                Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            } else if (!MyApplication.isBleConnected) {
                //--------------------------------蓝牙连接 情况下  点击有效---------------------
                Toast.makeText(this, "蓝牙连接失败", Toast.LENGTH_LONG).show();
            } else  {
                login(MainActivity2.this,position);
            }
        }
    }


    /**
     * Only the title icon changes here; MyApplication.isBleConnected, which the click handlers
     * check, is not updated by this receiver.
     */
    class BlueStateBroadCast extends BroadcastReceiver { // 监听蓝牙连接状态
        @Override
        public void onReceive(Context context, Intent data) {
            state = data.getIntExtra("sim_state", -1);
            Log.e(">>>>state", state + "");
            // Both disconnect codes show the "off" icon; unknown codes, including -1, leave the
            // icon as it is.
            switch (state) {
                case SEBusiness.BLE_CONNECT_SUCCESS:
                    buleStateIV.setImageResource(R.drawable.bt_on);
                    break;
                case SEBusiness.BLE_DISCONNECT_CONNECT:
                    buleStateIV.setImageResource(R.drawable.bt_off);
                    break;
                case SEBusiness.BLE_DISCONNECTED:
                    buleStateIV.setImageResource(R.drawable.bt_off);
                    break;
                default:
                    break;
            }

        }

    }
    /**
     * Dismisses any visible progress dialog before the window goes away, then undoes in turn each
     * receiver, binding, cursor, database and adapter task that onCreate set up.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        unregisterReceiver(receiver);
        unregisterReceiver(broad);
        unbindService(resultConn);
        cursor.close();
        db.close();
        mAdapter.cancelTask();
        super.onDestroy();
    }
    /**
     * Takes the APDU from the "data" extra, executes it synchronously on the main thread through
     * SEBusiness, and passes the response to ResultService through the AIDL proxy.
     */
    class ApduCommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("--mybroacast--", intent.getStringExtra("data"));
            String apduCommand = intent.getStringExtra("data");
            result = mSEBusiness.executeApdu(apduCommand);
            try {
                if (card == null) {
                    return;
                }
                // A RemoteException from the service is only printed, so the caller simply
                // receives no result.
                card.setResult(result);
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            Log.e("----323232414214214124124214----", result + "");
        }

    }

    /**
     * Sends login command "100001" through AsyncTaskRequest with a "登录中" progress display; id is
     * passed unchanged to isApdusExecFinish. respCode 0 means the call completed, and only the
     * status code "000000" counts as success.
     */
    private void login(Context context,final int id){
        ReqLoginOrRegister reqLogin = new ReqLoginOrRegister(context);
        reqLogin.setCommandID("100001");
        new AsyncTaskRequest(context, new IRequestCallBack() {
            @Override
            public void onCallBack(RespResult respResult) {
                if (respResult.getRespCode() == 0) {
                    RespBase respBase = respResult.getRespBase();
                    String statusCode = respBase.getExecStatus().getStatusCode();

                    if ("000000".equals(statusCode)) {
                        Log.e(TAG, "登录成功");
                        isApdusExecFinish(id);

                    } else {
                        String failStr=respBase.getExecStatus().getStatusDescription();
                        Toast.makeText(MainActivity2.this, failStr+"", Toast.LENGTH_SHORT).show();

                        Log.e(TAG, "登录失败:" + failStr);
                    }

                } else {
                    String failStr = respResult.getRespFailureMsg();
                    // A failure message that mentions "SEID" is shown as "未查询到蓝牙SIM卡"; any other
                    // failure, including an empty message, becomes the generic "登录失败".
                    String showFailStr=!TextUtils.isEmpty(failStr)&&failStr.contains("SEID")?"未查询到蓝牙SIM卡":"登录失败";
                    Toast.makeText(MainActivity2.this, showFailStr, Toast.LENGTH_SHORT).show();

                    Log.e(TAG, "登录失败:" + failStr);

                }

            }
        }, true, null, "登录中").execute(reqLogin);
    }


    /**
     * Requests page 1, with up to 100 entries and type "1", for the located city; the blocking
     * POST runs on a plain Thread. A null or empty response, a parse exception or a non-zero code
     * leaves isQuerySubApplistSuccess false and the UI unchanged.
     */
    private void querySubAppList() {

        ReqQueryAppList reqQueryAppList = new ReqQueryAppList();
        reqQueryAppList.setCityCode(MyApplication.cityAndCode.cityCode);
        reqQueryAppList.setPageIndex("1");
        reqQueryAppList.setPageSize("100");
        reqQueryAppList.setType("1");
        final String reqStr = ReflectUtils.getPostStr(reqQueryAppList);
        Log.e(TAG,reqStr);

        final HttpUtils http = new HttpUtils();

        new Thread() {
            @Override
            public void run() {
                String respStr =http.execPost(APP_URL + "app-admin/app/appManage/queryAppList.do", reqStr);
                if (!TextUtils.isEmpty(respStr)) {
                    Log.e(TAG, respStr);
                    RespQueryAppList respQueryAppList;
                    try {
                        respQueryAppList = JSON.parseObject(respStr, RespQueryAppList.class);
                    } catch (Exception e) {
                      return;
                    }

                    if (respQueryAppList != null && respQueryAppList.getCode() == 0) {
                        isQuerySubApplistSuccess=true;
                        MyApplication.subAppList = respQueryAppList.getResult().getAppList();

                        // Order matters: getButtomSubApps subtracts MyApplication.topSubAppList,
                        // so the top list must be stored first.
                        MyApplication.topSubAppList = getTopSubApps();
                        initTopSubApps();

                        MyApplication.bottomSubAppList=getButtomSubApps();
                        initButtomSubApps();
                    }
                }
            }
        }.start();
    }

    /**
     * Two linear passes pick the highest and second-highest weight. The strict ">" keeps the
     * earliest entry on ties, and the second pass skips the first pick by identity. Example:
     * weights [3, 7, 7, 1] give index 1 and then index 2. Returns null for a null or empty list.
     */
    private List<SubApp> getTopSubApps(){
        if (MyApplication.subAppList == null || MyApplication.subAppList.size() < 1) {
            return null;
        }

        List<SubApp> topSubAppLists=new ArrayList<SubApp>();
        //得到第一个最大的
        SubApp firstTopSubApp = MyApplication.subAppList.get(0);
        for (int i = 1; i < MyApplication.subAppList.size(); i++) {
            SubApp subAppTmp = MyApplication.subAppList.get(i);
            if (subAppTmp.getWeight() > firstTopSubApp.getWeight()) {
                firstTopSubApp = subAppTmp;
            }
        }

        topSubAppLists.add(firstTopSubApp);
        //得到第二个次大的
        SubApp secondTopSubApp = null;
        for (int i = 0; i < MyApplication.subAppList.size(); i++) {
            SubApp subAppTmp = MyApplication.subAppList.get(i);
            if (subAppTmp != firstTopSubApp && (secondTopSubApp == null || subAppTmp.getWeight() > secondTopSubApp.getWeight())) {
                secondTopSubApp = subAppTmp;
            }
        }
        topSubAppLists.add( secondTopSubApp);

        // With a single app the second pass finds nothing and adds null, so that slot is removed
        // and the result holds one element.
        if(MyApplication.subAppList.size()==1){
            topSubAppLists.remove(1);
        }
        return topSubAppLists;

    }


    /**
     * Entry 0 fills the left slot and entry 1 the right; any further entries are ignored. Names
     * are posted to the main thread, while icons go through AsyncImageLoader and are applied only
     * when the bitmap is non-null.
     */
    private void initTopSubApps() {
        if (MyApplication.topSubAppList == null || MyApplication.topSubAppList.size() < 1) {
            return;
        }

        for (int i = 0; i < MyApplication.topSubAppList.size(); i++) {
            final SubApp subApp = MyApplication.topSubAppList.get(i);

            // The icon path from the server is appended directly after "app-admin", so it is
            // expected to begin with a slash.
            String iconUrl = APP_URL + "app-admin" + subApp.getIconUrl();


            if (i == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvTopLeft.setText(subApp.getName());
                    }
                });

                AsyncImageLoader.loadImage(iconUrl, new IAsyncImageLoaderCallBack() {
                    @Override
                    public void afterGetImage(Bitmap b) {
                        if (b != null) {
                            ivTopLeft.setImageBitmap(b);
                        }
                    }
                });
            }
            if (i == 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvTopRight.setText(subApp.getName());
                    }
                });

                AsyncImageLoader.loadImage(iconUrl, new IAsyncImageLoaderCallBack() {
                    @Override
                    public void afterGetImage(Bitmap b) {
                        if (b != null) {
                            ivTopRight.setImageBitmap(b);
                        }
                    }
                });
            }

        }

    }


    /**
     * Copies the full list and removes the top entries through List.removeAll, which matches by
     * equals(); returns null when there is no list.
     */
    private List<SubApp> getButtomSubApps(){
        List<SubApp> buttomSubAppLists = null;
        if (MyApplication.subAppList != null && MyApplication.subAppList.size() >= 1) {
            buttomSubAppLists = new ArrayList<SubApp>(MyApplication.subAppList);
            buttomSubAppLists.removeAll(MyApplication.topSubAppList);
        }

        return buttomSubAppLists;
    }

    /**
     * The adapter data is set on the main thread; grid positions then line up with
     * bottomSubAppList indexes, which the click and long-click handlers rely on.
     */
    private void initButtomSubApps(){
        if (mAdapter != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (MyApplication.bottomSubAppList != null) {
                        mAdapter.setDatas(MyApplication.bottomSubAppList);
                    }
                }
            });
        }
    }


    /**
     * Despite its name, this resolves the tapped entry's AID (sentinels map to the top slots,
     * other ids to bottomSubAppList) and queries the card application list with command "100005".
     * It returns silently when the slot is empty or the AID is empty. The callback then decides
     * between launching the installed client and opening the detail screen.
     */
    private void isApdusExecFinish(final int id) {
        ReqApplicationList reqAppList = new ReqApplicationList(this);
        reqAppList.setCommandID("100005");
        reqAppList.setPageNumber("1");
        reqAppList.setPropertyMark("1");
        reqAppList.setListOrder("1");
        reqAppList.setIsDownloaded("2");

        String appAid;
        if(id==TOP_LEFT_POSITION){
            if (MyApplication.topSubAppList == null || MyApplication.topSubAppList.size() < 1) return;
            appAid = MyApplication.topSubAppList.get(0).getAid();
        }else if(id==TOP_RIGHT_POSITION){
            if (MyApplication.topSubAppList == null || MyApplication.topSubAppList.size() < 2) return;
            appAid = MyApplication.topSubAppList.get(1).getAid();
        } else{
            appAid = MyApplication.bottomSubAppList.get(id).getAid();
        }



        if (TextUtils.isEmpty(appAid)) return;

        final String subAppAid = appAid;

        new AsyncTaskRequest(this, new IRequestCallBack() {
            @Override
            public void onCallBack(RespResult respResult) {
                if (respResult.getRespCode() == 0) {
                    Log.e(TAG, "查询成功");
                    RespApplicationList respApplicationList = (RespApplicationList) respResult.getRespBase();
                    List<AppInfo> appInfoList = respApplicationList.getAppInfoList();
                    // Stored globally even when it is null; findPackageNameByAid reads it, and in
                    // this class it is filled only here.
                    MyApplication.appInfoList = appInfoList;
                    if (appInfoList == null) return;

                    // Reset before scanning so that values from an earlier tap cannot leak into
                    // this one; if several entries share the AID, the last one wins.
                    appPackageName = null;
                    cardAppActivityName = null;
                    isApdusExecFinish = false;
                    isExistSubApp=false;
                    for (int i = 0; i < appInfoList.size(); i++) {
                        AppInfo appInfo = appInfoList.get(i);

                        if (subAppAid.equals(appInfo.getAppAID())) {
                            isExistSubApp=true;
                            MainActivity2.this.appInfo=appInfo;
                            clientInfo = appInfo.getClientInfo();
                            appPackageName = clientInfo.getClientPackageName();
                            cardAppActivityName = clientInfo.getClientClassName();

                            isApdusExecFinish = appInfo.getAppStatus().equals("1");

                        }
                    }
                } else {
                    Log.e(TAG, "查询失败");
                    isExistSubApp=false;
                }

                // A failed query or an AID with no match ends in the "暂未开通" toast, posted to the
                // main thread.
                if(!isExistSubApp){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity2.this,"暂未开通",Toast.LENGTH_SHORT).show();
                        }

                    });
                }else {
                    //根据 packageName 查询本地安装的APK 是否已安装
                    isExistApp = AppUtils.isAppInstalled(MainActivity2.this, appPackageName);

                    // checkSubAppVersion makes a blocking HTTP call, so the version check and the
                    // launch decision run on a new thread.
                    new Thread() {
                        public void run() {
                            checkSubAppVersion(subAppAid,appPackageName,findSubAppCodeByAppAid(subAppAid));
                            if(isExistApp&&isSubAppNeedUpdate){
                                isExistApp=false;
                            }

                            Intent i;
                            // Example: the APDUs are done and the APK is installed but outdated,
                            // so isExistApp becomes false and the detail screen opens with
                            // need_exec_apdu=false and need_download_apk=true. Only when both are
                            // done is the client activity started directly, in a new task.
                            if (isApdusExecFinish && isExistApp) {
                                i = new Intent();
                                ComponentName componentName = new ComponentName(appPackageName, cardAppActivityName);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.setComponent(componentName);
                            } else {
                                i = new Intent(MainActivity2.this, CardAppDetailActivity2.class);
                                i.putExtra("intent_is_need_exec_apdu", !isApdusExecFinish);
                                i.putExtra("intent_is_need_download_apk", !isExistApp);
                                // The matched AppInfo is handed to the detail screen through a
                                // static field rather than as an intent extra.
                                MyApplication.appInfoFromMainToNext = MainActivity2.this.appInfo;
                            }
                            startActivity(i);
                        }

                    }.start();
                }
            }

        }, true, null, "正在查询applist").execute(reqAppList);
    }


    /**
     * Blocking; it must not run on the main thread. The flag is cleared first, so any early return
     * or failure means no update is needed.
     */
    private void checkSubAppVersion(String appAid,String packageName,String appCode){
        isSubAppNeedUpdate=false;
        if(TextUtils.isEmpty(appAid)|| TextUtils.isEmpty(appCode)||TextUtils.isEmpty(packageName)) return;

        ReqGetLatestSubAppVersion reqGetLatestSubAppVersion = new ReqGetLatestSubAppVersion();
        reqGetLatestSubAppVersion.setAid(appAid);
        reqGetLatestSubAppVersion.setCode(appCode);
        reqGetLatestSubAppVersion.setType("1");
        String reqStr = ReflectUtils.getPostStr(reqGetLatestSubAppVersion);
        Log.e(TAG,reqStr);
        HttpUtils http=new HttpUtils();
        String respStr = http.execPost(APP_URL + "app-admin/app/appManage/getLatestSubAppVersion.do", reqStr);
        if (!TextUtils.isEmpty(respStr)) {
            Log.e(TAG, respStr);
            RespGetLatestSubAppVersion respGetLatestSubAppVersion;
            try {
                respGetLatestSubAppVersion = JSON.parseObject(respStr, RespGetLatestSubAppVersion.class);
            } catch (Exception e) {
                isSubAppNeedUpdate=false;
                return;
            }
            if (respGetLatestSubAppVersion.getCode() == 0) {
                String newestVersion = respGetLatestSubAppVersion.getResult().getVersion();
                if (!TextUtils.isEmpty(newestVersion)) {
                    // The version string is split on "&" and the first part is read as an integer
                    // version code. Example: "12&x" against installed code 10 gives an update; a
                    // non-numeric first part gives none.
                    String[] versionParts = newestVersion.split("&");
                    int versionCode;
                    try {
                        versionCode = Integer.parseInt(versionParts[0]);
                    } catch (Exception e) {
                        isSubAppNeedUpdate=false;
                        return;
                    }
                    int currentVersion = AppUtils.getAppVersionCode(MainActivity2.this,packageName);
                    isSubAppNeedUpdate = versionCode > currentVersion;
                }
            }
        }
    }

    /**
     * Linear search that returns the code of the first sub-app with an equal AID, or null when the
     * list is empty or nothing matches.
     */
    private String findSubAppCodeByAppAid(String appAid){
        String appCode=null;
        if(MyApplication.subAppList==null||MyApplication.subAppList.size()<=0){
            return appCode;
        }

        for(int i=0;i<MyApplication.subAppList.size();i++){
            SubApp subApp=MyApplication.subAppList.get(i);
            if(appAid.equals(subApp.getAid())){
                appCode=subApp.getCode();
                return  appCode;
            }
        }

        return appCode;
    }

    /**
     * topIndex is 0 for the left slot and 1 for any other view; an empty slot consumes the
     * long-press and does nothing. Returning true on every path keeps the click handler from
     * firing as well.
     */
    @Override
    public boolean onLongClick(final View v) {
        int topIndex = v.getId() == R.id.new_main_app_left ? 0 : 1;
        if (MyApplication.topSubAppList == null || MyApplication.topSubAppList.size() <= topIndex) return true;//该位置还没有应用
        if (!AppUtils.isNetWorkAvailable(this)) {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            return true;
        } else if (MyApplication.isBleConnected) {
            new AlertDialog.Builder(this)
                    .setMessage("是否删除？")
                    .setCancelable(false)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(MainActivity2.this);
                            }
                            progressDialog.show();
                            String appAid = "";
                            String packageName="";
                            if (v.getId() == R.id.new_main_app_left) {
                                appAid = MyApplication.topSubAppList.get(0).getAid();
                                packageName = findPackageNameByAid(appAid);
                            }
                            if (v.getId() == R.id.new_main_app_right) {
                                appAid = MyApplication.topSubAppList.get(1).getAid();
                                packageName = findPackageNameByAid(appAid);
                            }
                            final String packageNameToUninstall = packageName;
                            // Deletion command "100102" goes to the card for this AID; only when
                            // the callback reports true is the local APK uninstalled.
                            new AsyncTaskApdusRequest(MainActivity2.this, "100102", appAid, new ICallBack() {
                                @Override
                                public void onCallBack(Object... objects) {
                                    Boolean deleted = (Boolean) objects[0];
                                    if (deleted) {
                                        ApkInstallOrUninstall.uninstallApp(MainActivity2.this, packageNameToUninstall);
                                        Toast.makeText(MainActivity2.this, "删除成功", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(MainActivity2.this, "删除失败", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, progressDialog, false, true, -1).execute();
                        }
                    })
                    .setNegativeButton("否", null)
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("蓝牙未连接,无法删除")
                    .setCancelable(false)
                    .setNegativeButton("关闭", null)
                    .show();

        }
        return true;
    }

    /**
     * Same confirm-and-delete flow as onLongClick, with position used as an index into
     * MyApplication.bottomSubAppList.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (!AppUtils.isNetWorkAvailable(this)) {
            Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            return true;
        } else if (MyApplication.isBleConnected) {
            new AlertDialog.Builder(this)
                    .setMessage("是否删除？")
                    .setCancelable(false)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(MainActivity2.this);
                            }
                            progressDialog.show();
                            String appAid = MyApplication.bottomSubAppList.get(position).getAid();
                            // The package name comes from MyApplication.appInfoList, which is null
                            // until an application-list query has run; in that case null is passed
                            // to uninstallApp.
                            final String packageNameToUninstall = findPackageNameByAid(appAid);
                            new AsyncTaskApdusRequest(MainActivity2.this, "100102", appAid, new ICallBack() {
                                @Override
                                public void onCallBack(Object... objects) {
                                    Boolean deleted = (Boolean) objects[0];
                                    if (deleted) {
                                        ApkInstallOrUninstall.uninstallApp(MainActivity2.this, packageNameToUninstall);
                                        Toast.makeText(MainActivity2.this, "删除成功", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(MainActivity2.this, "删除失败", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, progressDialog, false, true, -1).execute();
                        }
                    })
                    .setNegativeButton("否", null)
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("蓝牙未连接,无法删除")
                    .setCancelable(false)
                    .setNegativeButton("关闭", null)
                    .show();

        }
        return true;
    }


    /**
     * Matches the AID recorded in each entry's ClientInfo, not the one on AppInfo, and returns the
     * first matching package name, or null for an empty AID, a missing list or no match.
     */
    private String findPackageNameByAid(String aid) {
        String packageName = null;

        if (TextUtils.isEmpty(aid) || MyApplication.appInfoList == null || MyApplication.appInfoList.size() < 1) {
            return packageName;
        }

        for (int i = 0; i < MyApplication.appInfoList.size(); i++) {
            AppInfo appInfo = MyApplication.appInfoList.get(i);
            ClientInfo clientInfo = appInfo.getClientInfo();
            if (aid.equals(clientInfo.getAppAID())) {
                packageName = clientInfo.getClientPackageName();
                break;
            }

        }
        return packageName;
    }
}
