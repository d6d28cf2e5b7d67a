/*
 * Hands the tapped row's LibraryItem, kept as a view tag under the name view's id, to the
 * activity's adapter to open; taps are ignored while the adapter is null.
 */
package com.lornero.xmf.xmft100.bk.view;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.LibraryItem;

//列表项点击监听器
final class BkyejItemClickListener implements AdapterView.OnItemClickListener {
	final BKYEJActivity activity;
	BkyejItemClickListener(BKYEJActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			LibraryItem li = (LibraryItem) view.getTag(R.id.vili_tv_name);
			if(activity.adapter != null)
				activity.adapter.openLibrary(li);
	}

}
