package com.lornero.xmf.xmft100.friendcircle.view;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.model.StringPair2;

/**
 * This class is responsible for the message category list item on click listener.
 * 
 */
final class FriendCircleItemClickListener implements AdapterView.OnItemClickListener {
	final FriendCircleActivity activity;
	/**
	 * Constructor
	 * @param activity	{@link FriendCircleActivity}
	 */
	FriendCircleItemClickListener(FriendCircleActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes the activity's category list directly, so the list must match the
		// adapter shown in the dialog.
		StringPair2 c = (StringPair2) this.activity.categories.get(position);
		
		// The category is stored before the message is sent so the handler reads the new choice.
		this.activity.currentCategory = c;
		
		// notify the activity that another category was chosen
		this.activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_BTN_FILTER_SELECT);
		
		this.activity.typeChoiceDialog.dismiss();
	}
}
