/*
 * Turns the integer codes sent by the personal information tasks into UI changes on
 * PersonalInfomationActivity: progress dialogs, toasts, the head image, the phone text and the
 * name. UploadPortraitTask sends 0, 1, 2, 5 and 6, and FetchCellPhoneTask sends 5, 7, 8, 9 and 10.
 * handleMessage runs on the handler's looper thread, so the view changes for those tasks happen
 * here rather than in their run methods. Codes without a case are ignored.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;

/**
 * 个人信息页面的消息处理Handler
 */
final class PersonalInfoHandler extends Handler {
    final PersonalInfomationActivity activity;

    PersonalInfoHandler(PersonalInfomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0: // 显示上传中提示
                // Codes 0 and 13 only open the progress dialog, each with its own text; most
                // result codes below close it through dismissProgressDialog.
                activity.showProgressDialog(activity.getString(R.string.uploading));
                break;
            case 1: // 上传成功
                // When UploadPortraitTask sends this code after receiving a non-empty portrait
                // address, it has already replaced activity.headUrl. refreshHeadImage runs before
                // the dialog is dismissed.
                activity.refreshHeadImage();
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.upload_succeed), Toast.LENGTH_SHORT).show();
                break;
            case 2: // 上传失败
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
                break;
            case 3: // 图像损坏
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.image_damaged), Toast.LENGTH_SHORT).show();
                break;
            case 4: // 获取图片失败
                // Unlike the other failure cases, this one does not call dismissProgressDialog, so whatever
                // dismissProgressDialog ends stays as it is.
                Toast.makeText(activity, activity.getString(R.string.get_image_failed), Toast.LENGTH_SHORT).show();
                break;
            case 5:
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.relogin), Toast.LENGTH_SHORT).show();
                break;
            case 6:
                activity.dismissProgressDialog();
                // Codes 6 and 8 show the same be_logout_msg1 text. UploadPortraitTask sends 6 and
                // FetchCellPhoneTask sends 8, each for server errorCode 10005.
                Toast.makeText(activity, activity.getString(R.string.be_logout_msg1), Toast.LENGTH_SHORT).show();
                break;
            case 7:
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                break;
            case 8:
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.be_logout_msg1), Toast.LENGTH_SHORT).show();
                break;
            case 9:
                // FetchCellPhoneTask sets phoneBound and phoneNumber just before sending this
                // code; a number is shown only when phoneBound is true.
                if (activity.phoneBound) {
                    activity.phoneText.setText(activity.phoneNumber);
                } else {
                    activity.phoneText.setText(activity.getString(R.string.unbind));
                }
                break;
            case 10:
                Toast.makeText(activity, activity.getString(R.string.get_data_failed), Toast.LENGTH_SHORT).show();
                break;
            case 11:
                // Code 11 only calls applyNewName and shows no toast.
                activity.applyNewName();
                break;
            case 12:
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
                break;
            case 13:
                activity.showProgressDialog(activity.getString(R.string.saving));
                break;
            case 14:
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
