/*
 * Opens an attachment of the current assignment when its row is tapped. The tapped position
 * indexes activity.attachments, CommonUtils.buildOriginalPath gives the local file for that
 * resource and class, and FileOpener turns the path and the file suffix into an intent that shows
 * it.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.FileOpener;
import com.lornero.xmf.xmft100.model.AssignmentResource;

import java.io.File;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
    final AnswerActivity activity;

    FileItemClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView,
            View view, int position, long id) {
        AssignmentResource resource = (AssignmentResource) activity.attachments
                .get(position);
        if (resource != null) {
            String path = CommonUtils.buildOriginalPath(resource,
                    activity.classId);
            // Nothing is fetched here; a file that is not on disk only produces a toast.
            if (!new File(path).exists()) {
                Toast.makeText(activity,
                        activity.getString(R.string.file_not_exist), 0).show();
            } else {
                Intent intent = FileOpener.getOpenIntent(path,
                        resource.getFileSuffix());
                try {
                    // A null intent from FileOpener is reported as not supported; any exception
                    // from startActivity, such as ActivityNotFoundException when no app accepts
                    // the intent, is logged and reported as an open failure.
                    if (intent != null) {
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity,
                                activity.getString(R.string.not_support_now), 0)
                                .show();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.open_failed),
                            0).show();
                }
            }
        }
    }
}
