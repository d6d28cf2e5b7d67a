/*
 * Loads one page of class messages from the server for the current category and merges it into
 * activity.moments. It first checks the network and renews the login with
 * SessionManager.autoLogin. It then posts the session token, class id, pageIndex, the existing
 * message ids, a page size of 10 and the category id. On success the parsed CourseInfo list goes
 * to the handler's thread, followed by HANDLE_LOAD_COMPLETE, and a fresh load of category "-1"
 * also saves the raw response for CachedMessagesLoader. Each failure path steps pageIndex back by
 * one but not below 0, so a later request asks for the same page again.
 */
package com.lornero.xmf.xmft100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.common.StoragePaths;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.CourseInfo;
import com.lornero.xmf.xmft100.model.Metric;
import com.lornero.xmf.xmft100.model.Option;
import com.lornero.xmf.xmft100.model.StatusRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is responsible for refreshing the list of messages from the server
 * in the background.
 * 
 */
final class RefreshMessagesTask implements Runnable {
	/**
	 * The pull listeners set activity.pageIndex before a load; this task reads it and may step it
	 * back.
	 */
	final FriendCircleActivity activity;
	/**
	 * Constructor
	 * @param activity	{@link FriendCircleActivity}
	 */
	RefreshMessagesTask(FriendCircleActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		// Without network nothing is sent and pageIndex is undone, but never below 0.
		if (!CommonUtils.isNetworkAvailable(this.activity)){
			// no network
			if (this.activity.pageIndex > 0)
				this.activity.pageIndex--;
			this.activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_NETWORK_FAILED);
			return;
		}
		
		try {
			// Any exception from here on, including one from autoLogin, is caught at the end and
			// reported as HANDLE_LOAD_FAILED.
			boolean result = SessionManager.autoLogin(this.activity);
			if (!result){
				// login failed
				if (this.activity.pageIndex > 0)
					this.activity.pageIndex--;
				this.activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_LOGIN_FAILED);
				return;
			}

			String tokenId = AppSession.getInstance().getTokenId();
			// Without a current class the request uses "0", the value CachedMessagesLoader also
			// expects in the cache.
			String classId = AppSession.getInstance().getCurrentClass() != null ? AppSession
					.getInstance().getCurrentClass().getClassId() : "0";
			String existIds = this.activity.getMomentIds();
			Log.i("--0000--", "currentPageIndex="+this.activity.pageIndex+",existMessageIdList="+existIds);
			// The category's first value is sent as messageType and also decides below whether the
			// response is cached.
			String typeId = this.activity.currentCategory.getFirst();
			int startIndex = this.activity.pageIndex;
			
			String url = MyApplication.getServerUrl()
					+ "/n_cloudmate/mobile/Common.action?refreshClassSnsMessage=";

			Map<String, String> params = new HashMap<String, String>();
			params.put("tokenId", tokenId);
			params.put("classId", classId);
			params.put("pageIndex", String.valueOf(startIndex));
			params.put("existMessageIdList", existIds);
			params.put("pageSize", "10");
			params.put("messageType", typeId);
			String ret = CommonUtils
					.postWithTimeout(url, params, -1, -1);
			Log.i("--0000--", ret);
			
			JSONObject o = new JSONObject(ret);
			int errorCode = o.getInt("errorCode");
			// Only errorCode 0 is parsed. Any other code steps pageIndex back and sends
			// HANDLE_LOAD_FAILED.
			if (errorCode == 0) {
				// A page index of 0 means a fresh load, so the list is cleared before new items
				// are appended, both on the UI thread where the list is drawn.
				final boolean fresh = this.activity.pageIndex == 0;
				final List<CourseInfo> loaded = new ArrayList<CourseInfo>();
				if (fresh) {
					// Only category "-1" on page 0 rewrites the cache. A pull-down in that
					// category overwrites the file, while a page-2 load or another category leaves
					// it as it was.
					if (this.activity.currentCategory.getFirst().equals("-1")) {
						//只对班级圈临时文件夹进行操作
						String filename = StoragePaths.bjqMsgTmpFile;
						File f = new File(filename);
						// The old file is deleted first, so the response is written to a fresh
						// file.
						if (f.exists())
							CommonUtils.deleteFile(f);

						CommonUtils.writeStringToFile(ret, filename);
					}
				}
				
				JSONArray array = o.getJSONArray("clsMsgInfoList");
				// An empty page ends the load as complete, not failed, and undoes the page step.
				// If pageIndex 3 comes back empty it returns to 2, so the next pull-up asks for 3
				// again. On page 0 the list is left as it is.
				if (array==null || array.length()==0){
					if (this.activity.pageIndex > 0)
						this.activity.pageIndex--;
					this.activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_LOAD_COMPLETE);
					return;
				}

				for (int i=0; i<array.length(); i++){
					JSONObject object = array.getJSONObject(i);
					CourseInfo c = new CourseInfo();
					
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
				
				// loaded is built on this thread and only read by the posted runnable, so moments
				// is changed solely on the handler's thread.
				this.activity.handler.post(new Runnable() {
					@Override
					public void run() {
						if (fresh)
							activity.moments.clear();
						activity.moments.addAll(loaded);
					}
				});
				// This is sent after the post on the same handler, so the list update is queued
				// ahead of it and is done by the time HANDLE_LOAD_COMPLETE is handled.
				this.activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_LOAD_COMPLETE);
			} else {
				if (this.activity.pageIndex > 0)
					this.activity.pageIndex--;
				this.activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_LOAD_FAILED);
			}
		} catch (Exception ex) {
			// Network, parse and missing-key errors all land here and are reported alike as
			// HANDLE_LOAD_FAILED.
			if (this.activity.pageIndex > 0)
				this.activity.pageIndex--;
			this.activity.handler.sendEmptyMessage(FriendCircleActivity.HANDLE_LOAD_FAILED);
		}
	}
}
