/*
 * Static wrappers for the server's mobile endpoints: each builds a URL from
 * MyApplication.getServerUrl plus a fixed path and query marker, fills a form-parameter map, and
 * posts it through CommonUtils.postWithTimeout, passing -1 for both numeric arguments. Each
 * returns the raw response string unparsed; callers such as SessionManager run it through
 * parseResponse to check errorCode. Because the base URL is read on every call, a change made
 * through MyApplication.setServerUrl applies to the next request, and a null base turns into the
 * literal text "null" at the front of the URL.
 */
package com.lornero.xmf.xmft100.common;

import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 服务器对外的API接口
 * 
 *
 */
public final class ServerApi {


	/**
	 * 获取启动时各条消息的个数
	 * 
	 * @param tokenId
	 *            服务器下发的令牌
	 * @return JSON字符串
	 * @throws Exception
	 */
	public static String getInitMessageCount(String tokenId) throws Exception {
		String api = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/Common.action?getInitAllMessageCount&";
		Map params = new HashMap();
		params.put("tokenId", tokenId);
		// Added only here and in login; the other endpoints omit it.
		params.put("useGzippedJson", "1");
		return CommonUtils.postWithTimeout(api, params, -1, -1);
	}

	/**
	 * 登录
	 * 
	 * @param userName
	 *            账号
	 * @param userPassword
	 *            账号密码
	 * @return JSON字符串
	 * @throws Exception
	 */
	public static String login(String userName, String userPassword)
			throws Exception {
		String api = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/TeacherLogin.action?login=";
		// Logs the full login URL at debug level on every call.
		Log.d("--99", "loginUrl:" + api);
		Map params = new HashMap();
		params.put("account", userName);
		// The password goes into the form map exactly as passed, with no encoding in this method.
		params.put("pwd", userPassword); 
		params.put("useGzippedJson", "1");
		return CommonUtils.postWithTimeout(api, params, -1, -1);
	}
	
	/**
	 * 添加或者移除已收藏作业库
	 * 
	 * @param tokenId
	 *            服务器下发的令牌
	 * @param libId
	 *            作业库id
	 * @param isDeleted
	 *            0表示添加，1表示移除
	 * @return JSON字符串
	 * @throws Exception
	 */
	public static String favourLibrary(String tokenId, String libId,
			String isDeleted) throws Exception {
		String api = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/Common.action?favourLibrary=";
		Map params = new HashMap();
		params.put("tokenId", tokenId);
		params.put("libId", libId);
		// Sent as a string: "0" adds the library to favourites and "1" removes it.
		params.put("isDeleted", isDeleted);
		return CommonUtils.postWithTimeout(api, params, -1, -1);
	}

	/**
	 * 根据两级目录获取作业库列表
	 * 
	 * @param tokenId
	 *            服务器下发的令牌
	 * @param ageCate
	 *            学生年级
	 * @param cate1Id
	 *            学科id
	 * @param cate2Id
	 *            目录id
	 * @throws Exception
	 */
	public static String getLibraryByCate2(String tokenId, String ageCate,
			String cate1Id, String cate2Id) throws Exception {
		String api = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/Common.action?getLibraryByCate2=";
		Map params = new HashMap();
		params.put("tokenId", tokenId);
		params.put("ageCate", ageCate);
		params.put("cate1Id", cate1Id);
		params.put("cate2Id", cate2Id);
		// libraryType is fixed at "1" for both catalogue queries.
		params.put("libraryType", "1");
		return CommonUtils.postWithTimeout(api, params, -1, -1);
	}

	/**
	 * 根据子目录获取作业库列表
	 * @param tokenId
	 * @param cate3Id
	 * @return
	 * @throws Exception
	 */
	public static String getLibraryByCate3(String tokenId, String ageCate,
			String cate1Id, String cate2Id, String cate3Id) throws Exception {
		String api = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/Common.action?getLibraryByCate3=";
		Map params = new HashMap();
		params.put("tokenId", tokenId);
		params.put("ageCate", ageCate);
		params.put("cate1Id", cate1Id);
		params.put("cate2Id", cate2Id);
		params.put("cate3Id", cate3Id);
		params.put("libraryType", "1");
		return CommonUtils.postWithTimeout(api, params, -1, -1);
	}

	/**
	 * Unlike the other methods, this one URL-encodes each value as UTF-8 before posting; appCode
	 * is sent under the key tokenId and schoolCode under classId, and a null argument makes
	 * URLEncoder.encode throw NullPointerException.
	 */
	public static String addUser(String appCode, String schoolCode, HashMap map) throws Exception {
		String api = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/TeacherCommon.action?addUser=";
		Map params = new HashMap();
		String appCodeStr = URLEncoder.encode(appCode,"UTF-8");
		String scoolCodeStr = URLEncoder.encode(schoolCode,"UTF-8");
		params.put("tokenId",appCodeStr);
		params.put("classId",scoolCodeStr);
		// Entries are read as String pairs from a raw HashMap, so a non-String value fails with
		// ClassCastException; keys are copied after tokenId and classId, so a map holding either
		// key replaces those values.
		Set<Map.Entry<String, String>> sets = map.entrySet();
		for (Map.Entry<String, String> entry : sets) {
			String key = entry.getKey();
			String value = entry.getValue();
			// Logs every key and value before encoding.
			Log.i("90909",  "key:" + key + ",value:" + value);
			String valueStr = URLEncoder.encode(value,"UTF-8");
			params.put(key,valueStr);
		}
		return CommonUtils.postWithTimeout(api, params, -1, -1);
	}
	
	/**
	 * 获取已下载的作业库列表
	 * @param tokenId
	 * @return
	 * @throws Exception
	 */
	public static String getDownloadedLibraryList(String tokenId) throws Exception {
		String api = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/Common.action?getDownloadedLibraryList=";
		Map params = new HashMap();
		params.put("tokenId", tokenId);
		return CommonUtils.postWithTimeout(api, params, -1, -1);
	}

	/**
	 * Posts tokenId and classId to the teacher-info endpoint and returns the student list response
	 * unparsed.
	 */
	public static String getStudents(String tokenId,String classId) throws Exception {
		String api = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/TeacherInfo.action?getStudents=";
		Map params = new HashMap();
		params.put("tokenId",tokenId);
		params.put("classId",classId);
		return CommonUtils.postWithTimeout(api, params, -1, -1);
	}
	
	public static String getFavouredLibraryList(String tokenId) throws Exception {
		String api = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/Common.action?getFavouredLibraryList=";
		Map params = new HashMap();
		params.put("tokenId",tokenId);
		return CommonUtils.postWithTimeout(api, params, -1, -1);
	}
}
