/*
 * Lists the comments of one feed entry, showing at most ten unless expanded; each row shows
 * sender, optional reply target and text from a StatusRecord. The constructor copies the given
 * list, and getView binds rows through a view holder cached in the row's tag.
 */
package com.lornero.xmf.xmft100.friendcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.StatusRecord;

import java.util.ArrayList;
import java.util.List;

public final class FriendCircleCommentAdapter
		extends BaseAdapter
		implements View.OnClickListener {

	private Context context;

	private List comments;

	private StatusRecord currentComment;

	private final class CommentViewHolder {

		public TextView contentView;

		public TextView replyName;

		public TextView sendName;

		public TextView replyTemp;
	}

	private Boolean expanded;

	private int collapsedCount;

	public FriendCircleCommentAdapter(final Context context, final List feed, final Boolean expanded) {
		
		this.context = context;

		comments = new ArrayList();

		comments.addAll(feed);

		this.expanded = expanded;

		// Rows shown when collapsed; FriendCircleInfoAdapter shows its "more" view under the same
		// limit of ten.
		collapsedCount = 10;
	}

	private static boolean isInvalidText(final String param) {
		
		// Treats the literal string "null" like a missing or empty value.
		return (param == null) || "".equals(param) || "null".equals(param);
	}

	public final int getCount() {
		
		if (comments == null) {
			
			return 0;
		} else {
			
			// Example: 15 comments and not expanded give 10 rows; 7 comments give 7 either way.
			if (expanded || comments.size() <= collapsedCount)

				return comments.size();

			else

				return collapsedCount;
		}
	}

	public final Object getItem(final int param) {
		
		if (comments == null) {
			
			return null;
		} else {
			
			return (StatusRecord) comments.get(param);
		}
	}

	public final long getItemId(final int param) {
		
		return param;
	}

	public final View getView(final int param, View convertView, ViewGroup param2) {
		CommentViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fc_comment_item, null);

			holder = new CommentViewHolder();

			holder.replyName = (TextView) convertView.findViewById(R.id.reply_name);

			holder.sendName = (TextView) convertView.findViewById(R.id.send_name);

			holder.contentView = (TextView) convertView.findViewById(R.id.content);

			holder.replyTemp = (TextView) convertView.findViewById(R.id.reply_temp);

			convertView.setTag(holder);
		} else {
			
			holder = (CommentViewHolder) convertView.getTag();
		}

		if (comments == null) {
			
			return convertView;
		} else {
			
			// Positions map straight into the full list; getCount only limits how many are asked
			// for.
			currentComment = (StatusRecord) comments.get(param);

			if (currentComment == null)

				return convertView;

			holder.sendName.setText(currentComment.getName());

			holder.replyName.setText(currentComment.getDescription());

			final String content = currentComment.getStatus();

			holder.contentView.setText(content);

			// Visibility 8 is View.GONE and 0 is View.VISIBLE; the reply name and its companion
			// text are hidden together when the description is missing, empty or "null".
			if (isInvalidText(currentComment.getDescription()))

				holder.replyName.setVisibility(8);

			else

				holder.replyName.setVisibility(0);

			if (isInvalidText(currentComment.getDescription()))

				holder.replyTemp.setVisibility(8);

			else

				holder.replyTemp.setVisibility(0);

			// Both name views send their clicks to this adapter's onClick.
			holder.sendName.setOnClickListener(this);

			holder.replyName.setOnClickListener(this);

			return convertView;
		}
	}

	public final void onClick(final View param) {
		
		param.getId();
	}
}
