/*
 * Shows a list of attendance status codes as text labels. getView maps "1", "2" and "3" to the
 * present, absent and leave labels. The list passed in is kept by reference, so the caller's own
 * changes show up on the next refresh.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;

import java.util.List;

/**
 * 考勤状态选择
 *
 */
public final class StatusChoiceAdapter extends BaseAdapter {

    private Context context;
    private List<String> statuses;
    
    public StatusChoiceAdapter(Context context, List<String> statuses) {
        // Not copied: the adapter reads the caller's list directly, so the caller must call
        // notifyDataSetChanged after changing it.
        this.statuses = statuses;
        this.context = context;
    }
    
    public final int getCount() {
        return statuses.size();
    }

    public final Object getItem(int position) {
        return statuses.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_record_choice2, null);
            viewHolder = new ViewHolder();
            // Uses the same layout and view ID as the checked student list, but here the view is
            // used only as a TextView for the label.
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_status_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String status = statuses.get(position);
        
        if ("1".endsWith(status)) { // 到园
            viewHolder.statusView.setText("到园");
        } else if ("2".endsWith(status)) { // 未到
            viewHolder.statusView.setText("未到");
        } else if ("3".endsWith(status)) { // 请假
            viewHolder.statusView.setText("请假");
        }
        return convertView;
    }

    static final class ViewHolder {
        TextView statusView;
    }
}
