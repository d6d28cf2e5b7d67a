package com.lornero.xmf.xmft100.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lornero.xmf.xmft100.common.TextFilter;

/**
 * Only onTextChanged has any effect; the other two callbacks are empty.
 */
final class InputTextWatcher implements TextWatcher {
    final AnswerActivity activity;

    InputTextWatcher(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text,
            int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text,
            int start, int before, int count) {
        // With empty text, the plus button is shown and the send button is hidden; any text
        // reverses them.
        if (text.length() == 0) {
            activity.sendButton.setVisibility(View.GONE);
            activity.plusButton.setVisibility(View.VISIBLE);
        } else {
            activity.sendButton.setVisibility(View.VISIBLE);
            activity.plusButton.setVisibility(View.GONE);
            // The whole field is read back, not just the changed span, so a pasted block is
            // filtered as one piece.
            String inputText = activity.messageInput.getText()
                    .toString();
            String filteredText = TextFilter
                    .filter(inputText);
            // Only rewrite the field when filtering changed it, to avoid re-triggering forever.
            if (!inputText.equals(filteredText)) {
                activity.messageInput
                        .setText(filteredText);
                // After the text is replaced, the cursor is moved to the end of it.
                activity.messageInput
                        .setSelection(filteredText.length());
            }
        }
    }
}
