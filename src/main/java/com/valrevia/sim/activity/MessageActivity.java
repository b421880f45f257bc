/*
 * Fetches up to 20 type "1" adverts for the city code in MyApplication.cityAndCode on a worker
 * thread as soon as the activity is created, and shows their titles in a plain list. The dialog is
 * shown before the request, and each Runnable posted back through the main-looper handler
 * dismisses it. On success a null or empty result hides the list and shows the empty-message text
 * instead. Empty responses, parse failures and non-zero codes only show a toast.
 */
package com.valrevia.sim.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valrevia.sim.MyApplication;
import com.valrevia.sim.R;
import com.valrevia.sim.bean.appplatform.request.ReqGetAdvertList;
import com.valrevia.sim.bean.appplatform.response.RespGetAdvertList;
import com.valrevia.sim.util.HttpUtils;
import com.valrevia.sim.util.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

	private static final String TAG = "MessageActivity";
	private TextView title, tvMessageNull;
	private ListView lv;
	private ProgressDialog dialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		this.init();
		// Runs after init because the response handlers use lv and tvMessageNull, which init looks
		// up.
		getMessageList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void init() {
		title = this.findViewById(R.id.common_title);
		title.setText(getResources().getString(R.string.message));
		lv = this.findViewById(R.id.lv);
		tvMessageNull = this.findViewById(R.id.tv_message_null);
	}

	private void getMessageList() {
		// 全视通平台获取消息列表
		
		ReqGetAdvertList reqGetAdvertList = new ReqGetAdvertList();
		// Reads the city code through MyApplication.cityAndCode, so that object must be set before
		// this activity starts or this line throws.
		reqGetAdvertList.setPosition(MyApplication.cityAndCode.cityCode);
		reqGetAdvertList.setType("1");
		reqGetAdvertList.setSize("20");
            
		final String reqStr = ReflectUtils.getPostStr(reqGetAdvertList);
		
		
		Log.e(TAG, reqStr);
		
		final HttpUtils httpUtils = new HttpUtils();
		this.dialog = new ProgressDialog(this);
		this.dialog.setCancelable(false);
		dialog.setMessage("查询应用列表中");
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				String respStr = httpUtils.execPost("http://server.example:6621/app-admin/app/advert/getAdvertList.do",
						reqStr);
				// Every branch below posts exactly one Runnable, and each first dismisses the
				// dialog created just above.
				if (TextUtils.isEmpty(respStr)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(MessageActivity.this,
									"查询失败,返回字符串为空", Toast.LENGTH_LONG).show();
						}
					});
				} else {
					Log.e(TAG, "查询响应字符串" + respStr);
					// 解析响应字符串
					final RespGetAdvertList respGetAdvertList;
					try {
						respGetAdvertList = JSON.parseObject(respStr, RespGetAdvertList.class);
					} catch (Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								Toast.makeText(MessageActivity.this, "查询失败",
										Toast.LENGTH_LONG).show();
							}
						});
						return;
					}
					if (respGetAdvertList.getCode() == 0) {
						// 查询成功
						handler.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								Toast.makeText(MessageActivity.this, "查询成功",
										Toast.LENGTH_LONG).show();

								List<RespGetAdvertList.Advert> adverts = respGetAdvertList.getResult();
								// Null and empty results are handled alike: the list is hidden and
								// the empty-message text shown.
								if (adverts == null || adverts.size() < 1) {
									lv.setVisibility(View.GONE);
									tvMessageNull.setVisibility(View.VISIBLE);
								} else {
									// Only titles are kept, in response order, and a fresh adapter
									// is set, so three adverts give three rows showing just their
									// titles.
									List<String> titles = new ArrayList<String>();
									for (RespGetAdvertList.Advert advert : adverts) {
										titles.add(advert.getTitle());
									}
									lv.setVisibility(View.VISIBLE);
									tvMessageNull.setVisibility(View.GONE);
									lv.setAdapter(new ArrayAdapter<String>(MessageActivity.this,
											android.R.layout.simple_list_item_1, titles));
								}
							}
						});
					} else {
						// 查询失败
						handler.post(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								Toast.makeText(MessageActivity.this,
										"查询失败,失败原因:" + respGetAdvertList.getMsg(),
										Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}
		}.start();
	}

	/**
	 * Only the title bar's left button is handled; it closes this screen.
	 */
	public void callBack(View v) {
		switch (v.getId()) {
		case R.id.common_title_left:// “消息”-“返回”按钮
			this.finish();
			break;
		}
	}

}
