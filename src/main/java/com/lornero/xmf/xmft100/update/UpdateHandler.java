/*
 * Runs on the thread whose Looper it was bound to and turns the update codes into UI. Code 1
 * updates the progress bar, 2 closes the dialogs and installs the downloaded APK, 3 shows the
 * update prompt, and 4 and 5 show toasts only when showToast is set. Installation happens only
 * when the downloaded file exists and its package name and signatures equal those of the running
 * app.
 */
package com.lornero.xmf.xmft100.update;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.ui.widget.message.MessageDialogBuilder;

import java.io.File;
import java.util.Arrays;

final class UpdateHandler extends Handler {
    final AppUpdater owner;

    UpdateHandler(AppUpdater owner) {
        this.owner = owner;
    }

    /** 校验安装包与当前应用的包名及签名是否一致 **/
    private boolean matchesInstalledApp(File file) {
        try {
            PackageManager pm = owner.context.getPackageManager();
            String packageName = owner.context.getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || !packageName.equals(archive.packageName)) {
                return false;
            }
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures;
            if (archiveSigs == null || installedSigs == null
                    || archiveSigs.length == 0 || installedSigs.length == 0) {
                return false;
            }
            return Arrays.equals(archiveSigs, installedSigs);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    //主线程（UI线程）
    //对于消息的处理
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 正在下载
            case 1:
                // 设置进度条
                owner.progressBar.setProgress(owner.progress);
                break;

            // 下载完成
            case 2:
                // 隐藏当前下载对话框
                if (owner.updatePromptDialog != null
                        && owner.updatePromptDialog.isShowing()) {
                    owner.updatePromptDialog.dismiss();
                }
                if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }

                // 安装 APK 文件
                File file = new File(owner.apkPath);
                if (file.exists() && matchesInstalledApp(file)) {
                    Intent intent = new Intent();

                    // NEW_TASK is needed because context may not be an Activity; the installer is
                    // opened through a file URI built from apkPath.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(
                            Uri.parse("file://"
                                    + file.toString()),
                            "application/vnd.android.package-archive");

                    owner.context.startActivity(intent);
                }
                break;

            // 更新提示
            case 3:
                // 对话框通知用户升级程序
                MessageDialogBuilder ub = new MessageDialogBuilder(owner.context);
                ub.setTitle(owner.context.getString(R.string.update_info));
                // UpdateCheckTask sets updateInfo before it sends code 3, so desc holds the
                // server's Desc text, or an empty string if that tag was absent.
                ub.setMessage(owner.updateInfo.desc);
                ub.setPositiveButton(owner.context.getString(R.string.downLoad),
                        new DownloadConfirmListener(owner));
                ub.setNegativeButton(owner.context.getString(R.string.later),
                        new LaterListener(owner));
                owner.updatePromptDialog = ub.create();
                owner.updatePromptDialog.show();
                break;

            // 最新版本提示
            case 4:
                if (owner.showToast) {
                    Toast.makeText(owner.context, owner.context.getString(R.string.latest_version),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            // 网络错误提示
            case 5:
                if (owner.showToast) {
                    Toast.makeText(owner.context, owner.context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }
}
