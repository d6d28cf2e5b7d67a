/*
 * Turns server responses into session and database state. login runs the full chain: the
 * credential check through ServerApi.login, then the user fields stored in the AppSession
 * singleton, then a chat-token request, an upsert of the saved account, and the teacher-info
 * request. saveSchoolInfo rebuilds the session's in-memory lists from that last response,
 * refreshSelectedClass restores the default class, and the per-user database tables are replaced.
 * autoLogin performs only the first step using saved preferences, and getClassAssignments reuses
 * the stored tokenId. Most responses pass through parseResponse, which turns a nonzero errorCode
 * into an ApiException before any field is read.
 */
package com.lornero.xmf.xmft100.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.lornero.xmf.xmft100.db.DataFacade;
import com.lornero.xmf.xmft100.error.ApiException;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.AssignmentInfo;
import com.lornero.xmf.xmft100.model.ChapterInfo;
import com.lornero.xmf.xmft100.model.ChapterSection;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.StudentInfo;
import com.lornero.xmf.xmft100.model.SubjectInfo;
import com.lornero.xmf.xmft100.model.TextbookInfo;
import com.lornero.xmf.xmft100.model.UserAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供方法对会话信息进行操作的类
 * 
 *
 */
public final class SessionManager {

	/**
	 * 获取指定班级的作业信息
	 * 
	 * @param classId
	 *            班级id
	 * @return 作业信息列表
	 * @throws Exception
	 */
	public static List getClassAssignments(String classId) throws Exception {
		// Needs a tokenId already stored by login or autoLogin; every assignment is tagged with
		// the session's user id (the userId from login, kept through setSchoolId).
		String tokenId = AppSession.getInstance().getTokenId();
		String api = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/TeacherAssignment.action?getTeaAsmList=";
		Map params = new HashMap();
		params.put("tokenId", tokenId);
		params.put("classId", classId);
		String json = CommonUtils.postWithTimeout(api, params, -1, -1);
		JSONObject jsonObject = parseResponse(json);
		List assignments = new ArrayList();
		JSONArray assignList = jsonObject.getJSONArray("assignList");
		for (int i = 0; i < assignList.length(); i++) {
			JSONObject jObject = assignList.getJSONObject(i);
			AssignmentInfo assignment = new AssignmentInfo();
			assignment.setUserId(AppSession.getInstance().getSchoolId());
			assignment.setAssignmentId(CommonUtils.getJsonString(jObject, "assignmentId"));
			assignment.setAssignmentName(CommonUtils.getJsonString(jObject, "assignmentName"));
			assignment.setAssignmentType(CommonUtils.getJsonString(jObject, "assignmentType"));
			assignment.setCreateTime(CommonUtils.getJsonString(jObject, "createTime"));
			assignment.setAssignTime(CommonUtils.getJsonString(jObject, "assignTime"));
			assignment.setStartTime(CommonUtils.getJsonString(jObject, "startTime"));
			assignment.setFinishTime(CommonUtils.getJsonString(jObject, "finishTime"));
			assignment.setClassId(CommonUtils.getJsonString(jObject, "classId"));
			assignment.setSubjectId(CommonUtils.getJsonString(jObject, "subjectId"));
			assignment.setTextbookId(CommonUtils.getJsonString(jObject, "textbookId"));
			assignment.setChapterId(CommonUtils.getJsonString(jObject, "chapterId"));
			assignment.setSectionId(CommonUtils.getJsonString(jObject, "sectionId"));
			assignment.setStatusId(CommonUtils.getJsonString(jObject, "statusId"));
			assignment.setAssignmentZipSize(CommonUtils.getJsonString(jObject, "assignmentZipSize"));
			// The two counts are optional in the response; when a key is absent its setter is
			// simply not called.
			if(jObject.has("submittedCount")) {
				assignment.setSubmittedCount(CommonUtils.getJsonString(jObject, "submittedCount"));
			}
			if(jObject.has("correctedCount")) {
				assignment.setCorrectedCount(CommonUtils.getJsonString(jObject, "correctedCount"));
			}
			assignments.add(assignment);
		}
		// Sorting needs AssignmentInfo to be Comparable, otherwise Collections.sort throws
		// ClassCastException.
		Collections.sort(assignments);
		return assignments;
	}

