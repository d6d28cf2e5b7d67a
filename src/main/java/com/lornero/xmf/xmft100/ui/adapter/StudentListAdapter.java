/*
 * Lists students by name with a portrait. The constructor makes sure the shared Universal Image
 * Loader singleton is initialised. getView loads each student's portrait URL through that loader
 * with the shared memory-and-disc cache options, or shows the default icon when there is no URL.
 * setStudents replaces the copied list and redraws the rows.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.StudentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的学生列表适配器。
 */
public class StudentListAdapter extends BaseAdapter {

    /**
     * Holds a tag string built from the class name.
     */
    private static final String TAG = "xmft100-" + StudentListAdapter.class.getSimpleName();

    private List students;
    private Context context;
    // DisplayImageOptions 是用于指导每一个ImageLoader.displayImage(...)
    // 调用的配置类。这个配置将会覆盖掉ImageLoader初始化时的默认DisplayImageOptions配置
    public final static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory().cacheOnDisc().build();

    public StudentListAdapter(Context context, List users) {
        super();
        this.context = context;
        // The singleton is initialised only once. If it is already configured elsewhere, that
        // configuration is kept and the defaults are not applied.
        if (!ImageLoader.getInstance().isInited()) {
        	ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        this.students = new ArrayList();
        this.students.addAll(users);
    }

    /**
     * 更新数据源，并刷新Adapter
     */
    public final void setStudents(List students) {
        // Clears and refills the adapter's own list instance, so the caller's list is copied and
        // not kept.
        this.students.clear();
        this.students.addAll(students);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return students.size();
    }

    @Override
    public Object getItem(int position) {
        return students.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Views are looked up once per inflated row and cached in the holder, which recycled
            // rows reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_list_student, null);
            viewHolder.headView = (ImageView) convertView.findViewById(R.id.vilt_iv_head);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.vilt_tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StudentInfo student = (StudentInfo) students.get(position);
        viewHolder.nameView.setText(student.getStudentName());
        // The portrait URL is set as the image view's tag just before the check below, so the tag
        // is null only when the URL is null.
        viewHolder.headView.setTag(student.getPortraitUrl());

        /* 头像处理-开始 */
        if (viewHolder.headView.getTag() != null) {
            if (viewHolder.headView.getTag().equals(student.getPortraitUrl())) {
                String headUrl = student.getPortraitUrl();
                // An empty URL shows the default icon. A non-empty URL is handed to the image
                // loader, which draws into this view only when it is initialised.
                if (!TextUtils.isEmpty(headUrl)) {
                	if (ImageLoader.getInstance().isInited()) {
                		ImageLoader.getInstance().displayImage(headUrl, viewHolder.headView, displayOptions);
                    }
                } else {
                    // 如果没有头像存在，显示默认头像
                    viewHolder.headView.setImageResource(R.drawable.stu_icon);
                }
            }
        } else {
            // A null portrait URL shows the default icon.
            viewHolder.headView.setImageResource(R.drawable.stu_icon);
        }
        /* 头像处理-结束 */
        return convertView;
    }

    static final class ViewHolder {
        ImageView headView;
        TextView nameView;
    }
}
