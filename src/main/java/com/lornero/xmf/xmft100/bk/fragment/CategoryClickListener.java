/*
 * Selects the tapped subcategory view in the fragment's container and deselects all its siblings,
 * then acts on the tapped index.
 */
package com.lornero.xmf.xmft100.bk.fragment;

import android.view.View;

final class CategoryClickListener implements View.OnClickListener {

	final FragmentBB	fragment;
	final Boolean		showAll;

	CategoryClickListener(FragmentBB fragment, Boolean showAll) {
		this.fragment = fragment;
		this.showAll = showAll;
	}

	@Override
	public final void onClick(View v) {
		for (int i = 0; i < fragment.subCategoryContainer.getChildCount(); i++) {
			View child = fragment.subCategoryContainer.getChildAt(i);
			if (child != v) {
				child.setSelected(false);
			} else {
				child.setSelected(true);
				// When showAll is false, index 7 is an expand slot: tapping the eighth view shows
				// all subcategories instead of selecting one. showAll must be non-null, since it
				// is unboxed here.
				if (showAll || i != 7) {
					fragment.selectedSubIndex = i;
					FragmentBB.selectSubCategory(fragment);
				} else {
					FragmentBB.expandSubCategories(fragment, fragment.subCategories);
				}
			}
		}
	}

}
