/*
 * Lets the signed-in user change their password. onCreate inflates the layout, and init binds the
 * title and the three input fields. clickResetPwd checks the network and the inputs on the main
 * thread, then posts MD5 hashes of both passwords with the stored account number from a background
 * thread. Every outcome comes back to the main thread through handler, which dismisses the shared
 * progress dialog and shows a toast; onDestroy also dismisses that dialog if it is still showing.
 * callBack closes the screen from the title bar.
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
import com.valrevia.sim.bean.appplatform.request.ReqUpdatePwd;
import com.valrevia.sim.bean.appplatform.response.RespUpdatePwd;
import com.valrevia.sim.util.AppUtils;
import com.valrevia.sim.util.HttpUtils;
import com.valrevia.sim.util.MD5Utils;
import com.valrevia.sim.util.ReflectUtils;
import com.valrevia.sim.util.SPUtils;

public class UpdatePwdActivity extends BaseActivity {

	private static final String TAG = "UpdatePwdActivity";

	private TextView title;

	private EditText oldPwdEt;

	private EditText newPwdEt;

	private EditText verifyNewPwdEt;

	/**
	 * 在更改密码时显示的进度条对话框
	 */
	private ProgressDialog dialog;

	/**
	 * 用于在子线程中调用更新UI操作
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepwd);
		init();
	}

	/**
	 * 界面相关初始化：设置标题，获取旧密码、新密码和确认新密码的输入框
	 * 
	 */
	private void init() {
		title = findViewById(R.id.common_title);
		title.setText(getResources().getString(R.string.pwd_manager));
		oldPwdEt = findViewById(R.id.et_old_pwd);
		newPwdEt = findViewById(R.id.et_pwd);
		verifyNewPwdEt = findViewById(R.id.et_verify_pwd);
	}

	/**
	 * 界面销毁时关闭仍在显示的进度条对话框
	 * 
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Setting the field to null makes the posted runnables skip dismiss when a request
			// finishes after the screen is gone, though their toasts still show.
			dialog = null;
		}
	}

	/**
	 * 
	 * 校验输入后，在子线程中提交修改密码请求并提示结果
	 * 
	 * @param view
	 */
	public void clickResetPwd(View view) {
		// 1.获取用户填写的内容
		final String oldPwdStr = oldPwdEt.getText().toString();
		final String newPwdStr = newPwdEt.getText().toString();
		// This value is only compared with the new password and is never sent.
		String verifyNewPwdStr = verifyNewPwdEt.getText().toString();

		// 2.验证输入的正确性
		if (!AppUtils.isNetWorkAvailable(UpdatePwdActivity.this)) {
			// Only the first failing check shows a toast, so with no network the empty fields are
			// not reported. The old password is never compared with the new one, so identical
			// values pass.
			Toast.makeText(UpdatePwdActivity.this, "网络连接失败,请检查你的网络设置",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(oldPwdStr)) {
			Toast.makeText(UpdatePwdActivity.this, "请先输入旧密码",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newPwdStr)) {
			Toast.makeText(UpdatePwdActivity.this, "请输入新密码",
					Toast.LENGTH_SHORT).show();
		} else if (!newPwdStr.equals(verifyNewPwdStr)) {
			Toast.makeText(UpdatePwdActivity.this, "两次输入密码不一致，请重新输入",
					Toast.LENGTH_SHORT).show();
		} else {
			// 对旧密码和新密码加密
			String oldPwdMd5 = MD5Utils.getMd5With32Upper(oldPwdStr);
			// Both passwords go through the same helper, and only these hashes reach the request
			// bean.
			String newPwdMd5 = MD5Utils.getMd5With32Upper(newPwdStr);
			// 1.弹出进度条对话框
			dialog = new ProgressDialog(UpdatePwdActivity.this);
			// Because the dialog can't be cancelled, it stays up until one of the posted runnables
			// or onDestroy dismisses it.
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.altering));
			// 2.根据用户的账号，旧密码，新密码 进行对应的POST请求
			String accountId = new SPUtils(UpdatePwdActivity.this)
					.getStrValue("accountNum", "");
			// 2.1请求的Bean
			final ReqUpdatePwd reqUpdatePwd = new ReqUpdatePwd(newPwdMd5,
					oldPwdMd5, accountId);
			// 2.2Bean 对象用反射转换成String
			final String reqStr = ReflectUtils.getPostStr(reqUpdatePwd);
			// 3.显示最开始创建的进度条对话框
			dialog.show();

			// 4.在子线层中进行POST请求
			new Thread() {
				// Runs off the main thread because execPost blocks on the network, so every UI
				// change below goes through handler, which is bound to the main looper.
				public void run() {
					HttpUtils httpUtils = new HttpUtils();
					String respStr = httpUtils.execPost(
							"http://app.example:6621/app-admin/app/account/updatePwd.do", reqStr);
					Log.e(TAG, "响应字符串:" + respStr);
					// A null or empty response counts as failure without any parsing.
					if (TextUtils.isEmpty(respStr)) {
						// 回调时判断是否为空，若为空则修改密码失败。
						handler.post(new Runnable() {
							public void run() {
								// This null check covers the case where onDestroy has already
								// dismissed and cleared the dialog.
								if (dialog != null) dialog.dismiss();
								Toast.makeText(UpdatePwdActivity.this,
										"修改密码失败,返回字符串为空", Toast.LENGTH_LONG)
										.show();
							}
						});
					} else {
						// Declared outside the try so the branches below can read it; the catch
						// returns, so it is always assigned when reached.
						RespUpdatePwd respUpdatePwd;
						try {
							// 回调时将响应字符串转成RespUpdatePwd对象
							respUpdatePwd = JSON.parseObject(respStr,
									RespUpdatePwd.class);
						} catch (Exception e) {
							// 解析失败就代表修改密码失败
							handler.post(new Runnable() {
								public void run() {
									if (dialog != null) dialog.dismiss();
									Toast.makeText(UpdatePwdActivity.this,
											"修改密码失败", Toast.LENGTH_SHORT)
											.show();
								}
							});
							// Ends the thread so the code check below never runs on a response
							// that failed to parse.
							return;
						}
						// 根据RespUpdatePwd对象的code判断更新密码是否成功，失败时提示msg
						if (respUpdatePwd.getCode() == 0) {
							// A code of 0 means success; any other value shows the server's msg.
							handler.post(new Runnable() {
								public void run() {
									if (dialog != null) dialog.dismiss();
									Toast.makeText(UpdatePwdActivity.this,
											"修改密码成功", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							handler.post(new Runnable() {
								public void run() {
									if (dialog != null) dialog.dismiss();
									Toast.makeText(UpdatePwdActivity.this,
											"修改密码失败,失败原因:" + respUpdatePwd.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}

				}
			}.start();
		}

	}
	
	/**
	 * Only the title bar's left control closes the activity; any other id is ignored.
	 */
	public void callBack(View view) {
    	switch (view.getId()) {
			case R.id.common_title_left:
				finish();
				break;
			default:
				break;
		}
    }

}
