/*
 * Logs the user in by phone number and password. onClick checks network, phone and password, then
 * login posts a request holding the uppercase MD5 of the password, the app version code, the value
 * "1" and the device model on a worker thread. Results come back to the main thread through the
 * handler. On code 0 the phone and returned account number are saved with SPUtils and the user
 * goes to the gesture screen or MainActivity2, chosen by the stored isNeedLocusPassword flag. The
 * register link opens RegisterActivity; the forgot-password button only shows a toast.
 */
package com.valrevia.sim.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valrevia.sim.R;
import com.valrevia.sim.bean.appplatform.request.ReqLogin;
import com.valrevia.sim.bean.appplatform.response.RespLogin;
import com.valrevia.sim.util.AppUtils;
import com.valrevia.sim.util.HttpUtils;
import com.valrevia.sim.util.MD5Utils;
import com.valrevia.sim.util.ReflectUtils;
import com.valrevia.sim.util.SPUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LoginActivity";
	private TextView title, register;
	private EditText accountEt, pwdEt;
	private Button loginBtn, forgetPwdBtn;
	/**
	 * Loaded from SPUtils after a successful login with a default of true, so while that key has
	 * never been written the user always goes through LocusPassWordActivity.
	 */
	private boolean isNeedLocusPassword;

	// 手机号码，密码
	private String phoneStr, passwordStr;

	private Handler handler = new Handler(Looper.getMainLooper());

	private ProgressDialog dialog;
	private SPUtils spUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		this.initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field lets later posted Runnables, whose dismiss is guarded by a null
		// check, skip it after destroy.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void initView() {
		title = findViewById(R.id.common_login_title);
		title.setText(getResources().getString(R.string.login));
		register = findViewById(R.id.common_login_right);
		register.setOnClickListener(this);
		accountEt = findViewById(R.id.login_activity_account_et);
		pwdEt = findViewById(R.id.login_activity_pwd_et);
		loginBtn = findViewById(R.id.login_activity_login);
		forgetPwdBtn = findViewById(R.id.btn_froget_pwd);
		loginBtn.setOnClickListener(this);
		forgetPwdBtn.setOnClickListener(this);

		spUtils = new SPUtils(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_login_right:
			/**
			 * 注册
			 */
			Intent intentReg = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intentReg);
			break;
		case R.id.btn_froget_pwd:
			Toast.makeText(this, "建设中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.login_activity_login:
			/**
			 * 登录全视通平台。 1.先从文本输入框获取手机号码，密码 2.将密码进行MD5加密
			 * 3.将加密后的密码放到请求字段中去，发送http请求
			 */
			phoneStr = accountEt.getText().toString().trim();
			passwordStr = pwdEt.getText().toString().trim();
			// 1.判断网络是否可用
			if (!AppUtils.isNetWorkAvailable(LoginActivity.this)) {
				Toast.makeText(this, "网络连接失败,请检查你的网络设置", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phoneStr)) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else if (!AppUtils.checkMobile(phoneStr)) {// 验证手机号码的合法性
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(passwordStr)) {
				Toast.makeText(this, "密码不为空", Toast.LENGTH_SHORT).show();
			} else {
				// 登录
				login();
			}
			break;
		default:
			break;
		}
	}

	private void clickForgetPwdBtn() {
		Intent i = new Intent(LoginActivity.this, ForgetPwdActivity.class);
		startActivity(i);
	}

	private void login() {
		// The button is disabled while the request runs; the worker posts its re-enable first,
		// before looking at the response, so every outcome restores it.
		this.loginBtn.setClickable(false);
		final String phoneNum = phoneStr;
		String pwd = pwdEt.getText().toString();
		final String pwd_md5 = MD5Utils.getMd5With32Upper(pwd);

		final ReqLogin reqLogin = new ReqLogin(phoneNum, pwd_md5,
				AppUtils.getAppVersionCode(this) + "", "1",
				AppUtils.getModel());
		final String reqStr = ReflectUtils.getPostStr(reqLogin);
		final HttpUtils httpUtils = new HttpUtils();
		// 创建ProgressDialog
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage(getString(R.string.logining));
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				String respStr = httpUtils.execPost("http://server.example:6621/app-admin/app/account/login.do", reqStr);
				handler.post(new Runnable() {
					@Override
					public void run() {
						loginBtn.setClickable(true);
					}
				});
				// Empty response and parse failure both end in the same plain failure toast, with
				// the dialog dismissed.
				if (TextUtils.isEmpty(respStr)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (dialog != null) dialog.dismiss();
							Toast.makeText(LoginActivity.this, "登录失败",
									Toast.LENGTH_LONG).show();
						}
					});
				} else {
					Log.e(TAG, "登录响应字符串" + respStr);
					// 解析响应字符串
					final RespLogin respLogin;
					try {
						respLogin = JSON.parseObject(respStr, RespLogin.class);
					} catch (Exception e1) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (dialog != null) dialog.dismiss();
								Toast.makeText(LoginActivity.this, "登录失败",
										Toast.LENGTH_LONG).show();
							}
						});
						return;
					}
					if (respLogin.getCode() == 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (dialog != null) dialog.dismiss();
								// Stores the phone, the account number from the result and
								// isLoginAppPlatform = true before the flag is read and the next
								// activity starts.
								saveInfoAfterLoginSuccess(phoneNum,
										respLogin.getResult());

								// 判断是否不需要手势，不需要直接跳转，需要，跳转到手势密码界面
								isNeedLocusPassword = spUtils
										.getBooleanValue(
												"isNeedLocusPassword", true);
								Intent i;
								if (isNeedLocusPassword) {
									i = new Intent(LoginActivity.this,
											LocusPassWordActivity.class);
								} else {
									i = new Intent(LoginActivity.this,
											MainActivity2.class);
								}
								startActivity(i);
								// Finishing removes the login screen, so back from the next screen
								// does not return here.
								finish();
							}
						});
					} else {

						String failMsg;
						// Code 5 gets a fixed wrong-username-or-password message; any other
						// non-zero code shows the server's msg.
						if(respLogin.getCode()==5){
							failMsg="用户名或密码错误";
						}else{
							failMsg=respLogin.getMsg();
						}
						
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (dialog != null) dialog.dismiss();
								Toast.makeText(LoginActivity.this,
										"登录失败,失败原因:" + failMsg,
										Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}
		}.start();
	}

	private void saveInfoAfterLoginSuccess(String phoneNum, String accountNum) {
		spUtils.putBooleanValue("isLoginAppPlatform", true);
		spUtils.putStrValue("phoneNum", phoneNum);
		spUtils.putStrValue("accountNum", accountNum);
	}
}
