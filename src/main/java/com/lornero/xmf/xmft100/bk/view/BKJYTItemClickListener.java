/*
 * Opens the tapped row's library item, read from the row view's tag under R.id.vili_tv_name rather
 * than by position; nothing happens while the activity has no adapter.
 */
package com.lornero.xmf.xmft100.bk.view;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.LibraryItem;

final class BKJYTItemClickListener implements AdapterView.OnItemClickListener {

	BKJYTItemClickListener(BKJYTActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LibraryItem item = (LibraryItem)view.getTag(R.id.vili_tv_name);
		if(activity.adapter != null){
			activity.adapter.openLibrary(item);
		}
	}
	
	private final BKJYTActivity activity;

}
