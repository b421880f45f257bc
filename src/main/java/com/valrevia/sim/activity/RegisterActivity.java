/*
 * Registers a new account from a phone number and a password typed twice. register checks network
 * availability, then a non-empty and well-formed mobile number, then a non-empty password and a
 * matching confirmation. When all of these pass, the password is hashed with MD5Utils and sent
 * with the app version code, a fixed "1" and the device model. The request runs on a background
 * thread behind a progress dialog. Results come back through a main-looper Handler: code 0 closes
 * the screen, code 4 reports that the account already exists, and any other code shows the
 * server's message.
 */
package com.valrevia.sim.activity;

import android.app.ProgressDialog;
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
import com.valrevia.sim.bean.appplatform.request.ReqRegist;
import com.valrevia.sim.bean.appplatform.response.RespRegist;
import com.valrevia.sim.util.AppUtils;
import com.valrevia.sim.util.HttpUtils;
import com.valrevia.sim.util.MD5Utils;
import com.valrevia.sim.util.ReflectUtils;

/**
 * 内置注册界面Activity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RegisterActivity";
	private TextView title; // 标题
	private TextView login; // 登录
	private TextView getVerCode; // 获取验证码
	private EditText cellPhoneEt; // 手机号
	private EditText pwdEt; // 密码
	private EditText cofPwdEt; // 确认密码
	private Button submitBtn; // 提交按钮

	private ProgressDialog dialog;
	/**
	 * Main-looper Handler through which the registration thread posts every dismiss, toast and
	 * finish.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		title = findViewById(R.id.common_login_title);
		title.setText(getResources().getString(R.string.register));

		// This top-right "login" label closes the screen when tapped (see onClick).
		login = findViewById(R.id.common_login_right);
		login.setText(getResources().getString(R.string.login));

		getVerCode = findViewById(R.id.register_activity_get_vercode);
		getVerCode.setOnClickListener(this);

		cellPhoneEt = findViewById(R.id.register_activity_cellphone_et);
		pwdEt = findViewById(R.id.register_activity_pwd_et);
		cofPwdEt = findViewById(R.id.register_activity_cofpwd_et);
		submitBtn = findViewById(R.id.register_activity_submit);
		submitBtn.setOnClickListener(this);

		login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing returns to the activity that opened registration.
		case R.id.common_login_right:
			finish();
			break;
		case R.id.register_activity_submit:
			register();
			break;

		default:
			break;
		}

	}

	private void register() {
		String mobile = cellPhoneEt.getText().toString();
		String pwd = pwdEt.getText().toString();
		String cofPwd = cofPwdEt.getText().toString();
		// The checks run in this order and stop at the first failure, so each tap shows at most
		// one toast.
		if (!AppUtils.isNetWorkAvailable(this)) {
			Toast.makeText(this, "网络连接失败,请检查你的网络设置", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!(AppUtils.checkMobile(mobile))) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		}  else if (TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else if (!pwd.equals(cofPwd)) {
			Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			// Only the hashed form of the password goes into the request.
			String pwd_md5=MD5Utils.getMd5With32Upper(pwd);
			// The version code becomes a string by concatenation with "".
			final ReqRegist reqRegist=new ReqRegist(mobile, pwd_md5,
					AppUtils.getAppVersionCode(this) + "", "1",
					AppUtils.getModel());
			final HttpUtils httpUtils = new HttpUtils();
			final String reqStr=ReflectUtils.getPostStr(reqRegist);
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.registing));
			dialog.show();
			new Thread(){
				public void run() {
					String respStr=httpUtils.execPost("http://api.example:6621/app-admin/app/account/regist.do", reqStr);
					// Each branch below dismisses the dialog itself on the main thread, because no
					// common dismiss is posted first.
					if (TextUtils.isEmpty(respStr)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (dialog != null) dialog.dismiss();
							}
						});
					}else {
						Log.e(TAG, "注册的返回结果:"+respStr);
						RespRegist respRegist;
						try {
							respRegist = JSON.parseObject(respStr, RespRegist.class);
						} catch (Exception e) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (dialog != null) dialog.dismiss();
									Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
								}
							});
							// Returning here means the code checks below only run on a parsed
							// response.
							return;
						}
						// These are three separate ifs rather than else-ifs, but the third one
						// excludes exactly 0 and 4, so exactly one post fires for any code. For
						// example, code 7 skips the first two checks and shows the server message.
						if (respRegist.getCode()==0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (dialog != null) dialog.dismiss();
								Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
								finish();
							}
						});
						}
						if(respRegist.getCode()==4){
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (dialog != null) dialog.dismiss();
									Toast.makeText(RegisterActivity.this, "该账号已经注册", Toast.LENGTH_LONG).show();
								}
							});
						}
						if (respRegist.getCode()!=0&&respRegist.getCode()!=4) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (dialog != null) dialog.dismiss();
								Toast.makeText(RegisterActivity.this, "注册失败，原因："+respRegist.getMsg(), Toast.LENGTH_LONG).show();
							}
						});
						}
					}
				};
			}.start();
		}
	}

}
