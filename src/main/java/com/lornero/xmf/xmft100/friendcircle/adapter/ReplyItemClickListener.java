package com.lornero.xmf.xmft100.friendcircle.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.CourseInfo;
import com.lornero.xmf.xmft100.model.StatusRecord;

import java.util.List;

final class ReplyItemClickListener
	implements android.widget.AdapterView.OnItemClickListener {
	final FriendCircleInfoAdapter owner;
	final List replies;
	final CourseInfo feed;
	
	ReplyItemClickListener(final FriendCircleInfoAdapter owner, final List replies,
			final CourseInfo feed) {
		
		this.owner = owner;
		this.replies = replies;
		this.feed = feed;
	}
	
	public final void onItemClick(final AdapterView param, final View itemView,
			final int param2, final long param3) {
		
		StatusRecord reply = (StatusRecord) replies.get(param2);
		// The feed owner may reply to any comment with a note. Other users may reply only to
		// comments whose code matches their school id. A null code throws here.
		if (feed.getSummary() != null
				&& feed.getSummary().equals(AppSession.getInstance().getSchoolId())) {
			
			if ((!TextUtils.isEmpty(reply.getNote()))
					&& (owner.listener != null))
				
				owner.listener
						.replyTo(feed.getCourseId(), reply.getNote());
		} else {
			
			if ((reply.getCode().equals(AppSession.getInstance().getSchoolId()))
					&& (!TextUtils.isEmpty(reply.getNote())) && (owner.listener != null))
				
				owner.listener
						.replyTo(feed.getCourseId(), reply.getNote());
		}
	}
}
