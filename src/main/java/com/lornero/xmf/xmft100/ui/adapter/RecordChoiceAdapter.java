/*
 * Backs a multi-choice list of Tag items shown as CheckedTextViews, keeping each row's checked
 * state in a static map from position to Boolean. A new adapter creates a fresh map with every
 * position set to false. selectAll, clearSelection and updateData rebuild the map and redraw.
 * getSelectionMap hands out the map itself, so changes made through it appear at the next redraw.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 状态选择列表（多选）
 */
public final class RecordChoiceAdapter extends BaseAdapter {
	
	/** 选中map **/
	private static HashMap selectionMap;
	
	/** 列表项 **/
	private List items = new ArrayList();
	
	/** 上下文 **/
	private Context context;
	
    
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param items 列表项
	 */
	public RecordChoiceAdapter(Context context, List items) {
		this.items.addAll(items);
		this.context = context;
		// The map is static, so building any adapter of this class replaces the map every instance
		// reads; its keys then match only the newest adapter's items.
		selectionMap = new HashMap();
		initSelection();
	}
	
	/**
	 * 初始化选中
	 */
	private void initSelection() {
		// Keys are autoboxed Integer positions from 0 to size minus 1; three items give {0=false,
		// 1=false, 2=false}.
		for (int i = 0; i < items.size(); i++) {
			selectionMap.put(i, false);
		}
	}
	
	/**
	 * 全部选中
	 */
	public final void selectAll() {
		selectionMap.clear();
		for (int i = 0; i < items.size(); i++) {
			selectionMap.put(i, true);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * 更新数据项
	 */
	public final void updateData(List items) {
		this.items.clear();
		this.items.addAll(items);
		selectionMap.clear();
		initSelection();
		this.notifyDataSetChanged();
	}


	/**
	 * 清除选中项目
	 */
	public final void clearSelection() {
		selectionMap.clear();
		for (int i = 0; i < items.size(); i++) {
			selectionMap.put(i, false);
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * 获得选中
	 * @return 选中项目列表
	 */
	public static HashMap getSelectionMap() {
		return selectionMap;
	}
	
	/**
	 * 获取项目
	 * @return 项目
	 */
	public final List getItems() {
		return this.items;
	}
	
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
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_record_choice2, null);
			holder = new ViewHolder();
			holder.checkedView = (CheckedTextView) convertView
					.findViewById(R.id.tv_status_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Unboxing throws if this position has no entry, so every position below getCount must be
		// in the map whenever the list draws.
		boolean checked = (Boolean) selectionMap.get(position);
		holder.checkedView.setChecked(checked);
		Tag status = (Tag) items.get(position);
        // Stores the row's Tag on the view under the text view's id, apart from the unkeyed holder
        // tag, so code that has only the row view can get its item.
        convertView.setTag(R.id.tv_status_name, status);
        holder.checkedView.setText(status.getValue());
		
		return convertView;
	}
	
	/** 项视图保持器 */
	static final class ViewHolder {
		
		 CheckedTextView checkedView;
	}

}
