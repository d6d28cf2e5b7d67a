/*
 * Opens a message item's file in an outside app on a tap, the same way FileOpenClickListener does.
 * The full path is cacheDir followed directly by the answer item, and the type comes from the
 * extension of MessageAdapter.fileNameOf's name.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.FileOpener;
import com.lornero.xmf.xmft100.model.AnswerRecord;

/*
 * 点击文件打开
 */
final class FileOpenFallbackClickListener implements View.OnClickListener {
    final AnswerRecord item;
    final MessageAdapter host;

    FileOpenFallbackClickListener(MessageAdapter host, AnswerRecord item) {
        this.host = host;
        this.item = item;
    }

    public final void onClick(View v) {
        Intent intent = FileOpener.getOpenIntent(
                this.host.cacheDir + this.item.getAnswerItem(),
                CommonUtils.getFileExtension(
                        MessageAdapter.fileNameOf(this.item.getAnswerItem())));
        try {
            // A null intent means there is nothing to launch, so not_support_now is shown instead.
            if (intent != null) {
                this.host.context.startActivity(intent);
            } else {
                // The literal 0 is the value of Toast.LENGTH_SHORT.
                Toast.makeText(this.host.context, this.host.context.getString(R.string.not_support_now), 0).show();
            }
        } catch (Exception e) {
            // Any failure to start the activity, such as no app taking the intent, is logged and
            // reported as open_failed.
            e.printStackTrace();
            Toast.makeText(this.host.context, this.host.context.getString(R.string.open_failed), 0).show();
        }
    }
}
