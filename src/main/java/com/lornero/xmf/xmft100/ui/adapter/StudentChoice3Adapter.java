/*
 * Backs a multi-choice list of AssignmentDetail rows, showing for each the name of the StudentInfo
 * with the same student id, inflated from the choice3 row layout. Checked state lives in this
 * class's own static position-to-Boolean map, separate from StudentChoice2Adapter's. The
 * constructor, updateData, selectAll and clearSelection each rebuild that map over every position,
 * and getSelectionMap returns the map itself. Items and names are copied into lists the adapter
 * owns.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.AssignmentDetail;
import com.lornero.xmf.xmft100.model.StudentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 学生列表（多选）
 */
public final class StudentChoice3Adapter extends BaseAdapter {
	
	/** 选中map **/
	private static HashMap selectionMap;
	
	/** 列表项 **/
	private List items = new ArrayList();
	
	/** 学生 **/
	private List names;
	
	/** 上下文 **/
	private Context context;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param items 列表项
	 */
	public StudentChoice3Adapter(Context context, List items, List names) {
		this.items.addAll(items);
		this.names = new ArrayList();
		this.names.addAll(names);
		this.context = context;
		// Each new adapter replaces the static map, so every instance of this class reads the
		// entries built for the newest one.
		selectionMap = new HashMap();
		initSelection();
	}
	
	/**
	 * 初始化选中
	 */
	private void initSelection() {
		// One false entry per position; for example, three items give {0=false, 1=false, 2=false}.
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
	public final void updateData(List items, List names) {
		this.items.clear();
		this.items.addAll(items);
		this.names.clear();
		this.names.addAll(names);
		// The map is rebuilt for the new items, so earlier checks are dropped even where a
		// position still exists.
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
					R.layout.view_item_student_choice3, null);
			holder = new ViewHolder();
			holder.checkedView = (CheckedTextView) convertView
					.findViewById(R.id.tv_visc_stuName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Unboxing throws when the map lacks this position, so it must hold an entry for every
		// position below getCount while the list draws.
		boolean checked = (Boolean) selectionMap.get(position);
		holder.checkedView.setChecked(checked);
		AssignmentDetail item = (AssignmentDetail) items.get(position);
        // Puts the row's AssignmentDetail on the view under the text view's id, next to the
        // unkeyed holder tag.
        convertView.setTag(R.id.tv_visc_stuName, item);
        String stuName = "";
        // Scans names in order and stops at the first StudentInfo whose id equals the row's stuId;
        // with no match the row shows an empty string. Every StudentInfo id must be non-null,
        // since equals is called on it.
        for (Iterator iterator = names.iterator(); iterator.hasNext();) {
			StudentInfo stu = (StudentInfo) iterator.next();
			if (stu.getStudentId().equals(item.getStuId())) {
				stuName = stu.getStudentName();
				break;
			}
		}
		holder.checkedView.setText(stuName);
		
		return convertView;
	}
	
	/** 项视图保持器 */
	static final class ViewHolder {
		
		CheckedTextView checkedView;
	}

}
