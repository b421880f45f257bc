/*
 * Binds card-application entries (AppInfo) to list rows. setDatas replaces the whole list and
 * refreshes. getView reuses rows through a ViewHolder, shows a stub logo and then loads the real
 * one asynchronously. A tap opens CardAppDetailActivity with the app's name, description, client
 * download URL, mark and ClientInfo, plus two flags: whether the card side is finished and whether
 * the client APK is installed.
 */
package com.valrevia.sim.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrevia.sim.R;
import com.valrevia.sim.activity.CardAppDetailActivity;
import com.valrevia.sim.bean.tsm.AppInfo;
import com.valrevia.sim.bean.tsm.ClientInfo;
import com.valrevia.sim.business.AsyncImageLoader;
import com.valrevia.sim.interfaces.IAsyncImageLoaderCallBack;
import com.valrevia.sim.util.AppUtils;

import java.util.List;

/**
 * 其他应用列表，点击进入卡应用详情
 */
public class AllAppAdapter extends BaseAdapter {
	private Context context;
	private List<AppInfo> appInfoList;

	public AllAppAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<AppInfo> appInfoList) {
		this.appInfoList = appInfoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return appInfoList == null ? 0 : appInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfoList == null ? null : appInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only fresh rows are inflated and searched with findViewById; a recycled row brings its
		// ViewHolder back from the view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.all_app_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = convertView.findViewById(R.id.all_app_item_name);
			viewHolder.image = convertView.findViewById(R.id.all_app_item_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final AppInfo appInfo = appInfoList.get(position);
		viewHolder.name.setText(appInfo.getAppName());
		viewHolder.image.setImageResource(R.drawable.ic_stub);//设置默认图片
		final String url = appInfo.getAppLogoURL();
		final ImageView iv = viewHolder.image;
		iv.setTag(url);//记录当前ImageView图标的地址
		// The callback may arrive after this row has been recycled for another app. Comparing the
		// URL with the tag set above drops such late images, so a row never shows another app's
		// logo.
		AsyncImageLoader.loadImage(url, new IAsyncImageLoaderCallBack() {
			@Override
			public void afterGetImage(Bitmap bitmap) {
				if (url.equals(iv.getTag())) {
					iv.setImageBitmap(bitmap);
				}
			}
		});

		// The listener is set again on every bind, so the captured appInfo is the entry now shown
		// and not the row's earlier occupant.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClientInfo clientInfo = appInfo.getClientInfo();
				Intent i = new Intent(context, CardAppDetailActivity.class);
				i.putExtra("intent_app_name", appInfo.getAppName());
				i.putExtra("intent_app_info", appInfo.getAppDesc());
				i.putExtra("intent_app_download_url", clientInfo.getClientLoadURL());
				i.putExtra("intent_app_mark", appInfo.getAppMark());
				i.putExtra("intent_object", clientInfo);
				// True only when the status string is exactly "1"; null or any other value gives
				// false.
				i.putExtra("intent_is_apdu_finish", "1".equals(appInfo.getAppStatus()));
				// Install state is checked at tap time, so an install made after the row was drawn
				// is already seen.
				i.putExtra("intent_is_apk_finish", AppUtils.isAppInstalled(context, clientInfo.getClientPackageName()));
				context.startActivity(i);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView image;
	}
}
