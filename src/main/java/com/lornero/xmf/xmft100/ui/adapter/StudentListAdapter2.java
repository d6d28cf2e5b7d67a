/*
 * Shows students as rows with a name and a head image, taken from each TextItem's value and note.
 * The constructor sets up the shared image loader if needed and copies the list; setStudents swaps
 * the contents and notifies the list. getView recycles rows through a holder and passes the note
 * to the loader as the image URI, using the shared options.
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
import com.lornero.xmf.xmft100.model.TextItem;

import java.util.ArrayList;
import java.util.List;

public class StudentListAdapter2 extends BaseAdapter {

    private final static String logTag = "xmft100-"
            + StudentListAdapter2.class.getSimpleName();

    private Context context;
    private List students;

    /**
     * Shared by all rows and adapters, these options cache loaded images in memory and on disk, so
     * a repeat load can come from the cache.
     */
    public final static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory().cacheOnDisc().build();

    public StudentListAdapter2(Context context, List students) {
        this.context = context;
        // The image loader is set up here only when it is not set up yet, so creating several
        // adapters does not set it up again.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance()
                    .init(ImageLoaderConfiguration.createDefault(context));
        }
        this.students = new ArrayList();
        this.students.addAll(students);
    }

    /**
     * The new list is copied into the existing one, so the caller keeps its own list.
     */
    public final void setStudents(List students) {
        this.students.clear();
        this.students.addAll(students);
        notifyDataSetChanged();
    }

    public int getCount() {
        return students.size();
    }

    public Object getItem(int position) {
        return students.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final StudentViewHolder vh;
        if (convertView == null) {
            vh = new StudentViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_item_list_student, null);

            vh.headImage = (ImageView) convertView
                    .findViewById(R.id.vilt_iv_head);

            vh.nameText = (TextView) convertView.findViewById(R.id.vilt_tv_name);

            convertView.setTag(vh);
        } else {
            vh = (StudentViewHolder) convertView.getTag();
        }

        TextItem item = (TextItem) students.get(position);
        vh.nameText.setText(item.getValue());
        // Because the tag is set to the note and compared right away, the check always passes for
        // a non-null note; a null note gives a null tag, the whole block is skipped, and the view
        // keeps whatever image it had.
        vh.headImage.setTag(item.getNote());
        if (vh.headImage.getTag() != null
                && vh.headImage.getTag().equals(item.getNote())) {

            String note = item.getNote();
            // An empty or null note shows the default icon. Loading is skipped when the image loader is
            // not set up, and then a recycled view keeps its old image.
            if (!TextUtils.isEmpty(note)) {
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().displayImage(note, vh.headImage, imageOptions);
                }
            } else {
                // Example: a note of "" passes the tag check, counts as empty, and lands here with
                // the stu_icon drawable.
                vh.headImage.setImageResource(R.drawable.stu_icon);
            }
        }

        return convertView;
    }

    /**
     * Holds the two row views so findViewById runs only when a row is first inflated.
     */
    final static class StudentViewHolder {
        ImageView headImage;
        TextView nameText;

        StudentViewHolder() {
            super();
        }
    }

}
