/*
 * Opens the tapped library entry through the fragment's adapter.
 */
package com.lornero.xmf.xmft100.bk.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.LibraryItem;

final class LibItemClickListener implements AdapterView.OnItemClickListener {

	final FragmentBB	fragment;

	LibItemClickListener(FragmentBB fragment) {
		this.fragment = fragment;
	}

	/**
	 * 挑选内容列表项点击事件处理
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read from the row view's tag, keyed by the name view's id, rather than from
		// position. When the adapter is null, the tap does nothing.
		LibraryItem item = (LibraryItem) view.getTag(R.id.vili_tv_name);
		if (fragment.adapter != null) {
			fragment.adapter.openLibrary(item);
		}
	}

}
