/*
 * Feeds a GridView of SubApp entries and always appends one empty SubApp, so the last cell shows a
 * fixed icon with no label. Each real cell shows a placeholder, tags its ImageView with the icon's
 * full URL and, on the first pass, loads the icon at once through AsyncImageLoader. The adapter is
 * also the grid's scroll listener. Any scroll clears isFirstEnter and cancels loading, and when
 * the grid goes idle, loadImages reloads the icons for the visible positions, finding each
 * ImageView by its URL tag.
 */
package com.valrevia.sim.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrevia.sim.R;
import com.valrevia.sim.bean.appplatform.SubApp;
import com.valrevia.sim.business.AsyncImageLoader;
import com.valrevia.sim.interfaces.IAsyncImageLoaderCallBack;

import java.util.List;

public class MainActivityAdapter2 extends BaseAdapter implements AbsListView.OnScrollListener{
	private Context context;
	private List<SubApp> subAppList;
	/**
	 * Stays true until the first non-idle scroll state; after that, getView no longer starts
	 * downloads itself.
	 */
	private boolean isFirstEnter = true;
	private GridView gridView;
	
	public MainActivityAdapter2(Context context,GridView gridView) {
		this.context = context;
		this.gridView = gridView;
		gridView.setOnScrollListener(this);
	}
	
	public MainActivityAdapter2(Context context,List<SubApp> subAppList,
			GridView gridView) {
		super();
		this.context = context;
		this.subAppList = subAppList;
		// addOneIcon changes the caller's list in place, so passing the same list again appends a
		// second empty item.
		addOneIcon();
		this.gridView = gridView;
		gridView.setOnScrollListener(this);
	}

	public void setDatas(List<SubApp> subAppList) {
		this.subAppList = subAppList;
		addOneIcon();
		notifyDataSetChanged();
	}

	// 在列表末尾追加一个空项，用于显示最后的图标
	private void addOneIcon() {
		// A null list is left as it is, and getCount then reports 0.
		if (subAppList != null) {
			SubApp app = new SubApp();
			subAppList.add(app);
		}

	}

	@Override
	public int getCount() {
		return subAppList == null ? 0 : subAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return subAppList == null ? null : subAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A view whose label was hidden for the trailing icon cell is never reused, because this
		// method never makes the label visible again; a fresh view is inflated instead.
		if (convertView == null || ((ViewHolder) convertView.getTag()).name.getVisibility() == View.GONE) {//末尾图标项改过的视图不复用
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_fragment_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.main_nav_item_text);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.main_nav_item_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The last position is always the appended empty item: with 5 apps, the count is 6 and
		// position 5 gets homeicon_27 with zero margins and no label.
		if (position == getCount() - 1) {
			viewHolder.image.setImageResource(R.drawable.homeicon_27);//设置图标边距
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.image.getLayoutParams();
			lp.topMargin = 0;
			lp.bottomMargin = 0;
			lp.leftMargin = 0;
			lp.rightMargin = 0;
			viewHolder.image.setLayoutParams(lp);
			viewHolder.name.setVisibility(View.GONE);
			viewHolder.name.setText("");
		} else {
			SubApp subApp = subAppList.get(position);
			String subAppName = subApp.getName();
			viewHolder.name.setText(subAppName);
			viewHolder.image.setImageResource(R.drawable.ic_stub);//设置默认图片
			// loadImages passes this tag to findViewWithTag, so it must match the URL built there
			// character for character.
			viewHolder.image.setTag("http://app.example:6621/app-admin" + subApp.getIconUrl());//记录当前ImageView图标的地址
			if (isFirstEnter) {//如果还是第一次进入则通过异步线程下载图片
				String url = "http://app.example:6621/app-admin" + subApp.getIconUrl();
				final ImageView iv = viewHolder.image;//用于在回掉时显示图标
				AsyncImageLoader.loadImage(url, new IAsyncImageLoaderCallBack() {
					@Override
					public void afterGetImage(Bitmap bitmap) {
						iv.setImageBitmap(bitmap);
					}
				});
				
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView name;
		ImageView image;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The idle state reloads the visible icons; every other state cancels pending loads.
		if (scrollState == SCROLL_STATE_IDLE) {//没有滑动时
			loadImages();
		}else {
			isFirstEnter = false;
			AsyncImageLoader.cancelTask();//滑动时取消异步加载
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
	}
	
	private void loadImages(){//实现异步线程下载图片，下载完即显示图片
		int firstVisibleItem = gridView.getFirstVisiblePosition() ;
		int lastVisibleItem = gridView.getLastVisiblePosition();
		// Both ends are inclusive, so visible positions 0 to 8 start nine loads.
		for(int i = firstVisibleItem;i<=lastVisibleItem;i++){
			SubApp subApp = subAppList.get(i);
			final String url = "http://app.example:6621/app-admin" + subApp.getIconUrl();
			final ImageView v = gridView.findViewWithTag(url);//根据传入的View的tag找控件
			AsyncImageLoader.loadImage(url, new IAsyncImageLoaderCallBack() {
				
				@Override
				public void afterGetImage(Bitmap bitmap) {
					v.setImageBitmap(bitmap);
				}
			});
		}
	}
	
    /**
     * Cancels pending loads through the same static call that scrolling uses.
     */
    public void cancelTask(){
    	AsyncImageLoader.cancelTask();
    }

	
}