	/**
	 * Clears the current class, takes the first class flagged default among this user's classes
	 * already in the database, and marks the same class id in the freshly loaded session list
	 * (getChapters holds ClassInfo objects) as the current one. login calls it before rewriting
	 * the class table, so the flag comes from the previous login and is then carried into the new
	 * rows. Example: the database has A as default and the server returns A and B, so A becomes
	 * current; if the server returns only B, the current class stays null.
	 */
	private static void refreshSelectedClass() {
		AppSession.getInstance().setCurrentClass(null);
		List dbClazzes = MyApplication.getDbHelper().queryClasses(AppSession.getInstance().getSchoolId());
		String curClazzId = null;
		for (Iterator iter = dbClazzes.iterator(); iter.hasNext();) {
			ClassInfo clazz = (ClassInfo) iter.next();
			if(clazz.isDefault()) {
				curClazzId = clazz.getClassId();
				break;
			}
		}
		if(curClazzId != null){
			for (Iterator it = AppSession.getInstance().getChapters().iterator(); it.hasNext();) {
				ClassInfo clazz = (ClassInfo) it.next();
				if(clazz.getClassId().equals(curClazzId)) {
					clazz.setDefault(true);
					AppSession.getInstance().setCurrentClass(clazz);
					break;
				}
			}
		}
	}

	/**
	 * 执行登录操作，若登录成功，则获取及保存基本的相关信息到会话实例
	 * 
	 * 
	 * @param userName
	 *            帐号
	 * @param userPassword
	 *            帐号密码
	 * @throws Exception
	 */
	public static void login(String userName, String userPassword)
			throws Exception {
		// 登录并获取tokenId等信息
		String json = ServerApi.login(userName, userPassword);
		// A nonzero errorCode throws here, before any session field is written.
		JSONObject jObject = SessionManager.parseResponse(json);
		String tokenId = jObject.getString("tokenId");
		String userId = jObject.getString("userId");
		String userNameString = jObject.getString("userName");
		String portraitUrl = jObject.getString("portraitUrl");
		AppSession aSession = AppSession.getInstance();
		// The session keeps the user id through setSchoolId and the user name through
		// setSchoolName.
		aSession.setSchoolId(userId);
		aSession.setSchoolName(userNameString);
		aSession.setTokenId(tokenId);
		aSession.setPortraitUrl(portraitUrl);


		String tokenid = AppSession.getInstance().getTokenId();
		String api = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/Common.action?getChatToken";
		Map params = new HashMap();
		params.put("tokenId", tokenid);
		String json1 = CommonUtils.postWithTimeout(api, params, -1, -1);
		//获取到chatToke
		JSONObject jsonObj = new JSONObject(json1);
		String code = jsonObj.getString("code");
		String chatToke = "";
		// Code "200" or "0" with a non-empty token succeeds and the token is stored through
		// setUserName; any other case throws after the session fields above are already set but
		// before anything is written to the database.
		if ((!TextUtils.isEmpty(code) && "200".equals(code)) || "0".equals(code)) {
			chatToke = jsonObj.getString("token");
			//保存chatToke
			if(!"".equals(chatToke)){
				AppSession.getInstance().setUserName(chatToke);
			}else{
				throw new Exception("获取chatToke错误");
			}
		}else{
			throw new Exception("获取chatToke错误");
		}
		
		//保存登陆信息
		UserAccount lInfo = new UserAccount();
		lInfo.setUserId(userId);
		lInfo.setAccount(userName);
		lInfo.setPassword(userPassword);
		lInfo.setUserName(userNameString);
		lInfo.setChatToken(chatToke);
		lInfo.setPortraitUrl(portraitUrl);
		
		DataFacade dbHelper = MyApplication.getDbHelper();
		// Upsert by account: a new row when no saved account matches userName, otherwise the
		// two-argument overload keyed by userName.
		UserAccount account = dbHelper.queryLoginInfo(userName);
		if(account == null) {
			dbHelper.insertLoginInfo(lInfo.toContentValues());	
		}
		else {
			dbHelper.insertLoginInfo(lInfo.toContentValues(), userName);
		}

		tokenid = AppSession.getInstance().getTokenId();
		api = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/TeacherInfo.action?getTeacherInfoV2=";
		params = new HashMap();
		params.put("tokenId", tokenid);
		json = CommonUtils.postWithTimeout(api, params, -1, -1);
		jObject = SessionManager.parseResponse(json);
		// Fills the session lists from the teacher-info response; any missing key throws
		// JSONException and stops login before the tables are touched.
		saveSchoolInfo(jObject);
		// 为当前会话选择一个班级
		refreshSelectedClass();
		// Each pair deletes this user's rows and then inserts a session list; if a later call
		// fails, the tables before it are already replaced while the ones after it still hold old
		// rows.
		MyApplication.getDbHelper().deleteClass(AppSession.getInstance().getSchoolId());
		MyApplication.getDbHelper().insertClasses(AppSession.getInstance().getChapters());
		MyApplication.getDbHelper().deleteRemarks(AppSession.getInstance().getSchoolId());
		MyApplication.getDbHelper().insertRemarks(AppSession.getInstance().getSections());
		MyApplication.getDbHelper().deleteAssignments(AppSession.getInstance().getSchoolId());
		MyApplication.getDbHelper().insertAssignments(AppSession.getInstance().getQuestions());
		MyApplication.getDbHelper().deleteStuAsms(AppSession.getInstance().getSchoolId());
		MyApplication.getDbHelper().insertStuAsms(AppSession.getInstance().getAnswers());
		MyApplication.getDbHelper().deleteStudentsByUser(AppSession.getInstance().getSchoolId());
		MyApplication.getDbHelper().insertStudents(AppSession.getInstance().getStudents());
		MyApplication.getDbHelper().deleteChapters(AppSession.getInstance().getSchoolId());
		MyApplication.getDbHelper().insertChapters(AppSession.getInstance().getSubjects());
		MyApplication.getDbHelper().deleteSections(AppSession.getInstance().getSchoolId());
		MyApplication.getDbHelper().insertSections(AppSession.getInstance().getTextbooks());
	}

