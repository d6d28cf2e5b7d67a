/*
 * Selects the tapped category tab, deselects the others and tells the fragment to switch to it.
 */
package com.lornero.xmf.xmft100.bk.fragment;

import android.view.View;

/**
 * 挑选界面单击事件处理类
 */
final class TabClickListener implements View.OnClickListener {

	final FragmentBB	fragment;

	TabClickListener(FragmentBB fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		for (int i = 0; i < fragment.categoryContainer.getChildCount(); i++) {
			View child = fragment.categoryContainer.getChildAt(i);
			if (child != v) {
				child.setSelected(false);
			} else {
				child.setSelected(true);
				// The index is stored on the fragment before switchCategory runs, since that call
				// takes no argument.
				fragment.selectedCategoryIndex = i;
				fragment.switchCategory();
			}
		}
	}

}
