/*
 * Backs a list of student rows with check marks, kept in a map from row position to Boolean that
 * starts all false. Rows hold assignment details. Each row's text is the name from the first
 * StudentInfo whose student id equals the detail's student id. selectAll, deselectAll and
 * updateData rewrite the map and call notifyDataSetChanged so getView redraws.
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

public final class StudentChoiceAdapter extends BaseAdapter {

    /**
     * Static and shared by all instances; each constructor replaces it, so getCheckedStates gives
     * the newest adapter's map.
     */
    private static HashMap checkedStates;
    private List records = new ArrayList();
    private List nameMappings;
    private Context context;

    public static HashMap getCheckedStates() {
        return checkedStates;
    }

    /**
     * The given lists are copied, so the caller's later changes do not reach this adapter.
     */
    public StudentChoiceAdapter(Context context, List records, List nameMappings) {
        this.records.addAll(records);
        this.nameMappings = new ArrayList();
        this.nameMappings.addAll(nameMappings);

        this.context = context;

        checkedStates = new HashMap();
        initCheckedStates();
    }

    private void initCheckedStates() {
        for (int i = 0; i < records.size(); i++) {
            checkedStates.put(Integer.valueOf(i), Boolean.valueOf(false));
        }
    }

    public final void selectAll() {
        checkedStates.clear();

        for (int i = 0; i < records.size(); i++) {
            checkedStates.put(Integer.valueOf(i), Boolean.valueOf(true));
        }
        notifyDataSetChanged();
    }

    /**
     * Every row ends up unchecked afterwards, including rows that were checked before.
     */
    public final void updateData(List records, List nameMappings) {
        this.records.clear();
        this.records.addAll(records);

        this.nameMappings.clear();
        this.nameMappings.addAll(nameMappings);
        checkedStates.clear();
        initCheckedStates();
        notifyDataSetChanged();
    }

    public final void deselectAll() {
        checkedStates.clear();

        for (int i = 0; i < records.size(); i++) {
            checkedStates.put(Integer.valueOf(i), Boolean.valueOf(false));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy; each position needs a map entry, and only the
     * constructor, updateData, selectAll and deselectAll create them.
     */
    public final List getRecords() {
        return records;
    }

    public final int getCount() {
        return records.size();
    }

    public final Object getItem(int position) {
        return records.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(final int position, View convertView,
                              ViewGroup parent) {
        StudentChoiceViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_item_student_choice2, null);

            vh = new StudentChoiceViewHolder();

            vh.checkBox = ((CheckedTextView) convertView
                    .findViewById(R.id.tv_visc_stuName));
            convertView.setTag(vh);
        } else
            vh = (StudentChoiceViewHolder) convertView.getTag();

        boolean isChecked = ((Boolean) checkedStates.get(Integer
                .valueOf(position))).booleanValue();
        vh.checkBox.setChecked(isChecked);

        AssignmentDetail item = (AssignmentDetail) records.get(position);

        // Stores the row's AssignmentDetail under its own tag key next to the holder.
        convertView.setTag(R.id.tv_visc_stuName, item);

        // A linear search runs for each row, and the text stays empty when no id matches. Example:
        // stuId S2 with mappings for S1 and S2 shows the second mapping's name.
        String stuName = "";
        for (Iterator iter = nameMappings.iterator(); iter.hasNext(); ) {
            StudentInfo info = (StudentInfo) iter.next();
            if (info.getStudentId().equals(item.getStuId())) {
                stuName = info.getStudentName();
                break;
            }
        }
        vh.checkBox.setText(stuName);
        return convertView;
    }

    final static class StudentChoiceViewHolder {
        CheckedTextView checkBox;

        StudentChoiceViewHolder() {
            super();
        }
    }

}