	/**
	 * 读并保存教师信息接口返回数据中的学校、班级、学生、科目、课本、章节和课时信息到会话实例
	 * 
	 * @param jsonObject
	 *            服务器返回的json数据对象
	 * @throws JSONException
	 */
	private static void saveSchoolInfo(JSONObject jsonObject)
			throws JSONException {
		// 1. 读取班级信息及班级成员信息
		String schoolId = jsonObject.getString("schoolId");
		String schoolName = jsonObject.getString("schoolName");
		// The session keeps schoolId through setTextbookName and schoolName through setSubjectId.
		AppSession.getInstance().setTextbookName(schoolId);
		AppSession.getInstance().setSubjectId(schoolName);
		AppSession.getInstance().getChapters().clear();
		AppSession.getInstance().getStudents().clear();
		JSONArray classList = jsonObject.getJSONArray("classList");
		for (int d = 0; d < classList.length(); d++) {
			JSONObject jObject = classList.getJSONObject(d);
			ClassInfo classInfo = new ClassInfo();
			classInfo.setUserId(AppSession.getInstance().getSchoolId());
			classInfo.setSchoolId(schoolId);
			classInfo.setSchoolName(schoolName);
			classInfo.setClassId(jObject.getString("classId"));
			classInfo.setClassName(jObject.getString("className"));
			
			List students = new ArrayList();
			JSONArray studentList = jObject.getJSONArray("studentList");
			students.clear();
			for (int j = 0; j < studentList.length(); j++) {
				JSONObject jO = studentList.getJSONObject(j);
				StudentInfo studentInfo = new StudentInfo();
				studentInfo.setUserId(AppSession.getInstance().getSchoolId());
				studentInfo.setClassId(jObject.getString("classId"));
				studentInfo.setClassName(jObject.getString("className"));
				studentInfo.setStudentId(jO.getString("studentId"));
				studentInfo.setStudentName(jO.getString("studentName"));
				studentInfo.setGender(jO.getString("gender"));
				studentInfo.setPortraitUrl(jO.getString("portraitUrl"));
				students.add(studentInfo);
			}
			// The same StudentInfo objects sit in both the class's own list and the session's flat
			// list, so a change made through one is seen through the other.
			classInfo.setStudents(students);
			AppSession.getInstance().getStudents().addAll(students);
			AppSession.getInstance().getChapters().add(classInfo);
		}
		
		
		
		AppSession.getInstance().getQuestions().clear();
		JSONArray subjectList = jsonObject.getJSONArray("subjectList");
		for (int d = 0; d < subjectList.length(); d++) {
			JSONObject jObject = subjectList.getJSONObject(d);
			SubjectInfo subjectInfo = new SubjectInfo();
			subjectInfo.setUserId(AppSession.getInstance().getSchoolId());
			subjectInfo.setSubjectId(jObject.getString("subjectId"));
			subjectInfo.setSubjectName(jObject.getString("subjectName"));
			AppSession.getInstance().getQuestions().add(subjectInfo);
		}
		
		
		AppSession.getInstance().getAnswers().clear();
		AppSession.getInstance().getSubjects().clear();
		AppSession.getInstance().getTextbooks().clear();
		JSONArray textbookList = jsonObject.getJSONArray("textbookList");
		for (int d = 0; d < textbookList.length(); d++) {
			JSONObject jObject = textbookList.getJSONObject(d);
			TextbookInfo textbookInfo = new TextbookInfo();
			textbookInfo.setUserId(AppSession.getInstance().getSchoolId());
			textbookInfo.setSchoolId(schoolId);
			textbookInfo.setSchoolName(schoolName);
			textbookInfo.setTextbookId(jObject.getString("textbookId"));
			textbookInfo.setTextbookName(jObject.getString("textbookName"));
			textbookInfo.setSubjectId(jObject.getString("subjectId"));
			
			List chapters = new ArrayList();
			JSONArray chapterList = jObject.getJSONArray("chapterList");
			chapters.clear();
			for (int j = 0; j < chapterList.length(); j++) {
				JSONObject jO = chapterList.getJSONObject(j);
				ChapterInfo chapterInfo = new ChapterInfo();
				chapterInfo.setUserId(AppSession.getInstance().getSchoolId());
				chapterInfo.setTextbookId(jObject.getString("textbookId"));
				chapterInfo.setTextbookName(jObject.getString("textbookName"));
				chapterInfo.setChapterId(jO.getString("chapterId"));
				chapterInfo.setChapterName(jO.getString("chapterName"));
				
				List sections = new ArrayList();
				JSONArray sectionList = jO.getJSONArray("sectionList");
				sections.clear();
				for (int k = 0; k < sectionList.length(); k++) {
					JSONObject jbject = sectionList.getJSONObject(k);
					ChapterSection section = new ChapterSection();
					section.setUserId(AppSession.getInstance().getSchoolId());
					section.setChapterId(jO.getString("chapterId"));
					section.setChapterName(jO.getString("chapterName"));
					section.setSectionId(jbject.getString("sectionId"));
					section.setSectionName(jbject.getString("sectionName"));
					sections.add(section);
				}
				chapterInfo.setSections(sections);
				chapters.add(chapterInfo);
				// Sections and chapters are added to the flat session lists as they are built, so
				// each textbook's nested lists and the flat lists share objects.
				AppSession.getInstance().getTextbooks().addAll(sections);
			}
			textbookInfo.setChapters(chapters);
			AppSession.getInstance().getAnswers().add(textbookInfo);
			AppSession.getInstance().getSubjects().addAll(chapters);
			
		}
		
		Log.v("--00--", "获取信息成功");
	}

