/*
 * Opens the library item behind a tapped row through SearchActivity.resultAdapter.openLibrary,
 * doing nothing while the adapter is null.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.LibraryItem;

/**
 * 列表条目的事件监听，点击的条目交给结果适配器处理
 */
final class SearchHistoryClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchHistoryClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        // The item comes from the row's tag under key R.id.vili_tv_name, not from position, so a
        // list offset can't shift the lookup.
        LibraryItem bean = (LibraryItem) view.getTag(R.id.vili_tv_name);
        if (activity.resultAdapter != null) {
            activity.resultAdapter.openLibrary(bean);
        }
    }
}
