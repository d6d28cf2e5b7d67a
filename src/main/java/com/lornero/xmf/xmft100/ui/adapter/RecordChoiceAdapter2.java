/*
 * Backs a list of class rows with check marks, keeping each row's state in a map from row position
 * to Boolean. The constructor and updateData copy the given lists and mark a row checked when any
 * selected record has the same class id. selectAll and deselectAll overwrite every entry, and
 * getCheckedRecords reads the map back into records. Each change calls notifyDataSetChanged so
 * getView redraws the marks.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.ClassInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class RecordChoiceAdapter2 extends BaseAdapter {

    /**
     * Static, so all instances share one map: each new adapter replaces it, and getCheckedStates
     * returns the map of the most recently built adapter.
     */
    private static HashMap checkedStates;
    private Context context;
    private List records;
    private List selectedRecords;

    public static HashMap getCheckedStates() {
        return checkedStates;
    }

    /**
     * Both lists are copied, so later changes to the caller's lists show up only after updateData.
     */
    public RecordChoiceAdapter2(Context context, List records, List selectedRecords) {
        this.context = context;
        this.records = new ArrayList();
        this.records.addAll(records);
        this.selectedRecords = new ArrayList();
        this.selectedRecords.addAll(selectedRecords);
        checkedStates = new HashMap();
        initCheckedStates();
    }

    /**
     * Puts one entry for each position from 0 to size-1; getCheckedRecords and getView rely on
     * this when they unbox. Example: class ids A, B, C with B selected give {0=false, 1=true,
     * 2=false}.
     */
    private void initCheckedStates() {
        for (int i = 0; i < records.size(); i++) {
            ClassInfo info = (ClassInfo) records.get(i);

            boolean equal = false;
            for (Iterator iter2 = selectedRecords.iterator(); iter2.hasNext(); ) {
                ClassInfo info1 = (ClassInfo) iter2.next();
                if (info1.getClassId().equals(info.getClassId())) {
                    equal = true;
                    break;
                }
            }
            if (equal) {
                checkedStates.put(Integer.valueOf(i), Boolean.valueOf(true));
            } else {
                checkedStates.put(Integer.valueOf(i), Boolean.valueOf(false));
            }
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
     * Replaces both lists and rebuilds the states from the new selection, which drops any checks
     * made since.
     */
    public final void updateData(List records, List selectedRecords) {
        this.records.clear();
        this.records.addAll(records);

        this.selectedRecords.clear();
        this.selectedRecords.addAll(selectedRecords);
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
     * Returns the checked records in list order.
     */
    public final List getCheckedRecords() {
        List result = new ArrayList();

        for (int i = 0; i < records.size(); i++) {
            if (((Boolean) checkedStates.get(Integer.valueOf(i)))
                    .booleanValue()) {
                result.add(records.get(i));
            }
        }
        return result;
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

    public final View getView(int position, View convertView, ViewGroup parent) {
        RecordChoiceViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_item_record_choice2, null);

            vh = new RecordChoiceViewHolder();

            vh.checkBox = ((CheckedTextView) convertView
                    .findViewById(R.id.tv_status_name));

            convertView.setTag(vh);
        } else {
            vh = (RecordChoiceViewHolder) convertView.getTag();
        }

        // The state is read by position, so a recycled view gets this row's mark and not its old
        // one.
        boolean isChecked = ((Boolean) checkedStates.get(Integer
                .valueOf(position))).booleanValue();
        vh.checkBox.setChecked(isChecked);

        ClassInfo item = (ClassInfo) records.get(position);
        // Stores the row's ClassInfo under its own tag key next to the holder, so code that holds
        // the row can read its item.
        convertView.setTag(R.id.tv_status_name, item);

        vh.checkBox.setText(item.getClassName());
        return convertView;
    }

    final static class RecordChoiceViewHolder {
        CheckedTextView checkBox;

        RecordChoiceViewHolder() {
            super();
        }
    }

}
