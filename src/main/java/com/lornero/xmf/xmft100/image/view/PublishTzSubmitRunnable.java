/*
 * Background job that validates the notice, packs it into a zip and uploads it, reporting each
 * outcome to the activity's handler by message code. It first posts 0 to show the spinner, then
 * checks in turn for at least one class (5), a title (3) and a body (4). Images are compressed
 * into numbered files in an items folder next to a noti.json holding the class ids, title, body
 * and image count. The folder is zipped and sent with the session token. A null reply, a nonzero
 * errorCode or any exception posts 2, and errorCode 0 posts 1.
 */
package com.lornero.xmf.xmft100.image.view;

import android.util.Log;

import com.lornero.xmf.xmft100.bjq.model.ImageItem;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.StoragePaths;
import com.lornero.xmf.xmft100.common.ZipUtil;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class PublishTzSubmitRunnable implements Runnable {
    final PublishTzSubmitListener parent;

    PublishTzSubmitRunnable(PublishTzSubmitListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        try {
            this.parent.activity.handler.sendEmptyMessage(0);
            // Checks run in the order class, title, body, so a missing class is reported even when
            // the title is also empty.
            if ((this.parent.activity.selectedClasses == null) || (this.parent.activity.selectedClasses.size() == 0)) {
                this.parent.activity.handler.sendEmptyMessage(5);
            } else {
                String title = this.parent.activity.titleEdit.getText().toString().trim();
                String content = this.parent.activity.contentEdit.getText().toString().trim();
                if (title.length() == 0) {
                    this.parent.activity.handler.sendEmptyMessage(3);
                } else if (content.length() == 0) {
                    this.parent.activity.handler.sendEmptyMessage(4);
                } else {
                    // Line breaks in the body are sent as <br>, so "a\nb" becomes "a<br>b".
                    if (content.contains("\n")) {
                        content = content.replace("\n", "<br>");
                    }
                    String shortTitle = this.parent.activity.titleEdit.getText().toString().trim();
                    // Titles longer than 140 characters keep only their first 140; a 200-character
                    // title becomes 140, and shorter ones pass unchanged.
                    if (shortTitle.length() > 140) {
                        shortTitle = shortTitle.substring(0, 140);
                    }
                    JSONObject json = new JSONObject();
                    List imagePaths = new ArrayList();
                    Iterator imageIterator = PublishTzActivity.selectedImages.iterator();
                    while (imageIterator.hasNext())
                        imagePaths.add(((ImageItem) imageIterator.next()).imagePath);
                    String itemsDir = StoragePaths.tzPublishDir + "/items";
                    File itemsDirFile = new File(itemsDir);
                    // The items folder is deleted and recreated, so files from an earlier submit
                    // cannot end up in this zip.
                    if (itemsDirFile.exists()) {
                        CommonUtils.deleteFile(itemsDirFile);
                    }
                    itemsDirFile.mkdir();
                    int imageIndex = 1;
                    int imageCount = 0;
                    Iterator pathIterator = imagePaths.iterator();
                    while (pathIterator.hasNext()) {
                        String imagePath = (String) pathIterator.next();
                        // Both counters advance only when compression succeeds, so file names have
                        // no gaps. With three images where the second fails, the files are 1.png
                        // and 2.png and imageCount is 2.
                        if (CommonUtils.compressImageHd(imagePath, itemsDir + "/" + imageIndex + ".png")) {
                            imageCount++;
                            imageIndex++;
                        }
                    }
                    int classCount = 0;
                    String classIdListStr = "";
                    Iterator classIterator = this.parent.activity.selectedClasses.iterator();
                    while (classIterator.hasNext()) {
                        ClassInfo classInfo = (ClassInfo) classIterator.next();
                        // Ids are joined by commas with no trailing separator; classes with ids 3,
                        // 7 and 9 give "3,7,9".
                        if (classCount == 0)
                            classIdListStr = classIdListStr + classInfo.getClassId();
                        else
                            classIdListStr = classIdListStr + "," + classInfo.getClassId();
                        classCount++;
                    }
                    Log.i("--9090", "classIdListStr:" + classIdListStr + ",imageSize:" + imageCount);
                    String jsonPath = itemsDir + "/noti.json";
                    json.put("classIdList", classIdListStr);
                    json.put("title", shortTitle);
                    json.put("content", content);
                    json.put("imageSize", imageCount);
                    // noti.json is written inside the items folder so it is packed into the zip
                    // alongside the images.
                    CommonUtils.writeStringToFile(json.toString(), jsonPath);
                    // The zip sits beside the folder, as items.zip in tzPublishDir.
                    String zipPath = itemsDir + ".zip";
                    ZipUtil.zipFiles(itemsDir, zipPath);
                    File zipFile = new File(zipPath);
                    String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/TeacherCommon.action?sendNotification=";
                    Map params = new HashMap();
                    // The session token and the upload flag travel as form fields next to the zip
                    // file.
                    params.put("tokenId", AppSession.getInstance().getTokenId());
                    params.put("useUploadFile", "1");
                    String responseMsg = CommonUtils.uploadFile(url, params, zipFile);
                    Log.d(PublishTzActivity.TAG, "responseMsg:" + responseMsg);
                    // A null reply from uploadFile counts as a failure.
                    if (responseMsg == null) {
                        Log.d(PublishTzActivity.TAG, "responseMsg is null");
                        this.parent.activity.handler.sendEmptyMessage(2);
                    } else {
	                    JSONObject responseJson = new JSONObject(responseMsg);
	                    // A reply that is not valid JSON or lacks errorCode makes the org.json
	                    // calls throw, and the catch turns that into code 2.
	                    if (responseJson.getInt("errorCode") == 0) {
	                        this.parent.activity.handler.sendEmptyMessage(1);
	                    } else {
	                        this.parent.activity.handler.sendEmptyMessage(2);
	                    }
                    }
                }
            }
        } catch (Exception exception) {
            // Any failure along the way, including file, compression or JSON errors, ends with
            // code 2, so the spinner is always closed.
            this.parent.activity.handler.sendEmptyMessage(2);
            exception.printStackTrace();
        }
    }
}
