/*
 * Shows class names taken from the session's chapter list, one text view per row, reusing recycled
 * rows through a ViewHolder; there is no update method and no selection.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;

import java.util.List;

/**
 * “选择班级&入口“列表适配器
 * 
 */
public final class ClassChoiceLoginAdapter extends BaseAdapter {

	/** 列表项 **/
	private List items = AppSession.getInstance().getChapters();

	/** 上下文 **/
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public ClassChoiceLoginAdapter(Context context) {
		// The items field is filled from AppSession by its initializer before this assignment
		// runs. getCount and getView then read whatever list getChapters returned when the adapter
		// was built.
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
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_class_choice_login, null);
			holder = new ViewHolder();
			holder.classNameView = (TextView) convertView.findViewById(R.id.tv_vicc_classAndEntrance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each chapter entry must be a ClassInfo, or this cast throws; only its class name is
		// shown.
		ClassInfo classInfo = (ClassInfo) items.get(position);
		holder.classNameView.setText(classInfo.getClassName());

		return convertView;
	}

	// -------------------------------------------------------------------------内部类

	/**
	 * 项视图保持器
	 */
	static final class ViewHolder {

		TextView classNameView;
	}

}
