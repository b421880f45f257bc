/*
 * Loads and lists the orders for the stored phone number as soon as the screen opens. The
 * background request always asks for status "0". It runs on a new thread behind a progress dialog
 * that cannot be cancelled, and every outcome is posted back through the main-looper Handler. An
 * outcome is a failure toast, a toast with the server's own message, or either the filled list or
 * an empty-result label.
 */
package com.valrevia.sim.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valrevia.sim.R;
import com.valrevia.sim.adapter.OrderListAdapter;
import com.valrevia.sim.bean.appplatform.Order;
import com.valrevia.sim.bean.appplatform.request.ReqQueryOrderList;
import com.valrevia.sim.bean.appplatform.response.RespQueryOrderList;
import com.valrevia.sim.util.HttpUtils;
import com.valrevia.sim.util.ReflectUtils;
import com.valrevia.sim.util.SPUtils;

import java.util.List;

public class QueryOrderListActivity extends BaseActivity {
	private static final String TAG = "QueryOrderListActivity";
	private TextView title; // 标题
	private ListView lv;
	/**
	 * Shown in place of the list when the server returns no orders.
	 */
	private TextView tvQuaryNull;//查无结果
	private OrderListAdapter adapter;
	private ProgressDialog dialog;
	private Handler handler = new Handler(Looper.getMainLooper());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queryorderlist);
		// init must run before the query, because the success callback writes into lv, tvQuaryNull
		// and adapter.
		init();
		queryOrderList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a still-showing progress dialog when the screen closes mid-request.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void init() {
		title = findViewById(R.id.common_title);
		title.setText(getResources().getString(R.string.check_order));
		tvQuaryNull= findViewById(R.id.tv_quary_null);
		lv = findViewById(R.id.lv);
		adapter =new OrderListAdapter(this);
		lv.setAdapter(adapter);
	}

	private void queryOrderList() {
		SPUtils spUtils=new SPUtils(this);
		// The phone number comes from the "phoneNum" preference, with an empty string as the
		// default.
		String phoneNum=spUtils.getStrValue("phoneNum","");
		ReqQueryOrderList reqQueryOrderList=new ReqQueryOrderList();
		reqQueryOrderList.setMobile(phoneNum);
		reqQueryOrderList.setStatus("0");
		final String reqStr=ReflectUtils.getPostStr(reqQueryOrderList);
		final HttpUtils httpUtils=new HttpUtils();
		dialog =new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("查询应用列表中");
		dialog.show();
		new Thread(){
			public void run() {
				final String respStr=httpUtils.execPost("http://api.example:6621/app-admin/app/order/queryOrderList.do", reqStr);
				// The dialog is dismissed before the response is examined, so every outcome below
				// leaves it closed.
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				});
				
				if (TextUtils.isEmpty(respStr)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(QueryOrderListActivity.this, "查询失败", Toast.LENGTH_LONG).show();
						}
					});
				}else{
					Log.e(TAG, "查询响应字符串"+respStr);
					final RespQueryOrderList respQueryOrderList;
					try {
						respQueryOrderList=JSON.parseObject(respStr, RespQueryOrderList.class);
					} catch (Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(QueryOrderListActivity.this, "查询失败", Toast.LENGTH_LONG).show();
							}
						});
						// Returning here means the code check below only runs on a parsed
						// response.
						return;
					}
					if (respQueryOrderList.getCode()==0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(QueryOrderListActivity.this, "查询成功", Toast.LENGTH_LONG).show();
								List<Order> orders=respQueryOrderList.getResult().getOrderList();
								// A null or empty order list switches the screen to the no-result
								// label. Otherwise the list is shown and the adapter receives the
								// orders.
								if (orders==null||orders.size()<1) {
									lv.setVisibility(View.GONE);
									tvQuaryNull.setVisibility(View.VISIBLE);
								}else{
									lv.setVisibility(View.VISIBLE);
									tvQuaryNull.setVisibility(View.GONE);
									adapter.setDatas(respQueryOrderList.getResult().getOrderList());
								}
							}
						});
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Any non-zero code shows the server's own message after the fixed
								// prefix.
								Toast.makeText(QueryOrderListActivity.this, "查询失败,失败原因:"+respQueryOrderList.getMsg(), Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			};
		}.start();
		
	}
	/**
	 * 标题上的返回
	 * @param v
	 */
	public void callBack(View v) {
		switch (v.getId()) {
		case R.id.common_title_left:
			finish();
			break;
		default:
			break;
		}
	}

}
