/*
 * Resets an account password in two steps driven by click handlers. clickSendAuthCode posts the
 * entered phone number to the SMS endpoint on a worker thread; on a zero response code it keeps
 * the returned code in authCodeStr and that phone number in authPhoneStr. clickResetPwd then
 * checks the typed code against authCodeStr and, when both password fields agree, posts the
 * uppercase MD5 of the new password for authPhoneStr. All network calls run on plain threads, and
 * every UI change is posted back through the main-looper handler, which shows and hides one shared
 * ProgressDialog created in init.
 */
package com.valrevia.sim.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valrevia.sim.R;
import com.valrevia.sim.bean.appplatform.request.ReqResetPwd;
import com.valrevia.sim.bean.appplatform.request.ReqSendVerCode;
import com.valrevia.sim.bean.appplatform.response.RespResetPwd;
import com.valrevia.sim.bean.appplatform.response.RespSendVerCode;
import com.valrevia.sim.util.HttpUtils;
import com.valrevia.sim.util.MD5Utils;
import com.valrevia.sim.util.ReflectUtils;

public class ForgetPwdActivity extends BaseActivity {

	private static final String TAG = "ForgetPwdActivity";
	private TextView title;
	private EditText phoneNumEt, authCodeEt, newPwdEt, verifyNewPwdEt;
	/**
	 * Bound to the main looper so Runnables posted from the worker threads can safely touch views,
	 * toasts and the dialog.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;
	/**
	 * Set only after a successful send-code response and null until then, so before any successful
	 * send every typed code fails the equals check in clickResetPwd.
	 */
	private String authCodeStr, authPhoneStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		this.init();
	}

	private void init() {
		title = this.findViewById(R.id.common_title);
		title.setText(getResources().getString(R.string.pwd_manager));
		phoneNumEt = this.findViewById(R.id.et_phone_num);
		authCodeEt = this.findViewById(R.id.et_auth_code);
		newPwdEt = this.findViewById(R.id.et_pwd);
		verifyNewPwdEt = this.findViewById(R.id.et_verify_pwd);

		dialog = new ProgressDialog(this);
		// Not cancelable, so the user cannot close it with back while a request runs; only the
		// posted Runnables dismiss it.
		dialog.setCancelable(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A worker thread may still post after destroy; clearing the field here makes those
		// Runnables' "dialog != null" checks skip the dismiss.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Checks run in order and stop at the first failure: code, then a non-empty new password, then
	 * a match with the confirmation field; only when all pass is a request sent.
	 */
	public void clickResetPwd(View v) {
		final String userInputAuthCodeStr = authCodeEt.getText().toString();
		final String newPwdStr = newPwdEt.getText().toString();
		String verifyNewPwdStr = verifyNewPwdEt.getText().toString();

		if (TextUtils.isEmpty(userInputAuthCodeStr)
				|| !userInputAuthCodeStr.equals(authCodeStr)) {
			Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
		} else {
			// 判断输入密码是否一致
			if (TextUtils.isEmpty(newPwdStr)) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			} else if (!newPwdStr.equals(verifyNewPwdStr)) {
				Toast.makeText(this, "两次输入密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			} else {
				String newPwdMd5 = MD5Utils.getMd5With32Upper(newPwdStr);
				dialog.setMessage("密码修改中");

				// 重置收到验证码的手机号码的密码
				String accountId = authPhoneStr;
				ReqResetPwd reqResetPwd = new ReqResetPwd(accountId, newPwdMd5);
				final String reqStr = ReflectUtils.getPostStr(reqResetPwd);
				dialog.show();
				// On every path (empty response, unparsable JSON, code 0, other code) the worker
				// posts exactly one Runnable, and each one dismisses the dialog.
				new Thread() {
					@Override
					public void run() {
						HttpUtils httpUtils = new HttpUtils();
						String respStr = httpUtils.execPost("http://server.example:6621/app-admin/app/account/resetPwd.do",
								reqStr);
						Log.e(TAG, "响应字符串:" + respStr);

						if (TextUtils.isEmpty(respStr)) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (dialog != null) dialog.dismiss();
									Toast.makeText(ForgetPwdActivity.this,
											"登录失败,返回字符串为空",
											Toast.LENGTH_LONG).show();
								}
							});
						} else {
							// 解析
							final RespResetPwd respResetPwd;
							try {
								respResetPwd = JSON.parseObject(respStr, RespResetPwd.class);
							} catch (Exception e) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (dialog != null) dialog.dismiss();
										Toast.makeText(ForgetPwdActivity.this,
												"修改密码失败", Toast.LENGTH_SHORT).show();
									}
								});
								// Returning here leaves respResetPwd unassigned, so nothing below
								// runs on a parse failure.
								return;
							}

							// Only code 0 counts as success; any other value shows the server's
							// msg after the failure text.
							if (respResetPwd.getCode() == 0) {
								// 更改密码成功
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (dialog != null) dialog.dismiss();
										Toast.makeText(ForgetPwdActivity.this,
												"修改密码成功", Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (dialog != null) dialog.dismiss();
										Toast.makeText(ForgetPwdActivity.this,
												"修改密码失败,失败原因:" + respResetPwd.getMsg(), Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}
				}.start();
			}
		}
	}

	public void callBack(View v) {
		switch (v.getId()) {
		case R.id.common_title_left:
			this.finish();
			break;
		}
	}

	public void clickSendAuthCode(View v) {
		final String accountId = phoneNumEt.getText().toString();
		// An empty phone field is rejected before any request; the number gets no other check
		// here.
		if (TextUtils.isEmpty(accountId)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			
			//获取短信验证码
			ReqSendVerCode reqSendVerCode = new ReqSendVerCode();
			reqSendVerCode.setAccountId(accountId);
			final String reqStr = ReflectUtils.getPostStr(reqSendVerCode);
			dialog.setMessage("正在获取验证码");
			dialog.show();
			
			//开子线程将请求发送出去
			new Thread() {
				@Override
				public void run() {
					
					HttpUtils httpUtils = new HttpUtils();
					String respStr = httpUtils.execPost("http://server.example:6621/app-admin/app/sms/sendVerCode.do", reqStr);
					
					//响应回来后，消除 “正在获取验证码”栏
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (dialog != null) dialog.dismiss();
						}
					});
					
					if(!TextUtils.isEmpty(respStr)){
						final RespSendVerCode respSendVerCode;
						try {
							respSendVerCode = JSON.parseObject(respStr, RespSendVerCode.class);
						} catch (Exception e) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ForgetPwdActivity.this, "获取短信验证码失败", Toast.LENGTH_SHORT).show();
								}
							});
							return;
						}
						//判断是否成功
						if (0 == respSendVerCode.getCode()) {
							// On success nothing is shown; the code and number are only stored,
							// for clickResetPwd to read when the user taps reset.
							authCodeStr = respSendVerCode.getResult();
							authPhoneStr = accountId;
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ForgetPwdActivity.this, "获取短信验证码失败："+respSendVerCode.getMsg(), Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			}.start();
		}
	}

}
