/*
 * Streams the APK from apkUrl into apkPath in 1 KB chunks on a background thread. It posts message
 * 1 after each read and message 2 when the stream ends, and it also leaves the loop without
 * message 2 once cancelled is set.
 */
package com.lornero.xmf.xmft100.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class DownloadTask implements Runnable {
    final AppUpdater owner;

    DownloadTask(AppUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        URL url = null;
        HttpURLConnection con = null;
        InputStream inStream = null;
        FileOutputStream fos = null;
        try {
            url = new URL(owner.apkUrl);
            con = (HttpURLConnection) url.openConnection();
            con.connect();
            int length = con.getContentLength();
            inStream = con.getInputStream();

            // Creates the download directory if it is missing, so that the FileOutputStream below
            // can open apkPath.
            File file = new File(owner.downloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File ApkFile = new File(owner.apkPath);
            fos = new FileOutputStream(ApkFile);

            int count = 0;
            byte buf[] = new byte[1024];
            do {
                int numread = inStream.read(buf);
                count += numread;
                // Percentage of the declared content length; for example, 512000 of 1024000 bytes
                // gives 50.
                owner.progress = (int) (((float) count / length) * 100);
                // 下载进度更新界面
                owner.handler.sendEmptyMessage(1);
                // A read of zero or less marks the end of the stream, and only here is message 2
                // sent, which makes the handler verify and install the file.
                if (numread <= 0) {
                    // 下载完毕安装程序
                    owner.handler.sendEmptyMessage(2);
                    break;
                }
                fos.write(buf, 0, numread);
            } while (!owner.cancelled);// 点击取消就停止下载
            return;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (con != null) {
                con.disconnect();
            }
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
