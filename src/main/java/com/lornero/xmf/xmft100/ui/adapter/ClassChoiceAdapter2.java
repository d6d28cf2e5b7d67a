/*
 * Lists class IDs and highlights the selected one. getView shows the title that
 * CommonUtils.getRelationTitle returns for each ID. It colours that title with bjgl_btn_color when
 * the ID ends with the selected class string, and black otherwise.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级选择列表，选中的班级高亮显示
 */
public final class ClassChoiceAdapter2 extends BaseAdapter {

    private Context context;
    private List<String> classList = new ArrayList<String>();
    private String cno;
    
    public ClassChoiceAdapter2(Context context, List<String> classList, String selectedClass) {
        // The list is copied, so later changes to the caller's list are not shown.
        this.classList.addAll(classList);
        this.context = context;
        this.cno = selectedClass;
    }
    
    public final int getCount() {
        return classList.size();
    }

    public final Object getItem(int position) {
        return classList.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_class_choice, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_vicc_classAndEntrance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String cid = classList.get(position);
        viewHolder.nameView.setText(CommonUtils.getRelationTitle(cid));
        // This is a suffix match, not equality: with cno "03", both "2103" and "03" are
        // highlighted, and a null selection highlights nothing. Both branches set the colour
        // because a recycled row keeps its previous one.
        if (cno != null && cid.endsWith(cno)) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.bjgl_btn_color));
        } else {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    static final class ViewHolder {
        TextView nameView;
    }
}