	/**
	 * 进行自动登录
	 * <p>
	 * 若之前已经登录了（判断方式：会话实例中的tokenId非空），将直接返回 若需要自动登录，则从默认的SharedPreferences中读取默认帐号和密码
	 * </p>
	 * 
	 * @param context
	 * @return 已登录或自动登录成功时返回true，没有默认帐号或密码时返回false
	 * @throws Exception
	 */
	public static boolean autoLogin(Context context) throws Exception {
		// Returns true at once, with no network call, when a tokenId is already present. Otherwise
		// it logs in with the default account and password from default SharedPreferences and
		// stores the same four session fields as login, but it skips the chat token, the database
		// writes and the teacher info. It returns false only when either saved value is empty; a
		// failed login throws instead.
		boolean logined = true;
		if (CommonUtils.isEmpty(AppSession.getInstance().getTokenId())) {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			String account = sp.getString("defaultAccount", ""); // 默认帐号
			String password = sp.getString("defaultPassword", "");//默认帐号密码

			if (!CommonUtils.isEmpty(account)
					&& !CommonUtils.isEmpty(password)) {
				String json = ServerApi.login(account, password);
				JSONObject jObject = parseResponse(json);
				String tokenId = jObject.getString("tokenId");
				String userId = jObject.getString("userId");
				String userName = jObject.getString("userName");
				String portraitUrl = jObject.getString("portraitUrl");
				AppSession aSession = AppSession.getInstance();
				aSession.setSchoolId(userId);
				aSession.setSchoolName(userName);
				aSession.setTokenId(tokenId);
				aSession.setPortraitUrl(portraitUrl);
			} else {
				logined = false;
			}
		}
		return logined;
	}

	/**
	 * 解析来自服务器的json数据
	 * 
	 * <p>
	 * 1. 包装成JSONObject数据对象，并读取其中的errorCode 2. 若errorCode的值不为0, 抛ApiException 3.
	 * 若errorCode为0，返回JSONObject数据对象
	 * </p>
	 * 
	 * @param jsonStr
	 *            服务器返回的json数据字符串
	 * @return 包装后的{@link JSONObject}对象
	 * @throws JSONException
	 *             当解析json数据发生异常时
	 * @throws ApiException
	 *             当接口返回的错误代码不为零时
	 */
	public static JSONObject parseResponse(String jsonStr) throws JSONException,
			ApiException {
		// A missing errorCode makes getInt throw JSONException; {"errorCode":3} throws
		// ApiException(3), and only 0 returns the object.
		JSONObject jobj = new JSONObject(jsonStr);
		int errorCode = jobj.getInt("errorCode");
		if (errorCode != 0) {
			throw new ApiException(errorCode);
		}
		return jobj;
	}

}
