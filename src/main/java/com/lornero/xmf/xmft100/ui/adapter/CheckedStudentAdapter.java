/*
 * Shows students as a checkable list and keeps each row's check state in a static map from row
 * position to Boolean. The map is filled from the selected-ID list at construction and in
 * updateData, and selectAll and deselectAll overwrite it. getView reads the map to tick each row's
 * CheckedTextView, and getCheckedItems turns it back into student IDs. Because the map is static,
 * each new adapter replaces the map that getCheckedMap returns and that every existing instance
 * reads.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.StudentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 学生多选列表。
 */
public final class CheckedStudentAdapter extends BaseAdapter {

    private Context context;
    private List<StudentInfo> students;
    private List<String> selectedIds;
    /**
     * Keys are Integer row positions from 0 to count-1 and values are Boolean. Every method that
     * rebuilds the map writes one entry per student, which getView and getCheckedItems rely on
     * when they unbox.
     */
    private static HashMap checkedMap; // 选择状态集
    
    public CheckedStudentAdapter(Context context, List<StudentInfo> students, List<String> selectedIds) {
        this.context = context;
        this.students = new ArrayList<StudentInfo>();
        // Both lists are copied, so later changes to the caller's lists do not reach the adapter;
        // neither argument may be null.
        this.students.addAll(students);
        this.selectedIds = new ArrayList<String>();
        this.selectedIds.addAll(selectedIds);
        checkedMap = new HashMap();
        initCheckedState();
    } 
    
    public static HashMap getCheckedMap() {
        return checkedMap;
    }
    
    /**
     * 初始化checkbox状态
     */
    private void initCheckedState() {
        // Position i is checked when any selected ID equals that student's ID. For example, IDs
        // ["s2"] over students s1, s2, s3 give {0:false, 1:true, 2:false}. A selected ID with no
        // matching student is ignored.
        for (int i = 0; i < students.size(); i++) {
            StudentInfo s = students.get(i);
            boolean checked = false;
            for (String id : selectedIds) {
                if (id.equals(s.getStudentId())) {
                    checked = true;
                    break;
                }
            }
            if (checked) {
                checkedMap.put(i, true);
            } else {
                checkedMap.put(i, false);
            }
        }
    }
    
    // 全选
    public final void selectAll() {
        checkedMap.clear();
        for (int i = 0; i < students.size(); i++) {
            checkedMap.put(i, true);
        }
        notifyDataSetChanged();
    }
    
    /**
     * 更新数据
     */
    public final void updateData(List<StudentInfo> students, List<String> selectedIds) {
        this.students.clear();
        this.students.addAll(students);
        this.selectedIds.clear();
        this.selectedIds.addAll(selectedIds);
        // Cleared before re-init so that entries for positions beyond a shorter new list do not
        // remain.
        checkedMap.clear();
        initCheckedState();
        notifyDataSetChanged();
    }
    
    // 全不选
    public final void deselectAll() {
        checkedMap.clear();
        for (int i = 0; i < students.size(); i++) {
            checkedMap.put(i, false);
        }
        notifyDataSetChanged();
    }
    
    public final List<String> getCheckedItems() {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < students.size(); i++) {
            // Unboxing needs a Boolean entry for every i below the student count, which holds
            // after construction, updateData, selectAll or deselectAll.
            boolean isChecked = (Boolean)checkedMap.get(i);
            if (isChecked) {
                StudentInfo student = students.get(i);
                items.add(student.getStudentId());
            }
        }
        return items;
    }
    
    public final int getCount() {
        return students.size();
    }

    public final Object getItem(int position) {
        return students.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.view_item_record_choice2, null);
            vh = new ViewHolder();
            vh.nameView = (CheckedTextView) convertView.findViewById(R.id.tv_status_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        
        boolean isChecked = (Boolean)checkedMap.get(position);
        vh.nameView.setChecked(isChecked);
        
        StudentInfo s = (StudentInfo)getItem(position);
        // Stores the student under the tv_status_name key, next to the ViewHolder, which stays
        // under the default tag.
        convertView.setTag(R.id.tv_status_name, s);
        
        vh.nameView.setText(s.getStudentName());
        return convertView;
    }

    static final class ViewHolder {
        CheckedTextView nameView;
    }
}
