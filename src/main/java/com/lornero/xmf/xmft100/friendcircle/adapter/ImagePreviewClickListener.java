/*
 * Opens ViewPagerFCActivity on the tapped image of a feed's grid, passing the image lists built by
 * FriendCircleInfoAdapter, the tapped position, the feed id and a flag.
 */
package com.lornero.xmf.xmft100.friendcircle.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.CourseInfo;
import com.lornero.xmf.xmft100.photoview.ViewPagerFCActivity;

import java.io.Serializable;
import java.util.List;

final class ImagePreviewClickListener
	implements android.widget.AdapterView.OnItemClickListener {
	
	final FriendCircleInfoAdapter owner;
	
	final CourseInfo feed;
	
	final List imageUrls;
	
	final List imageNums;
	
	final String messageId;
	
	final List fcImages;
	
	ImagePreviewClickListener(final FriendCircleInfoAdapter owner, final CourseInfo feed,
			final List imageUrls, final List imageNums,
			final String messageId, final List fcImages) {
		
		this.owner = owner;
		this.feed = feed;
		this.imageUrls = imageUrls;
		this.imageNums = imageNums;
		this.messageId = messageId;
		this.fcImages = fcImages;
	}
	
	public final void onItemClick(final AdapterView param, final View itemView, final int param2,
			final long param3) {
		
		String schoolId = AppSession.getInstance().getSchoolId();
		
		String userId = feed.getSummary();
		
		Boolean canRemind = false;
		
		// canRemind follows the same rule as the delete button: true only when the session school
		// id and the feed's summary are non-empty and equal.
		if ((!TextUtils.isEmpty(schoolId)) && (!TextUtils.isEmpty(userId)) && (schoolId.equals(userId)))
			canRemind = true;
		else
			canRemind = false;
		
		Intent intent = new Intent(owner.context, ViewPagerFCActivity.class);
		
		// The raw lists are cast to Serializable for the extras, so each passed list must be
		// serializable.
		intent.putExtra("image_list", (Serializable) imageUrls);
		intent.putExtra("imageNumList", (Serializable) imageNums);
		
		// param2 is the tapped grid position.
		intent.putExtra("current_img_position", param2);
		
		intent.putExtra("canRemind", canRemind);
		intent.putExtra("messageId", messageId);
		intent.putExtra("fcImageList", (Serializable) fcImages);
		
		owner.context.startActivity(intent);
	}
}
