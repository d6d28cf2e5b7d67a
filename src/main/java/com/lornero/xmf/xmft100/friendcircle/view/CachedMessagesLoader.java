/*
 * Rebuilds the message list from the server response that RefreshMessagesTask saved to
 * StoragePaths.bjqMsgTmpFile. The run method reads that file and accepts it only when its
 * errorCode is 0 and its userId and classId match the current session. It then turns each entry of
 * clsMsgInfoList into a CourseInfo with its image, favour and comment lists. The result replaces
 * activity.moments through CommonUtils.replaceList on the activity's handler, followed by
 * HANDLE_LOAD_COMPLETE. A missing file or any parse error leaves the list untouched and sends no
 * message.
 */
package com.lornero.xmf.xmft100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.StoragePaths;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.CourseInfo;
import com.lornero.xmf.xmft100.model.Metric;
import com.lornero.xmf.xmft100.model.Option;
import com.lornero.xmf.xmft100.model.StatusRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is responsible for loading the cached list of messages from a local file in
 * the background.
 */
final class CachedMessagesLoader implements Runnable {
	/**
	 * Activity whose handler and moments list receive the loaded entries.
	 */
	final FriendCircleActivity activity;

	/**
	 * Constructor
	 * @param activity	{@link FriendCircleActivity}
	 */
	CachedMessagesLoader(FriendCircleActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		// A missing cache file is not an error: run returns without touching the list.
		String path = StoragePaths.bjqMsgTmpFile;
		File f = new File(path);
		if (f.exists()){
			String s = CommonUtils.readFileToString(path);
			Log.i("--00001--", s);
			try {
				JSONObject o = new JSONObject(s);
				// getInt throws when errorCode is absent, and the catch below then ends the load.
				int errorCode = o.getInt("errorCode");
				boolean isSameClass = false;
				if (errorCode==0 && o.has("classId") && o.has("userId")) {
					// the cache is only used for the same user and class
					String classId = o.getString("classId");
					if (o.getString("userId").equals(AppSession.getInstance().getSchoolId())){
						ClassInfo ci = AppSession.getInstance().getCurrentClass();
						// With no current class the session counts as class "0", the same default
						// RefreshMessagesTask sends, so a cache saved with classId "0" is reused
						// only while no class is selected.
						if (classId.equals(ci==null ? "0" : ci.getClassId()))
							isSameClass = true;
					}
				}
				
				if (isSameClass && errorCode==0){
					// The list is cleared even for an empty cache, so an empty cache still empties
					// the screen but sends no update message.
					List<CourseInfo> loaded = new ArrayList<CourseInfo>();
					
					// The entries use the same keys RefreshMessagesTask parses, because the file
					// holds that task's raw response.
					JSONArray array = o.getJSONArray("clsMsgInfoList");
					if (array==null || array.length()==0) {
						CommonUtils.replaceList(this.activity.handler, this.activity.moments, loaded);
						return;
					}

					for (int i=0; i<array.length(); i++){
						JSONObject object = array.getJSONObject(i);
						CourseInfo c = new CourseInfo();
						
						// Message fields go into the reused CourseInfo setters, for example
						// messageId into courseId and creatorName into courseName; creatorId is
						// optional and stays unset when absent.
						c.setCourseId(object.getString("messageId"));
						c.setRating(object.getString("messageType"));
						c.setCourseName(object.getString("creatorName"));
						c.setTeacherName(object.getString("creatorPortraitUrl"));
						c.setComment(object.getString("createTime"));
						c.setExtraOne(object.getString("content"));
						c.setExtraTwo(object.getString("hasBeenFavoured"));
						if (object.has("creatorId"))
							c.setSummary(object.getString("creatorId"));

						//组装图片列表
						JSONArray pictures = object.getJSONArray("imageList");
						List<Metric> ms = new ArrayList<Metric>();
						// Each image becomes a Metric. Only userIds is optional; a missing
						// required key in any image aborts the whole load.
						for (int j=0; j<pictures.length(); j++){
							JSONObject m = pictures.getJSONObject(j);
							Metric o1 = new Metric();
							o1.setCount(m.getInt("imageNum"));
							o1.setLabel(m.getString("thumbImagePath"));
							o1.setDescription(m.getString("imagePath"));
							if (m.has("userIds"))
								o1.setName(m.getString("userIds"));
							ms.add(o1);
						}
						
						//组装点赞信息列表
						JSONArray favours = object.getJSONArray("favourList");
						List<Option> os = new ArrayList<Option>();
						for (int j=0; j<favours.length(); j++){
							JSONObject f1 = favours.getJSONObject(j);
							Option o1 = new Option();
							o1.setValue(f1.getString("favourUserId"));
							o1.setText(f1.getString("favourUserName"));
							os.add(o1);
						}
						
						//组装评论信息列表
						JSONArray comments = object.getJSONArray("commentList");
						List<StatusRecord> rs = new ArrayList<StatusRecord>();
						for (int j=0; j<comments.length(); j++){
							JSONObject c1 = comments.getJSONObject(j);
							StatusRecord r1 = new StatusRecord();
							r1.setCode(c1.getString("commentUserId"));
							r1.setDescription(c1.getString("commentUserName"));
							r1.setName(c1.getString("comment"));
							r1.setStatus(c1.getString("targetUserId"));
							r1.setExtra(c1.getString("targetUserName"));
							if (c1.has("messageCommentId"))
								r1.setNote(c1.getString("messageCommentId"));
							rs.add(r1);
						}
						
						c.setTags(ms);
						c.setOptions(os);
						c.setAttachments(rs);
						
						loaded.add(c);
					}
					
					// The list is replaced only after every entry has parsed, so a bad entry in
					// the middle never leaves a partial list on screen.
					CommonUtils.replaceList(this.activity.handler, this.activity.moments, loaded);
					this.activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_LOAD_COMPLETE);
				}
			} catch (Exception ex) {
				// Errors are only printed, so the screen keeps whatever list it already had.
				ex.printStackTrace();
			}
		}
	}
}
