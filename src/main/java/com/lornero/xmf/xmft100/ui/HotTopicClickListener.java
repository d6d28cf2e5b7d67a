/*
 * Repeats a search for a tapped entry in SearchActivity's history area. It finds the clicked
 * view's position among historyContent's children and reads historyItems at that same position, so
 * the two must stay in the same order.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

import com.lornero.xmf.xmft100.model.ValueHolder2;

final class HotTopicClickListener implements View.OnClickListener {

	final SearchActivity activity;

	HotTopicClickListener(SearchActivity searchactivity) {
		super();
		activity = searchactivity;
	}

	@Override
	public final void onClick(View view) {
		int position[] = new int[2];
		boolean found = false;
		int positionRef[] = position;
		int index = 0;
		do {
			if (index >= activity.historyContent.getChildCount()) {
				break;
			}
			int target[] = positionRef;
			if (activity.historyContent.getChildAt(index) != view) {
				index++;
				continue;
			}
			found = true;
			// position, positionRef and target all name the same array, so this write is what
			// position[0] reads below.
			target[0] = index;
			break;
		} while (true);
		if (found) {
			ValueHolder2 valueHolder2 = (ValueHolder2) activity.historyItems
					.get(position[0]);
			activity.searchInput.setText(valueHolder2.getValue());
			activity.searchButton.performClick();
			activity.hideKeyboard();
		}
	}
}
