/*
 * Lists classes by name and draws the row whose class id matches the selected class in a highlight
 * color, with the rest in black. Each row's button is bound to a ButtonClickHandler that passes
 * the row's ClassInfo on to the ButtonClickListener. updateItems swaps in new rows and a new
 * selection together, then redraws.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.ClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * “选择班级&入口“列表适配器
 * 
 */
public final class ClassChoiceAdapter extends BaseAdapter {

	/** 列表项 **/
	private List items = new ArrayList();

	/** 上下文 **/
	private Context context;

	/** 按钮监听器 **/
	ButtonClickListener listener;

	/** 当前班级 **/
	private ClassInfo selectedItem;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            列表项
	 */
	public ClassChoiceAdapter(Context context, List items,
			ButtonClickListener listener, ClassInfo selectedItem) {
		// Copies the items into the adapter's own list; the listener may be null, in which case
		// button clicks do nothing.
		this.items.addAll(items);
		this.context = context;
		this.listener = listener;
		this.selectedItem = selectedItem;
	}

	/**
	 * 更新项目
	 * 
	 * @param items
	 *            项目
	 */
	public final void updateItems(List items, ClassInfo selectedItem) {
		this.items.clear();
		this.items.addAll(items);
		// The selection is replaced along with the items, so passing null removes the highlight
		// from every row.
		this.selectedItem = selectedItem;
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
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_class_choice, null);
			holder = new ViewHolder();
			holder.classNameView = (TextView) convertView
					.findViewById(R.id.tv_vicc_classAndEntrance);
			holder.button = (Button) convertView.findViewById(R.id.vicc_btn_glbj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new click handler is set on every bind, so a recycled button reports the item now at
		// this position, not the one it was first built for.
		ClassInfo classInfo = (ClassInfo) items.get(position);
		holder.classNameView.setText(classInfo.getClassName());
		// Matching is by class id, not by object, so a different ClassInfo with the same id still
		// highlights. Each row's id must be non-null whenever a selection is set, because equals
		// is called on it.
		if (selectedItem != null
				&& classInfo.getClassId().equals(selectedItem.getClassId())) {
			holder.classNameView.setTextColor(context.getResources().getColor(
					R.color.bjgl_btn_color));
		} else {
			holder.classNameView.setTextColor(context.getResources().getColor(
					R.color.black));
		}
		// 添加按钮监听器
		holder.button.setOnClickListener(new ButtonClickHandler(this, classInfo));

		return convertView;
	}

	// -------------------------------------------------------------------------内部类

	/**
	 * 按钮点击监听器
	 */
	public interface ButtonClickListener {
		public void onButtonClick(ClassInfo classInfo);
	}

	/**
	 * 项视图保持器
	 */
	static final class ViewHolder {

		TextView classNameView;
		Button button;
	}

}
