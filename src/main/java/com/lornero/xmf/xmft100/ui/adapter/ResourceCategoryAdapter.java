/*
 * Lists resource categories from CodedLabel items, showing each label with its count on a second
 * line. Items are copied into the adapter's own list, and updateItems replaces them in place and
 * redraws.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.CodedLabel;

import java.util.ArrayList;
import java.util.List;

public final class ResourceCategoryAdapter extends BaseAdapter {

	/** 列表项 **/
	private List items;

	/** 上下文 **/
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            列表项
	 */
	public ResourceCategoryAdapter(Context context, List items) {
		this.context = context;
		// A new list is made here, so the adapter never keeps the caller's list.
		this.items = new ArrayList();
		this.items.addAll(items);
	}

	/**
	 * 更新项目
	 * 
	 * @param items
	 *            项目
	 */
	public final void updateItems(List items) {
		// Clears and refills the same list object; notifyDataSetChanged then makes the list call
		// getCount and getView again.
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}
	
	// -------------------------------------------------------------------------实现类 ( BaseAdapter ）

	@Override
	public final int getCount() {
		return items.size();
	}
	
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		// Ids equal positions and do not follow an item when the list is replaced.
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_cate3, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_text);
			holder.infoView = (TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Items must be CodedLabel. The count is joined with the suffix, so a count of 5 shows
		// "5个资源".
		CodedLabel item = (CodedLabel) items.get(position);
		holder.nameView.setText(item.getLabel());
		holder.infoView.setText(item.getCount() + "个资源");

		return convertView;
	}

	// -------------------------------------------------------------------------内部类

	/**
	 * 项视图保持器
	 */
	static final class ViewHolder {

		TextView nameView;
		TextView infoView;
	}

}
