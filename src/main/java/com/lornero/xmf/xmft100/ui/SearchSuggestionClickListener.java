/*
 * Runs a search for a tapped hot topic: the topic text fills searchInput, the search button is
 * clicked in code and the keyboard is hidden.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.model.TaskProgress;

/**
 * 搜索建议列表的事件监听
 */
final class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchSuggestionClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view,
                                  int index, long id) {
        // obtain value of this item
        if (index > 0) {
            TaskProgress item = (TaskProgress) activity.hotSearchItems.get(index - 1);
            // fill the value to edittext
            activity.searchInput.setText(item.getStatus());
            // perform search
            activity.searchButton.performClick();
            // hide soft input
            activity.hideKeyboard();
        }
    }
}
