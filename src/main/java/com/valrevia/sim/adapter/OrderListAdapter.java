/*
 * Adapts a list of Order beans to order_list_item rows. setDatas replaces the list and triggers a
 * redraw, and getView fills goods name, amount, order number and creation time into a fresh or
 * recycled row.
 */
package com.valrevia.sim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrevia.sim.R;
import com.valrevia.sim.bean.appplatform.Order;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private List<Order> orderList;

	public OrderListAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<Order> orderList) {
		this.orderList = orderList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList == null ? null : orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh row is inflated and has its four TextViews looked up; a recycled row
		// carries its ViewHolder in the view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.goodsName = convertView.findViewById(R.id.order_item_goods_name);
			viewHolder.amount = convertView.findViewById(R.id.order_item_amount);
			viewHolder.orderNum = convertView.findViewById(R.id.order_item_order_num);
			viewHolder.createTime = convertView.findViewById(R.id.order_item_create_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Order order = orderList.get(position);
		viewHolder.goodsName.setText(order.getGoodsName());
		// amount is a String, so setText(CharSequence) is chosen; an int here would be read as a
		// string resource id.
		viewHolder.amount.setText(order.getAmount());
		viewHolder.orderNum.setText(order.getOrderNum());
		viewHolder.createTime.setText(order.getCreateTime());
		return convertView;
	}

	/**
	 * Holds one row's views so that rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView goodsName;
		TextView amount;
		TextView orderNum;
		TextView createTime;
	}
}
