/*
 * Opens an assignment attachment tapped in the activity's attachment list.
 * CommonUtils.buildOriginalPath maps the resource at that position and the activity's class id to
 * a local file path. If that file exists, FileOpener supplies a viewing intent for the file's
 * suffix. Every failure ends in a short toast: the file is missing, there is no intent for the
 * suffix, or starting the activity throws.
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

final class AttachmentItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseActivity activity;

    AttachmentItemClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AssignmentResource resource = activity.attachments.get(position);
        // A null entry ends the tap silently, without any toast.
        if (resource == null) {
            return;
        }
        String filePath = CommonUtils.buildOriginalPath(
                resource, activity.classId);
        File file = new File(filePath);
        if (file.exists()) {
            Intent intent = FileOpener.getOpenIntent(
                    filePath, resource.getFileSuffix());
            // startActivity throws when no installed app can handle the intent. Catching that here
            // turns it into the open-failed toast instead of a crash.
            try {
                // A null intent from FileOpener is shown as the not-supported message rather than
                // the open-failed one.
                if (intent != null) {
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity,
                            activity.getString(R.string.not_support_now),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity,
                        activity.getString(R.string.open_failed),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity,
                    activity.getString(R.string.file_not_exist),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
