/*
 * Fetches the update XML from updateUrl on a background thread and fills an UpdateInfo from its
 * AppName, VersionCode, VersionName and Desc elements. It then compares VersionCode with the
 * installed version code. The result reaches the UI thread only as handler codes: 3 for a newer
 * version, 4 for one that is not newer, and 5 for any exception. A response other than 200, or an
 * AppName other than XmfT100, sends nothing.
 */
package com.lornero.xmf.xmft100.update;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

final class UpdateCheckTask implements Runnable {
    final AppUpdater owner;

    UpdateCheckTask(AppUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        URL url;
        InputStream inputStream = null;
        XmlPullParser xmlParser;
        HttpURLConnection con = null;
        try {
            // 新建一个URL对象

            url = new URL(owner.updateUrl);

            con = (HttpURLConnection) url.openConnection();

            // 设置读取超时为5秒

            con.setReadTimeout(5000);

            // 设置请求方式为GET

            con.setRequestMethod("GET");

            // 判断请求Url是否成功

            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = con.getInputStream();
                xmlParser = Xml.newPullParser();

                xmlParser.setInput(inputStream, "UTF-8");

                int eventType = xmlParser.getEventType();

                // 更新信息对象
                AppUpdater.UpdateInfo info = null;
                // The parser's first event is START_DOCUMENT, which creates info before any
                // START_TAG can write into it. Tags with other names are ignored, and a repeated
                // tag overwrites the earlier value.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String xmlName = xmlParser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            info = owner.new UpdateInfo();
                            break;

                        case XmlPullParser.START_TAG:
                            if ("AppName".equals(xmlName)) {

                                // nextText reads the element's text and advances to its end tag,
                                // so the next() call at the end of the loop moves past it.
                                info.appName = xmlParser.nextText();

                            } else if ("VersionCode".equals(xmlName)) {

                                info.versionCode = xmlParser.nextText();
                            } else if ("VersionName".equals(xmlName)) {

                                info.versionName = xmlParser.nextText();
                            } else if ("Desc".equals(xmlName)) {

                                info.desc = xmlParser.nextText();
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xmlParser.next();
                }
                owner.updateInfo = info;
                Log.i("--0099", "updateBean:" + owner.updateInfo + "");
                if (owner.updateInfo != null && owner.updateInfo.appName.equals("XmfT100")) {
                    //获取当前的APK版本
                    int nowVersionCode = owner.context.getPackageManager()
                            .getPackageInfo(owner.context.getPackageName(), 0).versionCode;
                    // 获取网络上的APK版本
                    int netVersionCode = Integer.parseInt(owner.updateInfo.versionCode);
                    Log.i("--0099", "nowVersionCode:" + nowVersionCode + ",netVersionCode:"
                            + netVersionCode);
                    // Only a strictly greater server code prompts: server 12 against installed 11
                    // sends 3, while 11 against 11 sends 4.
                    if (netVersionCode > nowVersionCode) {
                        owner.handler.sendEmptyMessage(3);
                    } else {
                        owner.handler.sendEmptyMessage(4);
                    }
                }
            }
        } catch (MalformedURLException e) {

            owner.handler.sendEmptyMessage(5);

            e.printStackTrace();
        } catch (ProtocolException e) {

            owner.handler.sendEmptyMessage(5);

            e.printStackTrace();
        } catch (IOException e) {

            owner.handler.sendEmptyMessage(5);

            e.printStackTrace();
        } catch (Exception e) {

            owner.handler.sendEmptyMessage(5);

            e.printStackTrace();
        } finally {

            // 断开连接

            if (con != null) {

                con.disconnect();

            }
            if (inputStream != null) {

                try {

                    inputStream.close();

                } catch (IOException e) {

                    e.printStackTrace();

                }

            }
        }
    }
}
