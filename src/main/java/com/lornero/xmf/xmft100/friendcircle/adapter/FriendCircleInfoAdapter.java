/*
 * Binds the feed list: each CourseInfo row shows name, avatar, text, date, a share-type label, a
 * grid of images, the joined Option texts in the favour row and a nested comment list. Row buttons
 * route through onClick, which finds the CourseInfo in the clicked view's tag and calls the
 * ActionListener; the reply icon first opens replyPopup, whose buttons are tagged with the same
 * feed and then route back here. The small listener classes in this package reach the context,
 * popup and listener through package-private fields.
 */
package com.lornero.xmf.xmft100.friendcircle.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.CourseInfo;
import com.lornero.xmf.xmft100.model.Metric;
import com.lornero.xmf.xmft100.model.Option;
import com.lornero.xmf.xmft100.ui.widget.MyGridView;
import com.lornero.xmf.xmft100.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public final class FriendCircleInfoAdapter
		extends BaseAdapter
		implements View.OnClickListener {

	private final class InfoViewHolder {

		public TextView shareType;

		public ImageView photo;

		public TextView name;

		public TextView contentText;

		public ImageView linkIcon;

		public TextView linkDescription;

		public TextView date;

		public TextView deleteButton;

		public ImageView replyIcon;

		public TextView favourName;

		public MyListView replyList;

		public LinearLayout linkContent;

		public LinearLayout replyContent;

		public LinearLayout favourTemp;

		public TextView replyMore;

		public MyGridView imageContent;

		public View praiseLine;
	}

	private LayoutInflater inflater;

	private List items;

	PopupWindow replyPopup;

	private PopupWindow actionPopup;

	Context context;

	private FinalBitmap avatarLoader;

	private FriendCircleCommentAdapter commentAdapter;

	ActionListener listener;

	private static boolean isEmptyList(final List param) {
		
		// Null and empty both count as empty.
		return (param == null) || (param.size() <= 0);
	}

	/**
	 * Replaces the data with a copy of the given list and redraws; the caller's list itself is not
	 * kept.
	 */
	public final void updateItems(final List param) {
		
		items = new ArrayList();

		items.addAll(param);

		notifyDataSetChanged();
	}

	public FriendCircleInfoAdapter(final Context context, final List feed, final PopupWindow replyPopup,
			final PopupWindow actionPopup, final ActionListener listener) {

		this.context = context;

		// "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE.
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");

		items = new ArrayList();

		items.addAll(feed);

		this.replyPopup = replyPopup;

		this.actionPopup = actionPopup;

		this.listener = listener;

		// FinalBitmap fills the avatar view from the URI given at bind time.
		avatarLoader = FinalBitmap.create(context);
	}

	public final int getCount() {
		
		int result = 0;

		if (items == null) {
			
			result = 0;
		} else {
			
			result = items.size();
		}

		return result;
	}

	public final Object getItem(final int param) {
		
		Object result = null;

		if (items == null) {
			
			result = null;
		} else {
			
			result = (CourseInfo) items.get(param);
		}

		return result;
	}

	public final long getItemId(final int param) {
		
		return param;
	}

	public final View getView(final int param, View convertView, ViewGroup param2) {
		InfoViewHolder holder;

		if (convertView == null) {
			// Inflated without a parent; the holder built here is stored in the tag for reuse.
			convertView = inflater.inflate(R.layout.fc_info_item, null);

			holder = new InfoViewHolder();

			holder.shareType = (TextView) convertView.findViewById(R.id.share_type);

			holder.photo = ((ImageView) convertView.findViewById(R.id.photo));

			holder.name = ((TextView) convertView.findViewById(R.id.name));

			holder.contentText = ((TextView) convertView.findViewById(R.id.content_text));

			holder.linkIcon = ((ImageView) convertView.findViewById(R.id.link_icon));

			holder.linkDescription = ((TextView) convertView.findViewById(R.id.link_description));

			holder.date = ((TextView) convertView.findViewById(R.id.date));

			holder.deleteButton = ((TextView) convertView.findViewById(R.id.delete));

			holder.replyIcon = ((ImageView) convertView.findViewById(R.id.reply_icon));

			holder.favourName = ((TextView) convertView.findViewById(R.id.favuor_name));

			holder.replyList = ((MyListView) convertView.findViewById(R.id.reply_list));

			holder.linkContent = ((LinearLayout) convertView.findViewById(R.id.link_content));

			holder.replyContent = ((LinearLayout) convertView.findViewById(R.id.reply_content));

			holder.favourTemp = ((LinearLayout) convertView.findViewById(R.id.favour_temp));

			holder.replyMore = ((TextView) convertView.findViewById(R.id.reply_more));

			holder.imageContent = ((MyGridView) convertView.findViewById(R.id.image_content));

			// A transparent selector, so tapping a grid image shows no highlight.
			holder.imageContent.setSelector(new ColorDrawable(0));

			holder.praiseLine = convertView.findViewById(R.id.praise_line);

			convertView.setTag(holder);
		} else {
			
			holder = (InfoViewHolder) convertView.getTag();
		}

		final CourseInfo feed = (CourseInfo) items.get(param);

		// A null entry leaves the recycled row as it was.
		if (feed == null)

			return convertView;

		holder.name.setText(feed.getCourseName());

		// Sets the default icon first so a recycled row does not show the previous avatar while
		// the new one loads.
		holder.photo.setImageResource(R.drawable.fc_icon);

		// The teacher-name field is passed to the loader as the avatar URI.
		avatarLoader.display(holder.photo, feed.getTeacherName());

		
		if (TextUtils.isEmpty(feed.getExtraOne()))
			
			holder.contentText.setVisibility(8);
		else
			
			holder.contentText.setVisibility(0);

		holder.contentText.setText(feed.getExtraOne());

		// The link block is always hidden in this binding.
		holder.linkContent.setVisibility(8);

		holder.date.setText(feed.getComment());

		// The favour row appears only when there are options; the divider below it appears only if
		// comments follow.
		if (isEmptyList(feed.getOptions()))

			holder.favourTemp.setVisibility(8);

		else {
			
			holder.favourTemp.setVisibility(0);

			if (isEmptyList(feed.getAttachments()))

				holder.praiseLine.setVisibility(8);

			else
				
				holder.praiseLine.setVisibility(0);
		}

		// The whole reply area hides only when there are neither favours nor comments.
		if ((isEmptyList(feed.getOptions())) && (isEmptyList(feed.getAttachments()))) {
			
			holder.replyContent.setVisibility(8);
		} else {
			
			holder.replyContent.setVisibility(0);
		}

		if (isEmptyList(feed.getAttachments()))

			holder.replyList.setVisibility(8);
		else

			holder.replyList.setVisibility(0);

		if (!isEmptyList(feed.getOptions())) {
			
			String nameString = "";

			int i = 0;

			// Joins texts with " , ": options A, B, C give "A , B , C". The text is set on every
			// pass, so it ends as the full string; with no options the old text stays but its row
			// is hidden.
			for (Option option : (List<Option>) feed.getOptions()) {
				
				if (i == 0)
					
					nameString += option.getText();
				else

					nameString = nameString + " , " + option.getText();

				i++;

				holder.favourName.setText(nameString);
			}
		}
		
		// Rating codes "0" to "3" pick a label; anything else, including null, clears it.
		String share = feed.getRating();
		if("0".equals(share)){
			holder.shareType.setText(context.getString(R.string.general));
		}else if("1".equals(share)){
			holder.shareType.setText(context.getString(R.string.teach));
		}else if("2".equals(share)){
			holder.shareType.setText(context.getString(R.string.honor));
		}else if("3".equals(share)){
			holder.shareType.setText("任务");
		}else{
			holder.shareType.setText("");
		}
		holder.shareType.setVisibility(0);

		if (isEmptyList(feed.getTags()))
			
			holder.imageContent.setVisibility(8);
		else {
			
			holder.imageContent.setVisibility(0);

			// photoList gets each Metric's description and imageUrls each count as a string; both
			// go to the preview screen together with the raw tag list.
			List images = (List) feed.getTags();

			final List photoList = new ArrayList();

			final List imageUrls = new ArrayList();

			for (Iterator iterator = images.iterator(); iterator.hasNext();) {
				final Metric image = (Metric) iterator.next();

				photoList.add(image.getDescription());

				imageUrls.add("" + image.getCount());
			}

			final String messageId = feed.getCourseId();

			// A new image adapter is made on every bind, since the row may be recycled for another
			// feed.
			holder.imageContent
					.setAdapter(new FriendCircleImageAdapter(context, images));

			holder.imageContent.setOnItemClickListener(
					new ImagePreviewClickListener(this, feed, photoList, imageUrls,
							messageId, images));
		}

		if (isEmptyList(feed.getAttachments())) {
			
			holder.replyList.setVisibility(8);
			
			holder.replyMore.setVisibility(8);
		} else {
			
			holder.replyList.setVisibility(0);

			// Touching the comment list closes the reply popup.
			holder.replyList.setOnTouchListener(new PopupDismissTouchListener(this));

			List list = (List) feed.getAttachments();

			// Matches the ten-row limit of FriendCircleCommentAdapter: with 12 comments on an
			// unpinned feed, 10 rows show and the "more" view appears.
			if ((!feed.getPinned()) && (list.size() > 10))
				
				holder.replyMore.setVisibility(0);
			else
				
				holder.replyMore.setVisibility(8);

			// The pinned flag is passed as expanded, so a pinned feed lists all comments and
			// others only the first ten.
			commentAdapter = new FriendCircleCommentAdapter(context, list, feed.getPinned());

			holder.replyList.setAdapter(commentAdapter);

			holder.replyList.setOnItemClickListener(new ReplyItemClickListener(this, list, feed));
		}

		String schoolId = AppSession.getInstance().getSchoolId();
		
		String userId = feed.getSummary();
		
		// Delete shows only when the session school id equals the feed's summary and both are
		// non-empty.
		if ((TextUtils.isEmpty(schoolId)) || (TextUtils.isEmpty(userId)) || (!schoolId.equals(userId)))
			
			holder.deleteButton.setVisibility(8);
		else

			holder.deleteButton.setVisibility(0);

		// The tags carry the feed to onClick and to DeleteConfirmListener, which read its id.
		holder.deleteButton.setTag(feed);

		holder.deleteButton.setOnClickListener(this);

		holder.replyIcon.setTag(feed);

		holder.replyIcon.setOnClickListener(this);

		holder.replyMore.setTag(feed);

		holder.replyMore.setOnClickListener(this);

		return convertView;
	}

	public final void onClick(final View param) {
		
		switch (param.getId()) {
		
			default:
				
				break;
				
			case R.id.delete:
				
				// The confirm button runs DeleteConfirmListener with this view; cancel just closes
				// the dialog.
				new AlertDialog.Builder(context)

						.setTitle(context.getString(R.string.prompt))

						.setMessage(context.getString(R.string.delete_info))

						.setPositiveButton(context.getString(R.string.confirm1),
								new DeleteConfirmListener(this, param))

						.setNegativeButton(context.getString(R.string.cancel1), null)

						.show();
				
				break;
				
			case R.id.discuss:
				
				final CourseInfo feed = (CourseInfo) param.getTag();
				
				// "0" and an empty string are passed as the isSecret flag and the content.
				listener.comment(feed.getCourseId(), "0", "");
				break;

			case R.id.reply_more:
				
				CourseInfo feed1 = (CourseInfo) param.getTag();
				
				listener.expandReplies(feed1.getCourseId());
				
				replyPopup.dismiss();
				
				break;
				
			case R.id.reply_icon:
				
				// A second tap on the icon while the popup is open closes it instead of reopening
				// it.
				if (replyPopup.isShowing()) {
					
					replyPopup.dismiss();
					
					return;
				}

				int width = param.getWidth();
				
				final CourseInfo feed2 = (CourseInfo) param.getTag();
				
				int[] location = new int[2];
				
				param.getLocationInWindow(location);
				
				// Places the popup left of the icon: icon at x 600, width 40, density 2 gives 600
				// - 80 - 40 = 480; the + 0.5 rounds the density-scaled width.
				int displayWidth = location[0]
						- (int) (context.getResources().getDisplayMetrics().density * width + 0.5F) - width;
				
				int displayHeight = location[1];
				
				final View view = replyPopup.getContentView();
				
				final TextView discuss = (TextView) view.findViewById(R.id.discuss);
				
				final TextView favour = (TextView) view.findViewById(R.id.favuor);
				
				final TextView cancel = (TextView) view.findViewById(R.id.favuor_cancle);

				// extraTwo "0" shows the favour action, any other value the cancel action.
				if ("0".equals(feed2.getExtraTwo())) {
					
					favour.setVisibility(0);
					
					cancel.setVisibility(8);
				} else {
					
					favour.setVisibility(8);
					
					cancel.setVisibility(0);
				}

				cancel.setOnClickListener(this);
				
				discuss.setOnClickListener(this);
				
				favour.setOnClickListener(this);

				// Tagging the popup buttons with this feed lets their clicks return to this method
				// with the right id.
				discuss.setTag(param.getTag());
				
				favour.setTag(param.getTag());
				
				cancel.setTag(param.getTag());

				// Gravity 0 with window coordinates taken from getLocationInWindow.
				replyPopup.showAtLocation(param, 0, displayWidth, displayHeight);
				
				break;
				
			case R.id.favuor_cancle:
				
				final CourseInfo feed6 = (CourseInfo) param.getTag();
				
				listener.cancelFavour(feed6.getCourseId());
				
				replyPopup.dismiss();
				
				break;
				
			case R.id.favuor:
				
				CourseInfo feed5 = (CourseInfo) param.getTag();
				
				listener.favour(feed5.getCourseId());
				
				replyPopup.dismiss();
		}
	}

	/**
	 * Callbacks for the row actions; each method here receives the CourseInfo's course id as
	 * feedId.
	 */
	public static abstract interface ActionListener {
		
		public abstract void favour(final String feedId);

		public abstract void replyTo(final String feedId, final String content);

		public abstract void comment(final String feedId, final String isSecret, final String content);

		public abstract void cancelFavour(final String feedId);

		public abstract void expandReplies(final String feedId);

		public abstract void deleteFeed(final String feedId);
	}
}
