/*
 * Keeps the feedback edit box passed through TextFilter as the user types. Only onTextChanged does
 * any work.
 */
package com.lornero.xmf.xmft100.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.lornero.xmf.xmft100.common.TextFilter;

final class SearchTextWatcher implements TextWatcher {
    final ChooseActivity activity;

    SearchTextWatcher(ChooseActivity a) {
        activity = a;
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
        // Comparing first means setText, which fires this watcher again, is called only when
        // filtering changed something. The cursor is then put at the end of the filtered text.
        if (s.length() != 0) {
            String newStr = activity.feedbackEdit.getText().toString();
            String temp = TextFilter.filter(newStr);
            if (!newStr.equals(temp)) {
                activity.feedbackEdit.setText(temp);
                activity.feedbackEdit.setSelection(temp.length());
            }
        }
    }
}
