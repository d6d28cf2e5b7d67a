/*
 * Feeds a list view with rows that each show the second string of a StringPair2 item. A row layout
 * is inflated only when no recycled view is offered, and its text view is cached in a holder kept
 * in the view's tag.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.StringPair2;

import java.util.List;

/**
 * “选择年龄”列表适配器
 * 
 */
public final class AgeChoiceAdapter2 extends BaseAdapter {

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
	public AgeChoiceAdapter2(Context context, List items) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show
		// only after the owner triggers a redraw; this class has no update method of its own.
		this.items = items;
		this.context = context;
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
		// The position doubles as the id, so ids follow row order rather than item identity.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_age_choice, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every item must be a StringPair2, or this cast throws ClassCastException.
		StringPair2 item = (StringPair2) items.get(position);
		String text = item.getSecond();
		holder.textView.setText(text);

		return convertView;
	}

	// -------------------------------------------------------------------------内部类

	/**
	 * ViewHolder
	 */
	static final class ViewHolder {

		TextView textView;
	}

}
