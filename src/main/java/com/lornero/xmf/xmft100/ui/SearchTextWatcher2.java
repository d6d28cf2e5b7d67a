/*
 * Keeps SearchActivity's clear button and the search button label in step with whether searchInput
 * holds any text.
 */
package com.lornero.xmf.xmft100.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索输入框的输入文字改变监听
 */
final class SearchTextWatcher2 implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher2(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        // Empty input turns the button into "取消" (cancel) and resets the page to state 1 through
        // showPanel.
        if (s.length() > 0) {
            // Any non-empty text, even a single space, shows the clear button, because the length
            // isn't trimmed.
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.searchButton.setText("搜索");
        } else {
            // INVISIBLE, unlike GONE, keeps the button's space in the layout.
            activity.clearButton.setVisibility(View.INVISIBLE);
            activity.searchButton.setText("取消");
            SearchActivity.showPanel(activity, 1);
        }
    }
}
