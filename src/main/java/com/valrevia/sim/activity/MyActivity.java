/*
 * Settings screen for the signed-in account. Each row of the layout either opens another activity
 * or, for SIM card management, shows a dialog anchored to the bottom of the screen, and all of
 * these go through one onClick switch on view IDs. Logout builds a request from the stored account
 * number, shows a progress dialog that cannot be cancelled, and sends the request on a plain
 * background thread. Every UI effect of that thread is posted back through a main-looper Handler,
 * because views may only be touched on the main thread.
 */
package com.valrevia.sim.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valrevia.sim.MyApplication;
import com.valrevia.sim.R;
import com.valrevia.sim.bean.appplatform.request.ReqLogout;
import com.valrevia.sim.bean.appplatform.response.RespLogout;
import com.valrevia.sim.sms.SEBusiness;
import com.valrevia.sim.util.HttpUtils;
import com.valrevia.sim.util.ReflectUtils;
import com.valrevia.sim.util.SPUtils;
import com.valrevia.sim.util.SimCardManaDialog;

/**
 * “我的”界面Activity
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MyActivity";
	private TextView title; // 标题
	/**
	 * Bound to the main looper so the logout thread can hand every dismiss, toast and navigation
	 * step back to the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private RelativeLayout simCardManaLayout; //插拔sim卡管理
	private RelativeLayout pwdManaLayout; //密码管理
	private RelativeLayout locusPwdManaLayout; //手势管理
	private RelativeLayout moreLayout; //更多
	private RelativeLayout queryOrderListLayout; 
	/**
	 * Kept in a field so onDestroy can dismiss the logout progress dialog if the activity ends
	 * while the request is still running.
	 */
	private ProgressDialog dialog;
	/**
	 * Created in clickLogout and reused by the success callback to clear the stored login flags.
	 */
	private SPUtils spUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fragment);
		initView();
		// The returned instance is not kept here.
		SEBusiness.getInstance(this);
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A still-showing dialog is dismissed before the window goes away, and the field is nulled
		// so the dismiss that clickLogout later posts finds null and does nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		
		title = findViewById(R.id.common_title);
		title.setText(getResources().getString(R.string.my));
		
		simCardManaLayout = findViewById(R.id.my_fragment_simcard_manager);
		pwdManaLayout = findViewById(R.id.my_fragment_pwd_manager);
		locusPwdManaLayout = findViewById(R.id.my_fragment_locus_pwd_manager);
		simCardManaLayout.setOnClickListener(this);
		pwdManaLayout.setOnClickListener(this);
		locusPwdManaLayout.setOnClickListener(this);
		moreLayout = findViewById(R.id.my_fragment_more);
		moreLayout.setOnClickListener(this);
		
		
		queryOrderListLayout = findViewById(R.id.my_fragment_check_order);
		queryOrderListLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_fragment_check_order:
			Intent i=new Intent(this,QueryOrderListActivity.class);
			startActivity(i);
			break;
		case R.id.my_fragment_pwd_manager:
			Intent intent=new Intent(this,UpdatePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.my_fragment_locus_pwd_manager:
			Intent intent2=new Intent(this,ResetLocusPwdActivity.class);
			startActivity(intent2);
			break;
		case R.id.my_fragment_simcard_manager:
			// The dialog window is placed at the bottom with its own animation before show().
			SimCardManaDialog simCardDialog=new SimCardManaDialog(this,R.style.sim_card_mana_style);
			Window dialogWindow = simCardDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			dialogWindow.setWindowAnimations(R.style.dialogAnim); // 加载动画动画
			simCardDialog.show();
			
			// 更改对话框的大小
			dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			break;
		case R.id.my_fragment_more:
			Intent intent3 =new Intent(this,MoreActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}



	/**
	 * 标题上的返回
	 * @param v
	 */
	public void callBack(View v) {
		// Takes a View so it can act as a click handler; only the title's left button closes the
		// screen.
		switch (v.getId()) {
		case R.id.common_title_left:
			finish();
			break;
		default:
			break;
		}
	}



	/**
	 * Reads the stored account number, with empty as the default, and posts it to the logout
	 * endpoint. The dialog is dismissed first on every path. An empty or unparsable response
	 * toasts a failure; code 0 clears the login state and opens LoginActivity; any other code
	 * toasts a failure.
	 */
	public void clickLogout(View v) {
		spUtils=new SPUtils(this);
		String mobile=spUtils.getStrValue("accountNum", "");
		ReqLogout reqLogout=new ReqLogout(mobile);
		final HttpUtils httpUtils=new HttpUtils();
		final String reqStr=ReflectUtils.getPostStr(reqLogout);
		dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.logouting));
        dialog.show();
		new Thread(){
			public void run() {
				final String respStr=httpUtils.execPost("http://api.example:6621/app-admin/app/account/logout.do", reqStr);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The null check matters because onDestroy may already have cleared the
						// field by the time this runs.
						if (dialog != null) dialog.dismiss();
					}
				});
				Log.e(TAG, "响应字符串"+respStr);
				if (TextUtils.isEmpty(respStr)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MyActivity.this, "登出失败", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					RespLogout respLogout;
					try {
						respLogout=JSON.parseObject(respStr, RespLogout.class);
					} catch (Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyActivity.this, "登出失败", Toast.LENGTH_SHORT).show();
							}
						});
						// Returning here means the code check below only runs on a parsed
						// response.
						return;
					}
					if (respLogout.getCode()==0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								spUtils.putBooleanValue("isLoginAppPlatform", false);
								// With this flag false, ResetLocusPwdActivity later asks for a
								// fresh gesture instead of checking the old one.
								spUtils.putBooleanValue("isNeedLocusPassword",false);
								// Tracked activities are finished before LoginActivity is started
								// from this activity's context.
								MyApplication.finishAllActivity();//清除全局List
								Intent i=new Intent(MyActivity.this,LoginActivity.class);
								startActivity(i);
							}
						});
					}else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MyActivity.this, "登出失败", Toast.LENGTH_SHORT).show();
							}
						});
						
					}
				}
			};
		}.start();
	}
}
