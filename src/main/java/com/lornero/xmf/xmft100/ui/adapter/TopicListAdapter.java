/*
 * Lists task progress entries as numbered rows, each showing its 1-based position and the entry's
 * status text. The list given to the constructor or setTopics is copied, and setTopics notifies
 * the list so the rows redraw.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.TaskProgress;

import java.util.ArrayList;
import java.util.List;

public final class TopicListAdapter extends BaseAdapter {

	private Context context;
	private List topics;

	public TopicListAdapter(Context context, List topics) {
		this.context = context;
		this.topics = new ArrayList();
		this.topics.addAll(topics);
	}

	public final void setTopics(List topics) {
		this.topics.clear();
		this.topics.addAll(topics);
		notifyDataSetChanged();
	}

	public final int getCount() {
		return topics.size();
	}

	public final Object getItem(int position) {
		return topics.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		TopicViewHolder vh;
		// A row is inflated only when no recycled view is offered; a recycled view reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_topic, null);

			vh = new TopicViewHolder();
			vh.numberText = (TextView) convertView.findViewById(R.id.tv_num);

			vh.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else
			vh = (TopicViewHolder) convertView.getTag();

		TaskProgress item = (TaskProgress) topics.get(position);
		// The number is position plus one, so the first row shows "1"; the concatenation makes it
		// a String, so setText does not read it as a resource id.
		vh.numberText.setText("" + (position + 1));
		vh.nameText.setText(item.getStatus());
		return convertView;
	}

	final static class TopicViewHolder {
		TextView numberText;
		TextView nameText;
	}

}
