/*
 * Opens the third-level category list for a tapped related item through
 * SearchActivity.openCate3List.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.model.CodedLabel;

/**
 * 搜索内容为本的关联推荐列表的事件监听
 */
final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchResultClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        // position indexes relatedItems unchanged, so row n must be relatedItems entry n; a null
        // entry is skipped.
        CodedLabel label = (CodedLabel) activity.relatedItems.get(position);
        if (label != null) {
            SearchActivity.openCate3List(activity, label);
        }
    }
}
