/*
 * Shows each student's state on an assignment or notice. getView maps the student's level to a
 * display code. bindStatus turns that code into exactly one visible body image, an info line and,
 * for graded or closed work, a row of zero to five flowers drawn by bindStatusIcons. For codes 3
 * and 4 it looks up the student's record through the database helper from MyApplication. The
 * lookup is keyed by the assignment, user and class IDs of the query given at construction plus
 * the student ID, and the stored score becomes a flower count. The status string given to the
 * constructor matters only for code 4, where "4" shows a read marker instead of flowers.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AssignmentDetail;
import com.lornero.xmf.xmft100.model.AssignmentInfo;
import com.lornero.xmf.xmft100.model.StudentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业或者通知的学生状态列表，根据不同的状态标记，显示不同的状态图标
 */
public final class StudentStateAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own copy of the rows; every element must be a StudentInfo, because getView
     * casts each one.
     */
    private List items = new ArrayList(); // 学生列表数据
    private String defaultStatus = "0"; // 状态标记，构造时固定为0
    /**
     * Read only in the code-4 branch of bindStatus, where it must not be null.
     */
    private String status; // 用于标记具体的状态，为"4"时显示已读
    /**
     * May be null, in which case codes 3 and 4 make no score lookup.
     */
    private AssignmentInfo query; // 作业详细信息查询
    
    /**
     * @param context
     * @param items
     * @param status 具体的状态标记
     * @param query 作业查询其它信息
     */
    public StudentStateAdapter(Context context, List items, String status, AssignmentInfo query) {
        this.items.addAll(items);
        this.context = context;
        this.defaultStatus = "0";
        this.status = status;
        this.query = query;
    }
    
    // 绑定状态
    private void bindStatus(int status1, ViewHolder vh, StudentInfo studentInfo) {
        // Each branch makes one body image VISIBLE and the other four GONE, and sets the info
        // line's visibility, because the holder may come from a recycled row that showed another
        // student. Codes outside 0 to 7 change nothing.
        if (status1 == 0) { // 有新作业
            vh.bodyNewView.setVisibility(View.VISIBLE);
            vh.bodyWaitView.setVisibility(View.GONE);
            vh.bodyDoingView.setVisibility(View.GONE);
            vh.bodyFinishView.setVisibility(View.GONE);
            vh.bodyEmptyView.setVisibility(View.GONE);
            bindStatusIcons(vh, 0); 
            // Code 0 shows the new-assignment text in red.
            vh.infoView.setText(context.getResources().getText(R.string.show_state_new_come));
            vh.infoView.setTextColor(context.getResources().getColor(R.color.ac_body_red));
            vh.infoView.setVisibility(View.VISIBLE);
        } else if (status1 == 1) { // 待提交
            vh.bodyNewView.setVisibility(View.GONE);
            vh.bodyWaitView.setVisibility(View.VISIBLE);
            vh.bodyDoingView.setVisibility(View.GONE);
            vh.bodyFinishView.setVisibility(View.GONE);
            vh.bodyEmptyView.setVisibility(View.GONE);
            bindStatusIcons(vh, 0); 
            vh.infoView.setText(context.getResources().getText(R.string.show_state_wait_send_back));
            vh.infoView.setTextColor(context.getResources().getColor(R.color.ac_body_green));
            vh.infoView.setVisibility(View.VISIBLE);
        } else if (status1 == 2) { // 待重新提交
            vh.bodyNewView.setVisibility(View.GONE);
            vh.bodyWaitView.setVisibility(View.GONE);
            vh.bodyDoingView.setVisibility(View.VISIBLE);
            vh.bodyFinishView.setVisibility(View.GONE);
            vh.bodyEmptyView.setVisibility(View.GONE);
            // Code 2 leaves the info text alone, so the remark that getView wrote just before
            // stays in place, but the line itself is hidden.
            bindStatusIcons(vh, 0); 
            vh.infoView.setTextColor(context.getResources().getColor(R.color.ac_body_yellow));
            vh.infoView.setVisibility(View.GONE);
        } else if (status1 == 3) { // 老师已批改
            vh.bodyNewView.setVisibility(View.GONE);
            vh.bodyWaitView.setVisibility(View.GONE);
            vh.bodyDoingView.setVisibility(View.GONE);
            vh.bodyFinishView.setVisibility(View.VISIBLE);
            vh.bodyEmptyView.setVisibility(View.GONE);
            // With no query there is nothing to look up, and no flowers are shown.
            bindStatusIcons(vh, 0);
            if (query != null) {
                AssignmentDetail detail = MyApplication.getDbHelper().queryStuAsmStatus(query.getAssignmentId(), 
                        query.getUserId(), query.getClassId(), studentInfo.getStudentId());
                // With no matching record, the flowers stay cleared by the call above.
                if (detail != null) {
                    int pf = 0;
                    // Scores are stored as text. "4.5" parses to 4.5 and the int cast truncates it
                    // to 4, giving four flowers, while an empty score gives 0 and no flowers. A
                    // non-empty score must parse as a number.
                    if (!detail.getScore().equals("")) {
                        pf = (int)Double.parseDouble(detail.getScore());
                    }
                    bindStatusIcons(vh, pf); 
                }
            }
            vh.infoView.setText(context.getResources().getText(R.string.show_state_send_back));
            vh.infoView.setTextColor(context.getResources().getColor(R.color.ac_body_grey));
            vh.infoView.setVisibility(View.GONE);
        } else if (status1 == 4) { // 已结题
            vh.bodyNewView.setVisibility(View.GONE);
            vh.bodyWaitView.setVisibility(View.GONE);
            vh.bodyDoingView.setVisibility(View.GONE);
            vh.bodyFinishView.setVisibility(View.VISIBLE);
            vh.bodyEmptyView.setVisibility(View.GONE);
            // When the status given at construction is "4", the read text replaces the flowers.
            if (status.equals("4")) { // 显示是否已读
                bindStatusIcons(vh, 0);
                vh.infoView.setText("已读");
                vh.infoView.setVisibility(View.VISIBLE);
            } else {
                if (query != null) {
                    // The same record lookup and score-to-flower conversion as in code 3.
                    AssignmentDetail detail = MyApplication.getDbHelper().queryStuAsmStatus(query.getAssignmentId(), 
                            query.getUserId(), query.getClassId(), studentInfo.getStudentId());
                    if (detail != null) {
                        int pf = 0;
                        if (!detail.getScore().equals("")) {
                            pf = (int)Double.parseDouble(detail.getScore());
                        }
                        bindStatusIcons(vh, pf);
                    }
                }
                vh.infoView.setVisibility(View.GONE);
                vh.infoView.setText(context.getResources().getText(R.string.show_state_ques_complete));
            }
            vh.infoView.setTextColor(context.getResources().getColor(R.color.ac_body_grey));
        } else if (status1 == 5) { // 空白
            vh.bodyNewView.setVisibility(View.GONE);
            vh.bodyWaitView.setVisibility(View.GONE);
            vh.bodyDoingView.setVisibility(View.GONE);
            vh.bodyFinishView.setVisibility(View.GONE);
            vh.bodyEmptyView.setVisibility(View.VISIBLE);
            bindStatusIcons(vh, 0); 
            vh.infoView.setText(""); // 空白
            vh.infoView.setVisibility(View.VISIBLE);
        } else if (status1 == 6) { // 学生已完成，可查看
            vh.bodyNewView.setVisibility(View.GONE);
            vh.bodyWaitView.setVisibility(View.VISIBLE);
            vh.bodyDoingView.setVisibility(View.GONE);
            vh.bodyFinishView.setVisibility(View.GONE);
            vh.bodyEmptyView.setVisibility(View.GONE);
            bindStatusIcons(vh, 0); 
            vh.infoView.setText(context.getResources().getText(R.string.show_state_can_check));
            vh.infoView.setTextColor(context.getResources().getColor(R.color.ac_body_green));
            vh.infoView.setVisibility(View.VISIBLE);
        } else if (status1 == 7) { // 可下载
            vh.bodyNewView.setVisibility(View.GONE);
            vh.bodyWaitView.setVisibility(View.GONE);
            vh.bodyDoingView.setVisibility(View.GONE);
            vh.bodyFinishView.setVisibility(View.VISIBLE);
            vh.bodyEmptyView.setVisibility(View.GONE);
            bindStatusIcons(vh, 0);
            vh.infoView.setText(context.getResources().getText(R.string.show_state_can_download));
            vh.infoView.setTextColor(context.getResources().getColor(R.color.ac_body_grey));
            vh.infoView.setVisibility(View.VISIBLE);
        }
    }
    
    // 绑定状态图标
    private static void bindStatusIcons(ViewHolder vh, int pf) {
        // Shows pf flowers counted from the left: for example, pf 3 shows flower1 to flower3 and
        // hides flower4 and flower5. A value of 0, a negative value or anything above 5 hides all
        // five.
        if (pf == 1) { // 1颗
            vh.flower1.setVisibility(View.VISIBLE);
            vh.flower2.setVisibility(View.GONE);
            vh.flower3.setVisibility(View.GONE);
            vh.flower4.setVisibility(View.GONE);
            vh.flower5.setVisibility(View.GONE);
        } else if (pf == 2) { // 2颗
            vh.flower1.setVisibility(View.VISIBLE);
            vh.flower2.setVisibility(View.VISIBLE);
            vh.flower3.setVisibility(View.GONE);
            vh.flower4.setVisibility(View.GONE);
            vh.flower5.setVisibility(View.GONE);
        } else if (pf == 3) { // 3颗
            vh.flower1.setVisibility(View.VISIBLE);
            vh.flower2.setVisibility(View.VISIBLE);
            vh.flower3.setVisibility(View.VISIBLE);
            vh.flower4.setVisibility(View.GONE);
            vh.flower5.setVisibility(View.GONE);
        } else if (pf == 4) { // 4颗
            vh.flower1.setVisibility(View.VISIBLE);
            vh.flower2.setVisibility(View.VISIBLE);
            vh.flower3.setVisibility(View.VISIBLE);
            vh.flower4.setVisibility(View.VISIBLE);
            vh.flower5.setVisibility(View.GONE);
        } else if (pf == 5) { // 5颗
            vh.flower1.setVisibility(View.VISIBLE);
            vh.flower2.setVisibility(View.VISIBLE);
            vh.flower3.setVisibility(View.VISIBLE);
            vh.flower4.setVisibility(View.VISIBLE);
            vh.flower5.setVisibility(View.VISIBLE);
        } else { // 全部不显示
            vh.flower1.setVisibility(View.GONE);
            vh.flower2.setVisibility(View.GONE);
            vh.flower3.setVisibility(View.GONE);
            vh.flower4.setVisibility(View.GONE);
            vh.flower5.setVisibility(View.GONE);
        }
    }
    
    /**
     * Replaces the rows in place and redraws them; the caller's list is copied, not kept.
     */
    public final void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_student_choice, null);
            // All twelve views are looked up once per inflated row; bindStatus and bindStatusIcons
            // then work only through this holder.
            vh = new ViewHolder();
            vh.bodyNewView = (ImageView) convertView.findViewById(R.id.iv_visc_bodynew);
            vh.bodyWaitView = (ImageView) convertView.findViewById(R.id.iv_visc_bodywait);
            vh.bodyDoingView = (ImageView) convertView.findViewById(R.id.iv_visc_bodydoing);
            vh.bodyFinishView = (ImageView) convertView.findViewById(R.id.iv_visc_bodyfinish);
            vh.bodyEmptyView = (ImageView) convertView.findViewById(R.id.iv_visc_bodyempty);
            vh.nameView = (TextView) convertView.findViewById(R.id.tv_sl_name);
            vh.infoView = (TextView) convertView.findViewById(R.id.tv_sl_info);
            vh.flower1 = (ImageView) convertView.findViewById(R.id.visc_ib_hua1);
            vh.flower2 = (ImageView) convertView.findViewById(R.id.visc_ib_hua2);
            vh.flower3 = (ImageView) convertView.findViewById(R.id.visc_ib_hua3);
            vh.flower4 = (ImageView) convertView.findViewById(R.id.visc_ib_hua4);
            vh.flower5 = (ImageView) convertView.findViewById(R.id.visc_ib_hua5);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        StudentInfo si = (StudentInfo) items.get(position);
        vh.nameView.setText(si.getStudentName());
        // Levels 0 to 5 pass through unchanged, level 7 maps to code 6 (can check) and level 6
        // maps to code 7 (can download). Any other level calls no binding, so only the name is
        // updated.
        if (si.getLevel() == 0) { // 新状态
            bindStatus(0, vh, si);
        } else if (si.getLevel() == 1) { // 待提交
            bindStatus(1, vh, si);
        } else if (si.getLevel() == 2) { // 待重交
            // The remark is written before bindStatus(2), which changes its colour and visibility
            // but not its text.
            vh.infoView.setText(si.getRemark()); // 显示备注
            bindStatus(2, vh, si);
        } else if (si.getLevel() == 3) { // 老师已确定分数，即已批改
            bindStatus(3, vh, si);
        } else if (si.getLevel() == 4) { // 已结题
            bindStatus(4, vh, si);
        } else if (si.getLevel() == 5) { // 空白
            bindStatus(5, vh, si);
        } else if (si.getLevel() == 7) { // 已完成, 可查看
            bindStatus(6, vh, si);
        } else if (si.getLevel() == 6) { // 可下载
            bindStatus(7, vh, si);
        }
        return convertView;
    }

    static final class ViewHolder {
        ImageView bodyNewView; // 新作业标记
        ImageView bodyWaitView; // 待提交标记
        ImageView bodyDoingView; // 待重交标记
        ImageView bodyFinishView; // 完成标记
        ImageView bodyEmptyView; // 空白标记
        TextView nameView; // 学生姓名
        TextView infoView; // 作业状态说明
        ImageView flower1;
        ImageView flower2;
        ImageView flower3;
        ImageView flower4;
        ImageView flower5;
    }
}
