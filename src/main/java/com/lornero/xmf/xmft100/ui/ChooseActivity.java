/*
 * Shows one assignment for the current class and drives the per-student download, grading and
 * upload of answers for it. initData reads the intent extras, session and local database into
 * fields; initViews then binds the question page, attachment list, student grid and three
 * selection dialogs, so initData must run first. Per-student status comes from two local tables, a
 * detail row and an answer status row, which getStudentState and the list builders combine into a
 * display state. Network and database work runs in AsyncTasks, threads and static helpers that
 * take the activity and read or write its package-private fields, such as the pending counters,
 * selection lists and busy flags. These report results only by posting numbered messages to the
 * shared handler.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.common.ZipUtil;
import com.lornero.xmf.xmft100.db.DataFacade;
import com.lornero.xmf.xmft100.model.AnswerRecord;
import com.lornero.xmf.xmft100.model.AnswerRecord2;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.AssignmentDetail;
import com.lornero.xmf.xmft100.model.AssignmentInfo;
import com.lornero.xmf.xmft100.model.AssignmentResource;
import com.lornero.xmf.xmft100.model.AssignmentStatus;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.QuestionAnswer;
import com.lornero.xmf.xmft100.model.StudentInfo;
import com.lornero.xmf.xmft100.ui.adapter.ResourceListAdapter;
import com.lornero.xmf.xmft100.ui.adapter.StudentChoice2Adapter;
import com.lornero.xmf.xmft100.ui.adapter.StudentChoice3Adapter;
import com.lornero.xmf.xmft100.ui.adapter.StudentChoiceAdapter;
import com.lornero.xmf.xmft100.ui.adapter.StudentStateAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseActivity extends Activity
{
	/**
	 * Downloads and loads one student's answer package off the UI thread. Login failure, a thrown
	 * exception during login, or a failed download posts message 4 whose "info" is the detail text
	 * followed by the load-failed string. A successful download posts message 3 with the load-done
	 * string instead. doInBackground returns null on every path, so the outcome reaches the
	 * activity only through the handler.
	 */
	class DownloadAssignmentTask extends AsyncTask
	{
		protected Object doInBackground(Object params[])
		{
			AssignmentDetail assignmentDetail;
			assignmentDetail = this.assignmentDetail;

			try
			{
				// autoLogin runs before the session token is read; a false return ends the task
				// with message 4 before any download starts.
				if (!SessionManager.autoLogin(ChooseActivity.this))
				{
					Message message6 = new Message();
					message6.what = 4;
					Bundle bundle6 = new Bundle();
					bundle6.putString("info", assignmentDetail.getDetail() + getString(R.string.load_failed));
					message6.setData(bundle6);
					handler.sendMessage(message6);
					return null;
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
				Message message = new Message();
				message.what = 4;
				Bundle bundle1 = new Bundle();
				bundle1.putString("info", assignmentDetail.getDetail() + getString(R.string.load_failed));
				message.setData(bundle1);
				handler.sendMessage(message);
				return null;
			}
			String tokenId = AppSession.getInstance().getTokenId();
			// The session's token is passed for the download; the same value goes into the
			// "tokenId" request parameter elsewhere in this class.
			if (downloadAnswerPackage(tokenId, assignmentDetail))
			{
				// After a successful load the student's detail row is read again from the database
				// instead of reusing the passed object. It moves from status 4 to 5 only if it
				// still reads "4". For example, a row at "4" is rewritten as "5" under the same
				// assignment, user, class and student keys, while a row at "8" is left alone.
				AssignmentDetail assignmentDetail2 = MyApplication.getDbHelper().queryStuAsmStatus(assignmentDetail.getAssignmentId(), assignmentDetail.getUserId(), assignmentDetail.getClassId(), assignmentDetail.getStuId());
				if (assignmentDetail2.getStatusId().equals("4"))
				{
					assignmentDetail2.setStatusId("5");
					MyApplication.getDbHelper().updateStuAsm(assignmentDetail2.toContentValues(), assignmentDetail2.getAssignmentId(), assignmentDetail2.getUserId(), assignmentDetail2.getClassId(), assignmentDetail2.getStuId());
				}
				Message message2 = new Message();
				message2.what = 3;
				Bundle bundle2 = new Bundle();
				bundle2.putString("info", assignmentDetail.getDetail() + getString(R.string.load_done));
				message2.setData(bundle2);
				handler.sendMessage(message2);
			}
			else
			{
				Message message1 = new Message();
				message1.what = 4;
				Bundle bundle = new Bundle();
				bundle.putString("info", assignmentDetail.getDetail() + getString(R.string.load_failed));
				message1.setData(bundle);
				handler.sendMessage(message1);
			}
			return null;
		}

		protected void onPostExecute(Object result)
		{}

		protected void onPreExecute()
		{}

		protected void onProgressUpdate(Object values[])
		{}

		private AssignmentDetail assignmentDetail;

		public DownloadAssignmentTask(AssignmentDetail assignmentdetail)
		{
			assignmentDetail = assignmentdetail;
		}
	}

	/**
	 * Uploads one student's graded answers in the background. Message 10 is posted before login,
	 * so it arrives even when login then fails. Exactly one of 8 or 9 follows: 8 only when
	 * submitAnswer returns true, 9 for a failed login, a false result or any exception.
	 */
	class SubmitAnswerTask extends AsyncTask
	{
		protected Object doInBackground(Object params[])
		{
			try
			{
				handler.sendEmptyMessage(10);
				if (!SessionManager.autoLogin(ChooseActivity.this))
					handler.sendEmptyMessage(9);
				else if (submitAnswer(ChooseActivity.this, assignmentDetail))
					handler.sendEmptyMessage(8);
				else
					handler.sendEmptyMessage(9);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				handler.sendEmptyMessage(9);
			}

			return null;
		}

		protected void onPostExecute(Object result)
		{}

		protected void onPreExecute()
		{}

		protected void onProgressUpdate(Object values[])
		{}

		private AssignmentDetail assignmentDetail;

		public SubmitAnswerTask(AssignmentDetail assignmentdetail)
		{
			assignmentDetail = assignmentdetail;
		}
	}

	/**
	 * Saves one score and an optional text answer for a student, then marks the student's answer
	 * status as 7. Only the first row returned by queryResources is changed. A null or empty list
	 * writes nothing, yet message 22 is still posted, so the handler gets 22 on both paths.
	 */
	class SaveScoreTask extends AsyncTask
	{
		@Override
		protected Object doInBackground(Object[] params)
		{
			List<QuestionAnswer> ansList = dataFacade.queryResources(assignmentDetail.getAssignmentId(), assignmentDetail.getStuId());
			
			if (ansList == null || ansList.size() == 0)
			{
				Message message = new Message();
				message.what = 22;
				handler.sendMessage(message);
				return null;
			}
			
			QuestionAnswer record = ansList.get(0);
			
				// The new answer number is one more than the largest existing answerNum for the
				// question. Example: stored numbers 1, 3 and 2 move newId from 1 to 2, then to 4,
				// then keep it at 4, so the record gets "4". With no stored records it is "1".
				List list = dataFacade.queryAnswerRecords(record.getQuestionId(), record.getAssignmentId(), record.getUserId());
				int newId = 1;
				if (list != null && list.size() != 0)
				{
					for (final AnswerRecord record2 : (List<AnswerRecord>) list)
					{
						newId = Integer.parseInt(record2.getAnswerNum()) >= newId ? Integer.parseInt(record2.getAnswerNum()) + 1 : newId;
					}
				}
				// A text record is added only for non-null, non-empty text. It gets answer type
				// "1", cycle "0" and isPiGai "1", and its creation time is whole seconds since the
				// epoch, so 12345678 ms becomes "12345". Its class id comes from the activity's
				// assignmentInfo rather than from the detail.
				if (answerText != null && !answerText.equals(""))
				{
					AnswerRecord answerRecord = new AnswerRecord();
					answerRecord.setUserId(assignmentDetail.getStuId());
					answerRecord.setAssignmentId(assignmentDetail.getAssignmentId());
					answerRecord.setQuestionId(record.getQuestionId());
					answerRecord.setAnswerType("1");
					answerRecord.setCreateTime(((System.currentTimeMillis() / 1000)) + "");
					answerRecord.setCycleNum("0");
					answerRecord.setIsPiGai("1");
					answerRecord.setClassId(assignmentInfo.getClassId());
					answerRecord.setAnswerNum(String.valueOf(newId));
					answerRecord.setAnswerItem(answerText);
					dataFacade.insertResource(answerRecord);
				}
				// The boxed Float is turned into text by concatenation, so a score of 4.0f is
				// stored as "4.0". Corrected is set to "1" in the same update.
				record.setStudentScore(score + "");
				record.setCorrected("1");
				dataFacade.updateResource(record.getQuestionId(), record.getAssignmentId(), record.getUserId(), record.toContentValues());

				// The answer status is set to 7 only when a row exists for this assignment,
				// student and class; a missing row is skipped without error.
				AssignmentStatus oktoStatus = dataFacade.queryAnswerItems(record.getAssignmentId(), record.getUserId(), assignmentDetail.getClassId());
				if (oktoStatus != null)
				{
					oktoStatus.setStatusId("7");
					dataFacade.updateSection(oktoStatus.toContentValues(), record.getAssignmentId(), record.getUserId(), assignmentDetail.getClassId());
				}
				
		        Message msg1 = new Message();
		        msg1.what = 22;
		        handler.sendMessage(msg1);
			
			return null;
		}

		protected void onPreExecute()
		{}

		protected void onPostExecute(Object result)
		{}

		protected void onProgressUpdate(Object values[])
		{}
		
		private AssignmentDetail assignmentDetail;
		private String answerText;
		private Float score;
					
		public SaveScoreTask(AssignmentDetail assignmentdetail, String text, Float answerScore)
		{
			assignmentDetail = assignmentdetail;
			answerText = text;
			score = answerScore;
		}
	}

	// Removes the local records and files of this assignment
	static void deleteLocalData(ChooseActivity activity)
	{
		// Rows are cleared by assignment id plus whichever of school id or class id each call
		// takes. The cached folder path joins the cache path, class id and assignment id with no
		// separator added here. For example, cache path P, class C1 and assignment A9 give
		// "PC1A9", which is deleted only if it exists.
		activity.dataFacade.deleteTextbook(activity.assignmentId, activity.session.getSchoolId(), activity.classId);
		activity.dataFacade.deleteQuestions(activity.assignmentId, activity.session.getSchoolId());
		activity.dataFacade.deleteResourceFiles(activity.assignmentId, activity.session.getSchoolId());
		activity.dataFacade.countStuAsms(activity.assignmentId, activity.classId);
		activity.dataFacade.countResources(activity.assignmentId, activity.session.getSchoolId());
		activity.dataFacade.deleteAnswerRecords(activity.assignmentId, activity.classId);
		String path = CommonUtils.buildCachePath(activity.session.getSchoolId()) + activity.classId + activity.assignmentId;
		File file = new File(path);
		if (file.exists())
		{
			CommonUtils.deleteFile(file);
		}
	}

	/**
	 * Fetches the class's per-student status list for this assignment and passes a successful
	 * response to parseAssignmentList. Login failure, a thrown exception, or any error code other
	 * than 0 and 10005 posts message 2, and error code 10005 posts message 14. It posts over the
	 * network, so callers run it from a background thread.
	 */
	static void refreshStudentStatus(ChooseActivity activity)
	{
		Log.v("--99", "\u5237\u65b0\u5b66\u751f\u72b6\u6001\u8868");
		try
		{
			if (!SessionManager.autoLogin(activity))
			{
				Message message = new Message();
				message.what = 2;
				activity.handler.sendMessage(message);
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Message message = new Message();
			message.what = 2;
			activity.handler.sendMessage(message);
			return;
		}
		// The action URL ends in "getStuAsmList=" and the fields go in the posted map. The class
		// id is taken from the session's current class, not from the activity's classId field.
		String destUrl = MyApplication.getServerUrl() + "/n_cloudmate/mobile/TeacherAssignment.action?getStuAsmList=";
		// The "tokenId" sent here is the session's token, the same value used as the
		// download token.
		Map map = new HashMap();
		map.put("tokenId", AppSession.getInstance().getTokenId());
		map.put("assignmentId", activity.assignmentId);
		map.put("classId", AppSession.getInstance().getCurrentClass().getClassId());
		try
		{
			String responseMsg = CommonUtils.postWithTimeout(destUrl, map, 10000, 10000);
			Log.i("--9900--", responseMsg);
			// A reply that is not JSON or has no integer errorCode throws inside the try, and the
			// catch posts message 2.
			int errorCode = new JSONObject(responseMsg).getInt("errorCode");
			if (errorCode == 0)
			{
				activity.parseAssignmentList(responseMsg);
			}
			else if (errorCode == 10005)
			{
				Message message = new Message();
				message.what = 14;
				activity.handler.sendMessage(message);
			}
			else
			{
				Message message = new Message();
				message.what = 2;
				activity.handler.sendMessage(message);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Message message = new Message();
			message.what = 2;
			activity.handler.sendMessage(message);
		}
	}

	/**
	 * Message 1013 is sent before the delete thread starts, so it is queued ahead of any message
	 * that runnable posts.
	 */
	static void startDelete(ChooseActivity activity)
	{
		Message message = new Message();
		message.what = 1013;
		activity.handler.sendMessage(message);
		new Thread(new DeleteAssignmentRunnable(activity)).start();
	}

	/**
	 * Sets the correcting flag that onCorrectFinished clears again; the return value is always
	 * true.
	 */
	static boolean markCorrecting(ChooseActivity activity)
	{
		activity.correcting = true;
		return true;
	}
	
	/**
	 * Returns the name of the first entry in the session's getChapters list whose class id equals
	 * id, or "" when none matches. The list must not be null.
	 */
	private static String getClassName(String id)
	{
		List classInfos = AppSession.getInstance().getChapters();
		for (final Iterator classInfoIter = classInfos.iterator(); classInfoIter.hasNext();)
		{
			final ClassInfo info = (ClassInfo) classInfoIter.next();
			if (info.getClassId().equals(id))
			{
				return info.getClassName();
			}
		}
		return "";
	}

    /**
     * Fills the fields that initViews and the list builders read. students keeps only session
     * students whose class id equals the current class, in session order. questionId is the first
     * stored question's id, or "0" when none are stored. The pending counters start at 0,
     * pendingIndex and selectedPosition at -1, and the busy flags at false.
     */
    final void initData()
    {
    	inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    	session = AppSession.getInstance();
        dataFacade = MyApplication.getDbHelper();
        assignmentId = getIntent().getStringExtra("assignmentId");
        submittedCount = getIntent().getStringExtra("submittedCount");
        correctedCount = getIntent().getStringExtra("correctedCount");
        classId = session.getCurrentClass().getClassId();
        assignmentInfo = dataFacade.queryTextbook(assignmentId, session.getSchoolId(), classId);
        List<StudentInfo> studentList = new ArrayList<StudentInfo>();
        for(StudentInfo info : (List<StudentInfo>) AppSession.getInstance().getStudents())
        {
        	if (info.getClassId().equals(classId))
        	{
        		studentList.add(info);
        	}
        }
        this.students = studentList;
        classStudents = new ArrayList();
        questionRecords = new ArrayList();
        questionRecords = MyApplication.getDbHelper().queryQuestions(assignmentId, AppSession.getInstance().getSchoolId());
        stuId = "0";
       
        questionId = getFirstQuestionId();
        downloadPending = 0;
        correctPending = 0;
        uploadPending = 0;
        pendingIndex = -1;
        selectedPosition = -1;
        assignmentDetails = new ArrayList();
        downloadSelected = new ArrayList();
        uploadSelected = new ArrayList();
        correctSelected = new ArrayList();
        loading = false;
        submittingInfo = getResources().getString(R.string.submitting_info);
        downloadingInfo = getResources().getString(R.string.downloadling_info);
        correctingInfo = getResources().getString(R.string.correctManying_info);
        downloading = false;
        uploading = false;
    }
    
    /**
     * Sets a list's height to the sum of its rows, so it needs no inner scrolling, capped at
     * maxHeight when maxHeight is positive. Each row is built and measured with unspecified
     * measure specs (0, 0). Example: three 100 px rows with a 2 px divider give 2 × 2 + 300 = 304,
     * and with maxHeight 250 the height becomes 250.
     */
    private static void setListHeight(ListView listView, int maxHeight)
    {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
        {
            return;
        }
        int totalHeight = 0;
        // 计算所有行高之和
        for (int i = 0; i < listAdapter.getCount(); i++)
        {
            // 获取listview的每一个item
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            // 获取item的高度和
            totalHeight += listItem.getMeasuredHeight();
        }
        // 获取listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // 设置高度
        params.height = (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + totalHeight;
        // 不超过最大高度
        if (maxHeight > 0 && params.height > maxHeight)
        {
        	params.height = maxHeight;
        }
        // 设置参数
        listView.setLayoutParams(params);
    }

    /**
     * Creates the progress dialog on first use. It sets the message and shows the dialog only when
     * the dialog is not already showing and the activity is not finishing, so a dialog already on
     * screen keeps its old message.
     */
    static void showProgress(ChooseActivity activity, String message)
    {
        if (activity.progressDialog == null)
        {
            activity.initProgressDialog();
        }
        if (!activity.progressDialog.isShowing() && !activity.isFinishing())
        {
            activity.progressDialog.setMessage(message);
            activity.progressDialog.show();
        }
    }

    /**
     * Collapsing rotates the expand icon 180 degrees about its centre and hides the attachment
     * count, list and question page. Expanding resets the icon matrix and shows the list and page,
     * and shows the count row only when hasAttachments is true. The pivot uses the icon's current
     * size with integer halves, so before layout, when the size is 0, the rotation pivots on the
     * top-left corner. attachmentsExpanded records the state for the toggle in doBtnAction.
     */
    private void setAttachmentsVisible(boolean expanded, boolean hasAttachments)
    {
		expandIcon.setVisibility(View.VISIBLE);
        if (!expanded)
        {
			Matrix matrix = new Matrix();
        	matrix.postRotate(180.0f, expandIcon.getWidth() / 2, expandIcon.getHeight() / 2);
        	expandIcon.setImageMatrix(matrix);
        	attachmentsExpanded = false;
        	
        	if(attachmentNumLayout != null) attachmentNumLayout.setVisibility(View.GONE);
        	if(attachmentList != null) attachmentList.setVisibility(View.GONE);
        	if(questionWebView != null) questionWebView.setVisibility(View.GONE);
        }
        else
        {
			Matrix matrix = new Matrix();
			matrix.postRotate(0.0f);
        	expandIcon.setImageMatrix(matrix);
        	attachmentsExpanded = true;
        	
        	if(attachmentNumLayout != null && hasAttachments)
        		attachmentNumLayout.setVisibility(View.VISIBLE);
        	else
        		attachmentNumLayout.setVisibility(View.GONE);
        	if(attachmentList != null) attachmentList.setVisibility(View.VISIBLE);
        	if(questionWebView != null) questionWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads "<dir>/<assignmentId>.json" and replaces the stored textbook, question and resource
     * rows for this assignment and user with its contents. Each table is cleared just before its
     * new rows go in, so loading twice leaves no duplicates. It returns false for a null or empty
     * file or any JSONException. The textbook row is rewritten before parsing, so malformed JSON
     * still leaves that row replaced.
     */
    private static boolean loadQuestions(AssignmentInfo assignment, String localQuestionDir)
    {
    	boolean result = false;
        String jsonTxt = CommonUtils.readFileToString(localQuestionDir + File.separator + assignment.getAssignmentId() + ".json");
        if (jsonTxt != null && !jsonTxt.equals(""))
        {
            try
            {
            	MyApplication.getDbHelper().deleteTextbook(assignment.getAssignmentId(), assignment.getUserId(), assignment.getClassId());
            	MyApplication.getDbHelper().insertTextbook(assignment);     
            	
                JSONObject object = new JSONObject(jsonTxt);
                
                // Only questionId is read from each question object; the assignment and user ids
                // come from the passed assignment.
                JSONArray questionList = object.getJSONArray("questionList");
                List jobs = new ArrayList();
                for (int i = 0; i < questionList.length(); i++)
                {
                    JSONObject questionObj = questionList.getJSONObject(i);
                    AnswerRecord2 record = new AnswerRecord2();
                    record.setQuestionId(questionObj.getString("questionId"));
                    record.setAssignmentId(assignment.getAssignmentId());
                    record.setUserId(assignment.getUserId());
                    
                    jobs.add(record);
                }

            	MyApplication.getDbHelper().deleteQuestions(assignment.getAssignmentId(), assignment.getUserId());
            	MyApplication.getDbHelper().insertQuestions(jobs);
            	
                
                // resourceNum is optional and stays unset when absent. The other four keys are
                // required, and a missing one throws, which makes the method return false after
                // the question rows are already replaced.
                JSONArray resourceList = object.getJSONArray("resourceList");
                List orders = new ArrayList();
                for (int i = 0; i < resourceList.length(); i++)
                {
                    JSONObject resourceObj = resourceList.getJSONObject(i);
                    AssignmentResource resource = new AssignmentResource();
                    resource.setResourceId(resourceObj.getString("resourceId"));
                    resource.setQuestionId(resourceObj.getString("questionId"));
                    resource.setAssignmentId(assignment.getAssignmentId());
                    resource.setUserId(assignment.getUserId());
                    resource.setResourceName(resourceObj.getString("resourceName"));
                    resource.setFilePath(resourceObj.getString("filePath"));
                    resource.setFileSuffix(resourceObj.getString("fileSuffix"));
                    if(resourceObj.has("resourceNum"))
                    	resource.setResourceNum(resourceObj.getString("resourceNum"));
                    
                    orders.add(resource);
                }

            	MyApplication.getDbHelper().deleteResourceFiles(assignment.getAssignmentId(), assignment.getUserId());
            	MyApplication.getDbHelper().insertStuAsms(orders);
                
                result = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads one student's answer JSON from "<dir>/<assignmentId>.json" and rewrites that student's
     * answer status, item records and per-question answer rows. The status copies the file's ids
     * and six timestamps. The detail's status 4 or 5 is stored as 5, and any other detail status
     * is kept, so detail 8 stores 8. It returns false for a null or empty file or a JSONException.
     */
    private static boolean loadAnswers(AssignmentDetail assignmentDetail, String localAnswerDir)
    {
    	boolean result = false;
        String jsonTxt = CommonUtils.readFileToString(localAnswerDir + File.separator + assignmentDetail.getAssignmentId() + ".json");
        if (jsonTxt != null && !jsonTxt.equals(""))
        {
            try
            {
                JSONObject object = new JSONObject(jsonTxt);
                
                AssignmentStatus section = new AssignmentStatus();
                section.setAssignmentId(object.getString("assignmentId"));
                section.setClassId(object.getString("classId"));
                section.setUserId(object.getString("studentId"));
                section.setBeginAnswerTime(object.getString("beginAnswerTime"));
                section.setEndAnswerTime(object.getString("endAnswerTime"));
                section.setBeginSubmitTime(object.getString("beginSubmitTime"));
                section.setEndSubmitTime(object.getString("endSubmitTime"));
                section.setBeginSendbackTime(object.getString("beginSendbackTime"));
                section.setEndSendbackTime(object.getString("endSendbackTime"));
                // The status id comes from the passed detail, not from the file, so the stored row
                // reflects the status the caller held when it started the download.
                if(assignmentDetail.getStatusId().equals("4")||assignmentDetail.getStatusId().equals("5"))
                	section.setStatusId("5");
                else
                	section.setStatusId(assignmentDetail.getStatusId());
                
                DataFacade dataFacade = MyApplication.getDbHelper();
                dataFacade.deleteAnswerItems(section.getAssignmentId(), section.getUserId(), section.getClassId());
                dataFacade.insertAnswerItem(section);
                
                JSONArray answerList = object.getJSONArray("answerList");
                List studentAnswers = new ArrayList();
                for (int i = 0; i < answerList.length(); i++)
                {
                    JSONObject answerObj = answerList.getJSONObject(i);
                    QuestionAnswer record = new QuestionAnswer();
                    record.setUserId(assignmentDetail.getStuId());
                    record.setAssignmentId(assignmentDetail.getAssignmentId());
                    record.setQuestionId(answerObj.getString("questionId"));
                    record.setStudentScore(answerObj.getString("studentScore"));
                    record.setClassId(assignmentDetail.getClassId());
                    JSONArray answerItemList = answerObj.getJSONArray("answerItemList");
                    List questionAnswers = new ArrayList();
                    for (int j = 0; j < answerItemList.length(); j++)
                    {
                        JSONObject answerItemObj = answerItemList.getJSONObject(j);
                        AnswerRecord record1 = new AnswerRecord();
                        record1.setUserId(assignmentDetail.getStuId());
                        record1.setAssignmentId(assignmentDetail.getAssignmentId());
                        record1.setQuestionId(record.getQuestionId());
                    	record1.setAnswerNum(answerItemObj.getString("answerNum"));
                    	record1.setAnswerType(answerItemObj.getString("answerType"));
                    	record1.setAnswerItem(answerItemObj.getString("answerItem"));
                    	record1.setCreateTime(answerItemObj.getString("createTime"));
                    	record1.setIsPiGai(answerItemObj.getString("isPiGai"));
                    	record1.setClassId(assignmentDetail.getClassId());
                    	questionAnswers.add(record1);
                    }
                    
                    studentAnswers.add(record);
                    // Each question's old item records are deleted just before its new ones are
                    // inserted, so a reload replaces them rather than adding to them.
                    dataFacade.deleteAnswerRecords(record.getQuestionId(), assignmentDetail.getAssignmentId(), assignmentDetail.getStuId());
                    dataFacade.insertAnswerRecords(questionAnswers);
                }
                
                dataFacade.countResources(assignmentDetail.getAssignmentId(), assignmentDetail.getStuId());               
                // The per-question answer rows are inserted together after the loop. A
                // JSONException part way through therefore leaves earlier questions' item records
                // written but no answer rows.
                dataFacade.insertStudentList(studentAnswers);
                result = true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Downloads urlString to localPath with a POST and 30 s connect and read timeouts. After every
     * read of up to 4 KB it posts message 5 with an integer percent and the student's name. It
     * returns false without a request when external storage is not mounted, and creates missing
     * parent folders first.
     */
    private boolean downloadStudentFile(AssignmentDetail assignmentDetail, String urlString, String localPath)
    {
        if(!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) 
        {
            Log.d(TAG, "sdcard is not ready");
            return false;
        }
        
        File localFile = new File(localPath);
        File localDir = localFile.getParentFile();
        if( !localDir.exists()) {
            localDir.mkdirs(); 
        }
        
        HttpURLConnection connection = null;
        FileOutputStream outputStream = null;
        try
        {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(1000 * 30);
            connection.setConnectTimeout(1000 * 30);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            
            connection.connect();
            int fileLength = connection.getContentLength();
            Log.d(TAG, "fileLength:" + fileLength);  
            
            // Three times the value from getSdcardAvailableSize is compared with the content
            // length in MB (bytes / 1024 / 1024). For example, a 5,242,880-byte body gives 5.0,
            // and the download goes ahead when three times the reported size is at least 5. A
            // failed check posts message 15 and returns false.
            long fileLength2AvailableSize = CommonUtils.getSdcardAvailableSize() * 3L;
            float fileSize =  (fileLength * 1.0f / 1024 / 1024);
            if(fileLength2AvailableSize < fileSize)
            {
                Message message = new Message();
                message.what = 15;
                handler.sendMessage(message);
                return false;
            }
            
            InputStream inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(localFile);
            
            int readLength = 0;
            int percent = 0;
            int totalRead = 0;
            byte[] buf = new byte[1024*4];
            while( (readLength = inputStream.read(buf, 0, buf.length)) != -1) 
            {
                outputStream.write(buf, 0, readLength); 
                totalRead += readLength;
                
                // The percent is the bytes read so far over the content length. Example: 2048 of
                // 8192 bytes gives 25. When the server sends no length, getContentLength returns
                // -1 and the value is negative.
                percent = (int) (totalRead / (fileLength * 1.0) * 100);
                String info = getStudentName(assignmentDetail.getStuId());
                
                Message message = new Message();
                message.what = 5;
                Bundle bundle = new Bundle();
                bundle.putInt("mainProgress", percent);
                bundle.putString("info", info);
                message.setData(bundle);
                handler.sendMessage(message);
            }
            outputStream.flush(); 
                
            // The result depends only on the file existing after the copy; its size is not
            // compared with the content length.
            if(localFile.exists()) 
            {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            // The connection is disconnected and the output stream closed on every path, including
            // the early return after the space check.
            if(connection != null)
                connection.disconnect();
            if(outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the student's answer JSON from local rows and stages it, with any graded picture
     * answers, in an "<assignmentId>_c" folder. It then zips that folder and uploads the zip. The
     * JSON is written only when an answer status row exists, but the staging, zip and upload
     * happen either way. It returns true only for errorCode 0, after setting the local answer
     * status to 8. A null reply returns false, and a non-JSON reply throws to the caller.
     */
    static boolean submitAnswer(ChooseActivity activity, AssignmentDetail assignmentDetail) throws Exception
    {
        String assignmentId = assignmentDetail.getAssignmentId();
        String stuId = assignmentDetail.getStuId();
        String classId = assignmentDetail.getClassId();
        String schoolId = activity.session.getSchoolId();
        DataFacade dataFacade = activity.dataFacade;
        JSONObject students = new JSONObject();
        AssignmentStatus section = dataFacade.queryAnswerItems(assignmentId, stuId, classId);
        if (section != null)
        {
            students.put("assignmentId", section.getAssignmentId());
            students.put("classId", section.getClassId());
            students.put("studentId", section.getUserId());
            students.put("beginAnswerTime", section.getBeginAnswerTime());
            students.put("endAnswerTime", section.getEndAnswerTime());
            students.put("beginSubmitTime", section.getBeginSubmitTime());
            students.put("endSubmitTime", section.getEndSubmitTime());
            students.put("beginSendbackTime", section.getBeginSendbackTime());
            students.put("endSendbackTime", section.getEndSendbackTime());

            // Questions come from the question table keyed by school id. For each question the
            // student's answer row supplies the score, and the item records are written in the
            // order queryAnswerRecords returns them.
            List<AnswerRecord2> answers = dataFacade.queryQuestions(assignmentId, schoolId);
            if (answers != null && answers.size() != 0)
            {
                JSONArray jsonarray = new JSONArray();
                for (final AnswerRecord2 item : answers)
                {
                    QuestionAnswer record = dataFacade.queryAssignmentsByClass(item.getQuestionId(), item.getAssignmentId(), stuId);
                    if (record == null)
                    {
                        continue;
                    }
                    JSONObject time = new JSONObject();
                    time.put("questionId", item.getQuestionId());
                    // A question with no answer row for the student is left out of the answer
                    // list.
                    time.put("studentScore", record.getStudentScore());
                    List<AnswerRecord> answerItems = dataFacade.queryAnswerRecords(item.getQuestionId(), item.getAssignmentId(), stuId);

                    JSONArray answerItemList = new JSONArray();
                    for (final AnswerRecord answerItem : answerItems)
                    {
                        JSONObject answerItemObj = new JSONObject();
                        answerItemObj.put("answerNum", answerItem.getAnswerNum() + "");
                        answerItemObj.put("answerType", answerItem.getAnswerType());
                        answerItemObj.put("answerItem", answerItem.getAnswerItem());
                        answerItemObj.put("createTime", answerItem.getCreateTime());
                        answerItemObj.put("isPiGai", answerItem.getIsPiGai());
                        answerItemList.put(answerItemObj);
                    }
                    time.put("answerItemList", answerItemList);
                    jsonarray.put(time);

                }
                students.put("answerList", jsonarray);
            }

            // The JSON is written to "<answer path>/<assignmentId>/<assignmentId>.json", the same
            // path the staging loop below copies from for this student.
            String jsonFilePath = CommonUtils.buildAnswerPath(schoolId, assignmentId, stuId, classId) + File.separator + assignmentId + File.separator + assignmentId + ".json";
            CommonUtils.writeStringToFile(students.toString(), jsonFilePath);
        }
        // Any previous staging folder is deleted and recreated empty, so the zip holds only this
        // run's files. mkdir creates just the last level, so the folder's parent must already
        // exist.
        String dstPath = CommonUtils.buildAnswerPath(assignmentDetail.getUserId(), assignmentId, stuId, classId) + File.separator + assignmentId + "_c";
        File file5 = new File(dstPath);
        if (file5.exists())
        {
            CommonUtils.deleteFile(file5);
        }
        file5.mkdir();
        List<QuestionAnswer> answerList = dataFacade.queryResources(assignmentId, stuId);
        // The JSON is copied once per answer row, each time to the same staged name, so the staged
        // file is the same on every pass.
        for (QuestionAnswer answer : answerList)
        {
            String json = CommonUtils.buildAnswerPath(AppSession.getInstance().getSchoolId(), answer.getAssignmentId(), answer.getUserId(), classId) + File.separator + answer.getAssignmentId() + File.separator + answer.getAssignmentId() + ".json";
            String dstTxtPath = dstPath + File.separator + answer.getAssignmentId() + ".json";
            CommonUtils.copyFile(json, dstTxtPath);
            List<AnswerRecord> records = dataFacade.queryAnswerRecords(answer.getQuestionId(), answer.getAssignmentId(), answer.getUserId());
            for (final AnswerRecord record : records)
            {
                // Only items with isPiGai "1" and answer type "2" or "3" have a file to stage.
                // answerItem serves as the file name in both the source folder and the staging
                // root, and a folder named by the question id is also created inside the staging
                // folder.
                if (record.getIsPiGai().equals("1") && (record.getAnswerType().equals("2") || record.getAnswerType().equals("3")))
                {
                    String srcPicPath = CommonUtils.buildAnswerPath(AppSession.getInstance().getSchoolId(), record.getAssignmentId(), record.getUserId(), classId) + File.separator + record.getAssignmentId() + File.separator + record.getAnswerItem();
                    String dstPicPath = dstPath + File.separator + record.getAnswerItem();
                    File stuFolder = new File(dstPath + File.separator + record.getQuestionId());
                    if (!stuFolder.exists())
                    {
                        stuFolder.mkdir();
                    }
                    CommonUtils.copyFile(srcPicPath, dstPicPath);
                }
            }

        }
        // The zip is written beside the staging folder as "<assignmentId>_c.zip". It is sent with
        // the token, assignment, class and student ids and useUploadFile "1".
        String zipPath = CommonUtils.buildAnswerPath(assignmentDetail.getUserId(), assignmentId, stuId, classId) + File.separator + assignmentId + "_c.zip";
        ZipUtil.zipFiles(dstPath, zipPath);
        File file2 = new File(zipPath);
        String destUrl = MyApplication.getServerUrl() + "/n_cloudmate/mobile/TeacherAssignment.action?submitAnswerZip=";
        Map<String, String> map = new HashMap<String, String>();
        map.put("tokenId", AppSession.getInstance().getTokenId());
        map.put("assignmentId", assignmentDetail.getAssignmentId());
        map.put("classId", assignmentDetail.getClassId());
        map.put("studentId", assignmentDetail.getStuId());
        map.put("useUploadFile", "1");
        String responseMsg = CommonUtils.uploadFile(destUrl, map, file2);
        if (responseMsg == null)
        {
            Log.d(TAG, "responseMsg is null");

        }
        else
        {
            JSONObject jsonobj = new JSONObject(responseMsg);
            int errorCode = jsonobj.getInt("errorCode");
            if (errorCode == 0)
            {
                // The status row is read again by the detail's ids and set to 8 only after the
                // server accepts the upload.
                AssignmentStatus status = dataFacade.queryAnswerItems(assignmentDetail.getAssignmentId(), assignmentDetail.getStuId(), assignmentDetail.getClassId());
                status.setStatusId("8");
                dataFacade.updateSection(status.toContentValues(), status.getAssignmentId(), status.getUserId(), status.getClassId());
                return true;
            }
        }
        return false;
    }

    /**
     * Static entry to the question download for callers that hold only an activity reference; it
     * must run off the UI thread.
     */
    static boolean downloadQuestions(ChooseActivity activity, String token, AssignmentInfo assignment)
    {
        return activity.downloadQuestionPackage(token, assignment);
    }

    /**
     * Downloads the question zip and unzips it beside the zip into a folder named by the
     * assignment id, then loads its JSON through loadQuestions. The result is the load result, and
     * it is true when the download worked but the zip or unpacked folder is missing afterwards. A
     * failed download, ZipException or IOException gives false.
     */
    private boolean downloadQuestionPackage(String token, AssignmentInfo assignment)
    {
    	boolean result = false;
    	String assignmentId = assignment.getAssignmentId();
    	String classId = assignment.getClassId();
    	// Example: server S, token T, assignment A and class C give
    	// "S/n_cloudmate/mobile/TeacherAssignment.action?downloadQuestionZip&tokenId=T&assignmentId=A&classId=C".
    	// The values are inserted without URL encoding.
    	String urlString = MyApplication.getServerUrl()+"/n_cloudmate/mobile/TeacherAssignment.action?downloadQuestionZip&tokenId="+token+"&assignmentId="+assignmentId+"&classId="+classId;
        String localZip = CommonUtils.buildOriginalDirectory(assignment.getUserId(), assignmentId, assignment.getClassId()) + File.separator + assignmentId + ".zip";
        try
        {
            if(downloadFile(urlString, localZip))//download zip file
            {
                String localQuestionDir = CommonUtils.buildOriginalDirectory(assignment.getUserId(), assignmentId, assignment.getClassId()) + File.separator + assignmentId;
                File zipFile = new File(localZip);
                ZipUtil.unzip(zipFile, localQuestionDir);
                File questionDirFile = new File(localQuestionDir);
                if(zipFile.exists() && questionDirFile.exists())//zip file is unzipped
                	result = loadQuestions(assignment, localQuestionDir);
                else
                    result = true;
            }
        }
        catch (ZipException e1)
        {
            e1.printStackTrace();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
        return result;
    }
    
    /**
     * Downloads one student's answer zip with progress messages, unzips it into "<answer
     * path>/<assignmentId>" and loads it through loadAnswers. It returns the load result, and it
     * is true when the download worked but the zip or folder is missing afterwards. A failed
     * download, ZipException or IOException gives false.
     */
    private boolean downloadAnswerPackage(String token, AssignmentDetail assignmentDetail)
    {
    	boolean result = false;
    	String stuId = assignmentDetail.getStuId();
    	boolean getFull=true;
    	AssignmentStatus status;
    	String schoolId = AppSession.getInstance().getSchoolId();
		String currentClassId = AppSession.getInstance().getCurrentClass().getClassId();
		AssignmentDetail assDet=MyApplication.getDbHelper().queryStuAsmStatus(assignmentId, schoolId, currentClassId, stuId);
    	if(assDet!=null)
    	{
    		if(Integer.parseInt(assDet.getCycleCount())>0)
    			getFull=true;
    		else if(Integer.parseInt(assDet.getStatusId())==0||Integer.parseInt(assDet.getStatusId())==1||Integer.parseInt(assDet.getStatusId())==2)
    			getFull=true;
    		else if(Integer.parseInt(assDet.getStatusId())==4)
    			getFull=false;
    		else if(Integer.parseInt(assDet.getStatusId())==5)
    		{
    			status=MyApplication.getDbHelper().queryAnswerItems(assignmentId, stuId, currentClassId);
    			if(status!=null)
    			{
    				if(Integer.parseInt(status.getStatusId())==5||Integer.parseInt(status.getStatusId())==6)
    					getFull=true;
    				else if(Integer.parseInt(status.getStatusId())==7)
    					getFull=false;
    			}
    		}
    		else if(Integer.parseInt(assDet.getStatusId())==8||Integer.parseInt(assDet.getStatusId())==9||Integer.parseInt(assDet.getStatusId())==10)
    		{
    			status=MyApplication.getDbHelper().queryAnswerItems(assignmentId, stuId, currentClassId);
    			if(status!=null)
    			{
					if(Integer.parseInt(status.getStatusId())==8||Integer.parseInt(status.getStatusId())==9)
						getFull=false;
					else if(Integer.parseInt(status.getStatusId())==10)
						getFull=true;
    			}
    		} 
    	}
    	
    	String assignmentId = assignmentDetail.getAssignmentId();
    	String stu2Id = assignmentDetail.getStuId();
    	String classId = assignmentDetail.getClassId();
    	// The URL takes its assignment, class and student ids from the passed detail, while the
    	// local paths below use the activity's classId field.
    	String urlString = MyApplication.getServerUrl()+"/n_cloudmate/mobile/TeacherAssignment.action?downloadAnswerZip&tokenId="+
    	token+"&assignmentId="+assignmentId+"&classId="+classId+"&studentId="+stu2Id+"&getFull=1";
        // The downloaded zip is named "<assignmentId>_a.zip", distinct from the "_c.zip" name that
        // submitAnswer gives the package it builds.
        String localZip = CommonUtils.buildAnswerPath(assignmentDetail.getUserId(), assignmentId, stu2Id, this.classId) + File.separator + assignmentId + "_a.zip";
        try
        {
            if(downloadStudentFile(assignmentDetail, urlString, localZip))//download zip file
            {
            	assignmentDetail.getStatusId().equals("4");
            	String localAnswerDir = CommonUtils.buildAnswerPath(assignmentDetail.getUserId(), assignmentId, stu2Id, this.classId) + File.separator + assignmentId;
                File zipFile = new File(localZip);
                ZipUtil.unzip(zipFile, localAnswerDir);
                File answerDirFile = new File(localAnswerDir);
                if(zipFile.exists() && answerDirFile.exists())//zip file is unzipped
                    result = loadAnswers(assignmentDetail, localAnswerDir);
                else
                    result = true;
            }
            else
            	result=false;
        }
        catch (ZipException e1)
        {
            e1.printStackTrace();
            result=false;
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
            result=false;
        }
        return result;
    }

    /**
     * Performs the same POST download, storage check and space check as downloadStudentFile,
     * without progress messages. In this class it fetches the question zip.
     */
    private boolean downloadFile(String urlString, String localPath)
    {
        if(!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) 
        {
            Log.d(TAG, "sdcard is not ready");
            return false;
        }
        
        File localFile = new File(localPath);
        File localDir = localFile.getParentFile();
        if( !localDir.exists()) {
            localDir.mkdirs(); 
        }
        
        HttpURLConnection connection = null;
        FileOutputStream outputStream = null;
        try
        {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(1000 * 30);
            connection.setConnectTimeout(1000 * 30);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            
            connection.connect();
            int fileLength = connection.getContentLength();
            Log.d(TAG, "fileLength:" + fileLength);  
            
            long fileLength2AvailableSize = CommonUtils.getSdcardAvailableSize() * 3L;
            float fileSize =  (fileLength * 1.0f / 1024 / 1024);
            if(fileLength2AvailableSize < fileSize)
            {
                Message message = new Message();
                message.what = 15;
                handler.sendMessage(message);
                return false;
            }
            
            InputStream inputStream = connection.getInputStream();
            outputStream = new FileOutputStream(localFile);
            
            int readLength = 0;
            byte[] buf = new byte[1024*4];
            while( (readLength = inputStream.read(buf, 0, buf.length)) != -1) 
            {
                outputStream.write(buf, 0, readLength);
            }
            outputStream.flush(); 
                
            if(localFile.exists()) 
            {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            if(connection != null)
                connection.disconnect();
            if(outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the downloading flag that onDownloadFinished clears; the return value is always true.
     */
    static boolean markDownloading(ChooseActivity activity)
    {
        activity.downloading = true;
        return true;
    }

    /**
     * Sets the uploading flag that onUploadFinished clears; the return value is always true.
     */
    static boolean markUploading(ChooseActivity activity)
    {
        activity.uploading = true;
        return true;
    }
    
	/**
	 * Takes seconds since the epoch as text and appends "000" to get milliseconds, so "1234"
	 * becomes 1234000 ms. The year is left out when it matches the current year in the default
	 * time zone, giving "MM-dd HH:mm"; otherwise the format is "yyyy-MM-dd HH:mm". Non-numeric
	 * text throws NumberFormatException.
	 */
	private static String formatTimestamp(String timeStamp)
	{
		//同一年不显示年份
		long now = System.currentTimeMillis();
		SimpleDateFormat curYear = new SimpleDateFormat("yyyy", Locale.getDefault());
		boolean dateYear = curYear.format(now).equals(curYear.format(Long.parseLong(timeStamp + "000")));
		SimpleDateFormat format;
		if(dateYear)
			format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		else
        	format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(Long.parseLong(timeStamp + "000"));
	}

    /**
     * Binds the header, question page, attachments, student grid and three choice dialogs from
     * fields that initData set, then sets the title. Each dialog's buttons and rows get listener
     * objects that hold this activity.
     */
    final void initViews()
    {
    	newComeButton = (Button) findViewById(R.id.ac_btn_new_come);
    	waitUploadButton = (Button) findViewById(R.id.ac_btn_wait_upload);
    	correctManyButton = (Button) findViewById(R.id.ac_btn_correct_many);
    	progressInfoText = (TextView) findViewById(R.id.ac_tv_progressInfo);
    	titleText = (TextView) findViewById(R.id.ac_tv_asm_info1);
    	broadcastIcon = (ImageView) findViewById(R.id.aa_ib_guangbo_icon);
    	homeworkIcon = (ImageView) findViewById(R.id.aa_ib_zuoye_icon);
    	homeworkIcon2 = (ImageView) findViewById(R.id.aa_ib_zuoye_icon2);
    	nameText = (TextView) findViewById(R.id.aa_tv_name);
    	classInfoText = (TextView) findViewById(R.id.aa_tv_class_info);
    	assignTimeText = (TextView) findViewById(R.id.aa_tv_assign_time);
    	finishTimeText = (TextView) findViewById(R.id.aa_tv_finishTime2);
    	expandIcon = (ImageView) findViewById(R.id.viqd_iv_exp);
    	
    	// Assignment type "4" shows the broadcast icon and "5" the first homework icon, and any
    	// other type shows the second homework icon, so exactly one of the three is visible.
    	if(assignmentInfo.getAssignmentType().equals("4"))
    	{
    		broadcastIcon.setVisibility(View.VISIBLE);
    		homeworkIcon.setVisibility(View.GONE);
    		homeworkIcon2.setVisibility(View.GONE);
    	}
    	else if(assignmentInfo.getAssignmentType().equals("5"))
    	{
    		broadcastIcon.setVisibility(View.GONE);
    		homeworkIcon.setVisibility(View.VISIBLE);
    		homeworkIcon2.setVisibility(View.GONE);
    	}
    	else
    	{
    		broadcastIcon.setVisibility(View.GONE);
    		homeworkIcon.setVisibility(View.GONE);
    		homeworkIcon2.setVisibility(View.VISIBLE);
    	}
    	
    	nameText.setText(assignmentInfo.getAssignmentName());
    	
    	// Type "4" shows only the corrected count. Other types show corrected over submitted, both
    	// taken as passed in the intent, for example "3/10".
    	if(assignmentInfo.getAssignmentType().equals("4"))
    		classInfoText.setText(getString(R.string.correct_class) + getClassName(assignmentInfo.getClassId()) + "    " + getString(R.string.class_readed)  + correctedCount);
    	else
    		classInfoText.setText(getString(R.string.correct_class) + getClassName(assignmentInfo.getClassId()) + "    " + getString(R.string.class_finish)  + correctedCount + "/" + submittedCount);

    	assignTimeText.setText(getString(R.string.send_time) + formatTimestamp(assignmentInfo.getStartTime()));
    	// A finish time of "0" or "" hides the finish line. Any other value must be numeric,
    	// because formatTimestamp parses it.
    	if (assignmentInfo.getFinishTime().equals("0")||assignmentInfo.getFinishTime().equals(""))
    		finishTimeText.setVisibility(View.GONE);
    	else
    	{
        	finishTimeText.setText(getString(R.string.end_time) + formatTimestamp(assignmentInfo.getFinishTime()));
        	finishTimeText.setVisibility(View.VISIBLE);
    	}
    	
    	
    	questionWebView = (WebView) findViewById(R.id.aa_wv_question);
    	questionWebView.getSettings().setBuiltInZoomControls(false);
    	questionWebView.getSettings().setUseWideViewPort(true);
    	// The question page is a local file at "<original
    	// dir>/<assignmentId>/<questionId>/<questionId>.html". With no stored questions questionId
    	// is "0", so the path points into a "0" folder.
    	String urlString = "file:///" + CommonUtils.buildOriginalDirectory(session.getSchoolId(), assignmentId, classId) + File.separator + assignmentId + File.separator + questionId + File.separator + questionId + ".html";
 		questionWebView.loadUrl(urlString);
 		
 		attachmentList = (ListView) findViewById(R.id.aa_lv_fujian);
 		attachmentNumText = (TextView) findViewById(R.id.aa_fj_num);
 		attachmentNumLayout = (LinearLayout) findViewById(R.id.aa_fj_num_ll);
 		attachmentLayout = (LinearLayout) findViewById(R.id.aa_ll_fujian);
 		
 		// Attachments are sorted with Collections.sort, so the resource type must be Comparable. A
 		// null or empty result is replaced by an empty list, so the adapter never gets null, and
 		// the count line shows the prefix, the size and the suffix, for example 3 between the two
 		// strings.
 		attachments = dataFacade.queryResourceFiles(questionId, assignmentId, session.getSchoolId());
     	if(attachments != null && attachments.size() > 0)
    	{
     		Collections.sort(attachments);
     		attachmentNumText.setText(getString(R.string.attachment_info1) + attachments.size() + getString(R.string.attachment_info2));
        	attachmentNumText.setVisibility(View.VISIBLE);
        	attachmentNumLayout.setVisibility(View.VISIBLE);
        	attachmentLayout.setVisibility(View.VISIBLE);
        	hasAttachments = true;
    	}
     	else
     	{
     		attachments = new ArrayList();
        	attachmentNumText.setVisibility(View.GONE);
        	attachmentNumLayout.setVisibility(View.GONE);
        	attachmentLayout.setVisibility(View.GONE);
        	hasAttachments = false;
     	}
 		
        resourceAdapter = new ResourceListAdapter(this, attachments);
        attachmentList.setAdapter(resourceAdapter);
        // The list height is set only here, to its rows' total capped at a quarter of the screen's
        // long side.
        setListHeight(attachmentList, MyApplication.screenLongSide / 4);
        attachmentList.setOnItemClickListener(new AttachmentItemClickListener(this));
        
        // Starts expanded, which sets attachmentsExpanded to true for the first toggle in
        // doBtnAction.
        setAttachmentsVisible(true, hasAttachments);
        
        pullRefreshGrid = (PullToRefreshGridView) findViewById(R.id.ac_pull_refresh_gridview);
        pullRefreshGrid.setOnRefreshListener(new RefreshListener(this));
        // The grid lays classStudents out in three columns, and the selector is fully transparent
        // so taps leave no highlight.
        gridView = (GridView) pullRefreshGrid.getRefreshableView();
        gridView.setNumColumns(3);
        gridView.setSelector(new ColorDrawable(0x00));
        studentStateAdapter = new StudentStateAdapter(this, classStudents, assignmentInfo.getAssignmentType(), assignmentInfo);
        gridView.setAdapter(studentStateAdapter);
        gridView.setOnItemClickListener(new AssignmentItemClickListener(this));

        initProgressDialog();

        LayoutInflater li = LayoutInflater.from(this);
        View downloadDialogView = li.inflate(R.layout.view_dialog_download_choice, null);

        ListView downloadChoiceList = (ListView) downloadDialogView.findViewById(R.id.lv_vddc_class);
        Button downloadBtnOk = (Button) downloadDialogView.findViewById(R.id.btn_vddc_ok);
        Button downloadBtnCancel = (Button) downloadDialogView.findViewById(R.id.btn_vddc_cancel);
        downloadAllButton = (Button) downloadDialogView.findViewById(R.id.btn_vddc_choose_all);
        // Each choice adapter starts with an empty list; updateData fills it when
        // showDownloadDialog or doBtnAction opens its dialog.
        downloadAdapter = new StudentChoice2Adapter(this, new ArrayList(), classStudents);
        downloadChoiceList.setAdapter(downloadAdapter);
        downloadChoiceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        downloadChoiceList.setSelector(new ColorDrawable(0));
        downloadChoiceList.setOnItemClickListener(new CheckedDownloadItemClickListener(this));

        downloadBtnOk.setOnClickListener(new DownloadSelectedClickListener(this));
        downloadBtnCancel.setOnClickListener(new DownloadCancelClickListener(this));
        downloadAllButton.setOnClickListener(new SelectAllDownloadClickListener(this));

        downloadDialog = new Dialog(this, R.style.dialog);
        downloadDialog.setContentView(downloadDialogView);
        Window window = downloadDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The download and upload dialogs take 80% of the short side by 80% of the long side, so
        // 1200 × 1920 gives 960 × 1536. The correct dialog below uses 70% of the long side for its
        // height.
        layoutParams.width = (int) (MyApplication.screenShortSide * 0.8);
        layoutParams.height = (int) (MyApplication.screenLongSide * 0.8);
        window.setGravity(Gravity.CENTER);

        // Report DialogView
        View uploadDialogView = li.inflate(R.layout.view_dialog_upload_choice, null);

        ListView uploadChoiceList = (ListView) uploadDialogView.findViewById(R.id.lv_vduc_class);
        Button uploadBtnOk = (Button) uploadDialogView.findViewById(R.id.btn_vduc_ok);
        Button uploadBtnCancel = (Button) uploadDialogView.findViewById(R.id.btn_vduc_cancel);
        uploadAllButton = (Button) uploadDialogView.findViewById(R.id.btn_vduc_choose_all);
        uploadAdapter = new StudentChoiceAdapter(this, new ArrayList(), classStudents);
        uploadChoiceList.setAdapter(uploadAdapter);
        uploadChoiceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        uploadChoiceList.setSelector(new ColorDrawable(0));
        uploadChoiceList.setOnItemClickListener(new CheckedReportItemClickListener(this));

        uploadBtnOk.setOnClickListener(new ReportSelectedClickListener(this));
        uploadBtnCancel.setOnClickListener(new ReportCancelClickListener(this));
        uploadAllButton.setOnClickListener(new SelectAllReportClickListener(this));

        uploadDialog = new Dialog(this, R.style.dialog);
        uploadDialog.setContentView(uploadDialogView);
        Window window2 = uploadDialog.getWindow();
        WindowManager.LayoutParams layoutParams2 = window2.getAttributes();
        layoutParams2.width = (int) (MyApplication.screenShortSide * 0.8);
        layoutParams2.height = (int) (MyApplication.screenLongSide * 0.8);
        window2.setGravity(Gravity.CENTER);

        // Correct DialogView
        View correctDialogView = li.inflate(R.layout.view_dialog_correct_many, null);

        GridView correctChoiceList = (GridView) correctDialogView.findViewById(R.id.vdcm_lv_choose_stu);
        Button correctBtnOk = (Button) correctDialogView.findViewById(R.id.vdcm_btn_ok);
        Button correctBtnCancel = (Button) correctDialogView.findViewById(R.id.vdcm_btn_cancle);
        feedbackEdit = (EditText) correctDialogView.findViewById(R.id.vdcm_et_fk);
        ratingBar = (RatingBar) correctDialogView.findViewById(R.id.vdcm_rb_dafeng);
        tipText = (TextView) correctDialogView.findViewById(R.id.vdcm_tv_tishi);
        correctAllButton = (Button) correctDialogView.findViewById(R.id.vdcm_btn_choose_all);
        correctAdapter = new StudentChoice3Adapter(this, new ArrayList(), classStudents);
        correctChoiceList.setAdapter(correctAdapter);
        correctChoiceList.setSelector(new ColorDrawable(0));
        correctChoiceList.setOnItemClickListener(new CheckedStudentItemClickListener(this));

        correctBtnOk.setOnClickListener(new SubmitSelectedClickListener(this));
        correctBtnCancel.setOnClickListener(new SubmitCancelClickListener(this));
        correctAllButton.setOnClickListener(new SelectAllStudentsClickListener(this));

        correctDialog = new Dialog(this, R.style.dialog);
        correctDialog.setContentView(correctDialogView);
        Window window3 = correctDialog.getWindow();
        WindowManager.LayoutParams layoutParams3 = window3.getAttributes();
        layoutParams3.width = (int) (MyApplication.screenShortSide * 0.8);
        layoutParams3.height = (int) (MyApplication.screenLongSide * 0.7);
        window3.setGravity(Gravity.CENTER);
        
        refreshTitle();
    }

    // Recomputes the local status (6: correcting, 7: all corrected) from the answers' corrected flags
    static void updateCorrectStatus(ChooseActivity activity)
    {
        // Uses the activity's stuId field, set to "0" in initData, as the student id. Only
        // statuses 5, 6 and 7 are recomputed. Example: answers flagged "1", "0", "1" stop at the
        // "0" with 6, while all "1" or no answers give 7. The row is written only when the value
        // changes.
        AssignmentStatus status = MyApplication.getDbHelper().queryAnswerItems(activity.assignmentId, activity.stuId, activity.classId);
        if (status != null)
        {
            int statusId = Integer.parseInt(status.getStatusId());
            if (statusId == 5 || statusId == 6 || statusId == 7)
            {
                Iterator iterator = MyApplication.getDbHelper().queryRemarkMap(activity.assignmentId, activity.stuId).entrySet().iterator();
                int newStatus = 7;
                while (iterator.hasNext())
                {
                    if (((QuestionAnswer) ((Map.Entry) iterator.next()).getValue()).getCorrected().equals("0"))
                    {
                        newStatus = 6;
                        break;
                    }
                }
                if (statusId != newStatus)
                {
                    status.setStatusId(String.valueOf(newStatus));
                    MyApplication.getDbHelper().updateSection(status.toContentValues(), status.getAssignmentId(), status.getUserId(), status.getClassId());
                }
            }
        }
    }
    
	/**
	 * Returns a display state from 0 to 5. The default 5 covers a missing detail row, a positive
	 * cycle count, detail status 0, 1 or 2, and any status not listed below. Detail 4 gives 0 and
	 * detail 10 gives 4, while detail 8 or 9 gives 3. Detail 5 reads the answer status: 5 or 6
	 * gives 2, 7 gives 1, and a missing row or any other value gives 0.
	 */
	final int getStudentState(String stu2Id)
	{
		int mode = 5;
		String schoolId = AppSession.getInstance().getSchoolId();
		String currentClassId = AppSession.getInstance().getCurrentClass().getClassId();
		AssignmentDetail assDet=MyApplication.getDbHelper().queryStuAsmStatus(assignmentId, schoolId, currentClassId, stu2Id);
    	if(assDet!=null && Integer.parseInt(assDet.getCycleCount())<=0
    			&& Integer.parseInt(assDet.getStatusId())!=0 && Integer.parseInt(assDet.getStatusId())!=1 && Integer.parseInt(assDet.getStatusId())!=2)
    	{
    		if(Integer.parseInt(assDet.getStatusId())==4)
    			mode=0;
    		else if(Integer.parseInt(assDet.getStatusId())==5)
    		{
    			AssignmentStatus status=MyApplication.getDbHelper().queryAnswerItems(assignmentId, stu2Id, currentClassId);
    			if(status==null)
    				mode=0;
    			else if(Integer.parseInt(status.getStatusId())==5)
    				mode=2;
    			else if(Integer.parseInt(status.getStatusId())==6)
    				mode=2;
    			else if(Integer.parseInt(status.getStatusId())==7)
    				mode=1;
    			else
    				mode=0;
    		}
    		else if(Integer.parseInt(assDet.getStatusId())==8)
    			mode=3;
    		else if(Integer.parseInt(assDet.getStatusId())==9)
    			mode=3;
    		else if(Integer.parseInt(assDet.getStatusId())==10)
    			mode=4;
    	}
		
		return mode;
	}

	// Returns the class students grouped by their state
	static List getSortedStudents(ChooseActivity activity)
	{
		// When status rows exist, activity.students is first rebuilt in the order of those rows. A
		// student with no row drops out of the list, and one matching several rows appears several
		// times.
		if (activity.students != null && activity.students.size() > 0)
		{
			String assignmentId = activity.assignmentId;
			String schoolId = AppSession.getInstance().getSchoolId();
			String currentClassId = AppSession.getInstance().getCurrentClass().getClassId();
			List details = activity.dataFacade.queryStuAsmStatuses(schoolId, currentClassId, assignmentId);
			if (details != null && details.size() > 0)
			{
				List ordered = new ArrayList();
				for (AssignmentDetail detail : (List<AssignmentDetail>) details)
				{
					for (StudentInfo info : (List<StudentInfo>) activity.students)
					{
						if (info.getStudentId().equals(detail.getStuId()))
						{
							ordered.add(info);
						}
					}
				}
				activity.students.clear();
				activity.students.addAll(ordered);
			}
		}
		List result = new ArrayList();
		List notDownloaded = new ArrayList();
		List corrected = new ArrayList();
		List correcting = new ArrayList();
		List submitted = new ArrayList();
		List finished = new ArrayList();
		List others = new ArrayList();
		HashMap answerMap = null;
		boolean mapLoaded = false;
		// Each student's state is stored with setLevel and the remark is cleared before grouping.
		// The result lists states 0, 1, 2, 3 and 4, then everything else, and keeps the current
		// order within each group.
		for (StudentInfo info : (List<StudentInfo>) activity.students)
		{
			int state = activity.getStudentState(info.getStudentId());
			info.setLevel(state);
			info.setRemark("");
			if (state == 0)
			{
				notDownloaded.add(info);
				continue;
			}
			if (state == 1)
			{
				corrected.add(info);
				continue;
			}
			if (state == 2)
			{
				correcting.add(info);
				// The assignment's remark map is queried once, on the first state-2 student, and
				// reused. A state-2 student's remark counts their entries marked corrected "1"
				// over all their entries, so 2 of 5 shows "(2/5)".
				if (!mapLoaded)
				{
					answerMap = activity.dataFacade.queryRemarkMap(activity.assignmentId);
					mapLoaded = true;
				}
				if (answerMap != null)
				{
					int total = 0;
					int correctedCount = 0;
					for (Map.Entry entry : (Set<Map.Entry>) answerMap.entrySet())
					{
						QuestionAnswer value = (QuestionAnswer) entry.getValue();
						if (value.getUserId().equals(info.getStudentId()))
						{
							total++;
							if (value.getCorrected().equals("1"))
							{
								correctedCount++;
							}
						}
					}
					info.setRemark("(" + correctedCount + "/" + total + ")");
				}
			}
			else
			{
				if (state == 3)
				{
					submitted.add(info);
					continue;
				}
				if (state == 4)
				{
					finished.add(info);
					continue;
				}
				others.add(info);
			}
		}
		result.addAll(notDownloaded);
		result.addAll(corrected);
		result.addAll(correcting);
		result.addAll(submitted);
		result.addAll(finished);
		result.addAll(others);
		return result;
	}
	
	/**
	 * Names longer than 10 characters become their first 10 plus "...". A 12-character name shows
	 * 10 characters and the dots, and a 10-character name shows unchanged.
	 */
	final void refreshTitle()
	{
		if(assignmentInfo != null)
		{
			String assignmentName = assignmentInfo.getAssignmentName();
			if(assignmentName.length() > 10) assignmentName = assignmentName.substring(0, 10) + "...";
			titleText.setText(assignmentName);
		}
		else
		{
            titleText.setText("");
		}
	}

	/**
	 * True only when both rows exist and their statuses pair up: detail 5 with answer status 5, 6
	 * or 7, or detail 8, 9 or 10 with answer status 8, 9 or 10. Detail 0, 1 or 4, a missing row,
	 * or any other pair gives false.
	 */
	static boolean isAnswerLoaded(ChooseActivity activity, String stuId)
	{
		boolean result = false;
		String assignmentId = activity.assignmentInfo.getAssignmentId();
		String currentClassId = AppSession.getInstance().getCurrentClass().getClassId();
		String schoolId = AppSession.getInstance().getSchoolId();
		AssignmentDetail detail = MyApplication.getDbHelper().queryStuAsmStatus(assignmentId, schoolId, currentClassId, stuId);
		AssignmentStatus status = MyApplication.getDbHelper().queryAnswerItems(assignmentId, stuId, currentClassId);
		if (detail != null && status != null && !detail.getStatusId().equals("0") && !detail.getStatusId().equals("1") && !detail.getStatusId().equals("4"))
		{
			if (detail.getStatusId().equals("5"))
			{
				if (status.getStatusId().equals("5") || status.getStatusId().equals("6") || status.getStatusId().equals("7"))
				{
					result = true;
				}
			}
			else if ((detail.getStatusId().equals("8") || detail.getStatusId().equals("9") || detail.getStatusId().equals("10"))
					&& (status.getStatusId().equals("8") || status.getStatusId().equals("9") || status.getStatusId().equals("10")))
			{
				result = true;
			}
		}
		return result;
	}
    
    /**
     * Returns "0" when the assignment has no stored questions; questionRecords must not be null.
     */
    final String getFirstQuestionId()
    {
        return questionRecords.size() > 0 ? ((AnswerRecord2)questionRecords.get(0)).getQuestionId() : "0";
    }

    /**
     * Replaces assignmentDetails with one row per assignList entry for the current class and
     * stores the rows, then posts message 1. Every row gets the session school id as user id and
     * the assignment name as detail text, and score is optional. A JSONException stops before
     * storing and sends no message, leaving assignmentDetails with the rows parsed so far.
     */
    final void parseAssignmentList(String props)
    {
        try
        {
        	String currentClassId = AppSession.getInstance().getCurrentClass().getClassId();
            JSONObject json = new JSONObject(props);
            JSONArray assignList = json.getJSONArray("assignList");
            assignmentDetails.clear();
            for(int i = 0; i < assignList.length(); i++)
            {
                JSONObject assignObj = assignList.getJSONObject(i);
                AssignmentDetail detail=new AssignmentDetail();
                detail.setClassId(currentClassId);
                detail.setUserId(AppSession.getInstance().getSchoolId());
                detail.setAssignmentId(assignmentId);
                detail.setDetail(assignmentInfo.getAssignmentName());
                detail.setBeginSubmitTime(assignObj.getString("beginSubmitTime"));
                detail.setStatusId(assignObj.getString("statusId"));
                detail.setBeginSendbackTime(assignObj.getString("beginSendbackTime"));
                detail.setEndSendbackTime(assignObj.getString("endSendbackTime"));
                detail.setAssignTime(assignObj.getString("assignTime"));
                detail.setEndAnswerTime(assignObj.getString("endAnswerTime"));
                detail.setStuId(assignObj.getString("stuId"));
                detail.setEndSubmitTime(assignObj.getString("endSubmitTime"));
                detail.setBeginAnswerTime(assignObj.getString("beginAnswerTime"));
                if(assignObj.has("score"))
                	detail.setScore(assignObj.getString("score"));
                assignmentDetails.add(detail);
            }
            
            MyApplication.getDbHelper().countStuAsmStatuses(assignmentId, AppSession.getInstance().getSchoolId(),currentClassId);
            MyApplication.getDbHelper().insertStuAsmStatuses(assignmentDetails);
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Searches classStudents, not students, and returns "" for an unknown id, so progress messages
     * then carry an empty name.
     */
    private String getStudentName(String stuId)
    {
        for(StudentInfo info : (List<StudentInfo>) classStudents)
        {
            if(info.getStudentId().equals(stuId))
                return info.getStudentName();
        }
        return "";
    }

    /**
     * Collects the detail rows of class students whose stored rows match these cases. The cycle
     * count must be 0 or below, and detail status 4 always qualifies. Detail 5 qualifies with a
     * missing answer status or one outside 5 to 7, and detail 8, 9 or 10 with a missing one or one
     * outside 8 to 10. The variable _classId holds the assignment id, and the included row is read
     * again with the activity's classId field.
     */
    final List getNewComeList()
    {
        List list = new ArrayList();
        String schoolId = AppSession.getInstance().getSchoolId();
        for (StudentInfo info : (List<StudentInfo>) classStudents)
        {
        	String _classId = assignmentId;
    		String _schoolId = AppSession.getInstance().getSchoolId();
    		String currentClassId = AppSession.getInstance().getCurrentClass().getClassId();
    		String _stuId = info.getStudentId();
    		boolean is_true = false;
    		AssignmentDetail record = MyApplication.getDbHelper().queryStuAsmStatus(_classId, _schoolId, currentClassId, _stuId);
    		if (record == null || Integer.parseInt(record.getCycleCount()) > 0)
    		{
    			is_true = false;
    		}
    		else if (Integer.parseInt(record.getStatusId()) == 0 || Integer.parseInt(record.getStatusId()) == 1 || Integer.parseInt(record.getStatusId()) == 2)
    		{
    			is_true = false;
    		}
    		else if (Integer.parseInt(record.getStatusId()) == 4)
    		{
    			is_true = true;
    		}
    		else if (Integer.parseInt(record.getStatusId()) == 5)
    		{
    			AssignmentStatus answer = MyApplication.getDbHelper().queryAnswerItems(_classId, _stuId,currentClassId);
    			if(answer==null)
    				is_true = true;
    			else if (Integer.parseInt(answer.getStatusId()) == 5 || Integer.parseInt(answer.getStatusId()) == 6 || Integer.parseInt(answer.getStatusId()) == 7)
    				is_true = false;
    			else
    				is_true = true;
    		}
    		else if (Integer.parseInt(record.getStatusId()) == 8||Integer.parseInt(record.getStatusId()) == 9||Integer.parseInt(record.getStatusId()) == 10)
    		{
    			AssignmentStatus answer = MyApplication.getDbHelper().queryAnswerItems(_classId,_stuId,currentClassId);
    			if(answer==null)
    				is_true = true;
    			else if (Integer.parseInt(answer.getStatusId()) == 8 || Integer.parseInt( answer.getStatusId()) == 9 || Integer.parseInt( answer.getStatusId()) == 10)
    				is_true = false;
    			else
    				is_true = true;
    		}
    		
            if (is_true)
            {
            	record = MyApplication.getDbHelper().queryStuAsmStatus(assignmentId, schoolId, classId, info.getStudentId());
                if (record != null)
                {
                    list.add(record);
                }
            }
        }

        return list;
    }

    /**
     * Includes a student when the answer status is 7 and the detail row exists with a status other
     * than 8, 9 or 10. Answer status 7 with detail 5 is included, and with detail 8 it is not.
     */
    final List getWaitUploadList()
    {
        List list = new ArrayList();
        String schoolId = AppSession.getInstance().getSchoolId();
        for (StudentInfo info : (List<StudentInfo>) classStudents)
        {
        	AssignmentStatus answer = MyApplication.getDbHelper().queryAnswerItems(assignmentId, info.getStudentId(), AppSession.getInstance().getCurrentClass().getClassId());
        	if (answer!= null && Integer.parseInt(answer.getStatusId()) == 7)
        	{
        		AssignmentDetail record = MyApplication.getDbHelper().queryStuAsmStatus(assignmentId, schoolId, classId, info.getStudentId());
	        	if(record != null)
    			{
	    			if(!record.getStatusId().equals("8")&&!record.getStatusId().equals("9")&&!record.getStatusId().equals("10"))
	    				list.add(record);
    			}
        	}
        }
        return list;
    }
    
    /**
     * Offline it only posts message 1, while online it starts the reload runnable on a new thread.
     * onResume calls it when autoRefresh is set.
     */
    final void refreshData()
    {
        if (!CommonUtils.isNetworkAvailable(this))
        {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
        else
        {
            new Thread(new ReloadRunnable(this)).start();
        }
    }

    /**
     * Stores the size of getNewComeList in newComeCount, which showDownloadDialog checks. The
     * button is greyed at 0 and made visible either way, and the per-student queries run on the
     * calling thread.
     */
    static void updateNewComeButton(ChooseActivity activity)
    {
        new ArrayList();
        activity.newComeCount = activity.getNewComeList().size();
        if (activity.newComeButton != null)
        {
            activity.newComeButton.setText(activity.getResources().getString(R.string.new_come) + activity.newComeCount);
            if (activity.newComeCount == 0)
            {
                activity.newComeButton.setBackgroundResource(R.drawable.choose_btn_hui);
            }
            else
            {
                activity.newComeButton.setBackgroundResource(R.drawable.selector_btn_newcome);
            }
            activity.newComeButton.setVisibility(View.VISIBLE);
        }
    }
        
    /**
     * Collects the detail rows of class students whose getStudentState is 2, skipping any whose
     * row read returns null.
     */
    final List getCorrectingList()
    {
        List list = new ArrayList();
        String schoolId = AppSession.getInstance().getSchoolId();
        for (StudentInfo info : (List<StudentInfo>) classStudents)
        {
            if (getStudentState(info.getStudentId()) == 2)
            {
                AssignmentDetail record = MyApplication.getDbHelper().queryStuAsmStatus(assignmentId, schoolId, classId, info.getStudentId());
                if (record != null)
                {
                    list.add(record);
                }

            }
        }
        return list;
    }

    /**
     * waitUploadCount, set here, gates the wait-upload action in doBtnAction; the button is greyed
     * at 0.
     */
    static void updateWaitUploadButton(ChooseActivity activity)
    {
        new ArrayList();
        activity.waitUploadCount = activity.getWaitUploadList().size();
        if (activity.waitUploadButton != null)
        {
            activity.waitUploadButton.setText(activity.getResources().getString(R.string.wait_for_upload) + activity.waitUploadCount);
            if (activity.waitUploadCount == 0)
            {
                activity.waitUploadButton.setBackgroundResource(R.drawable.choose_btn_hui);
            }
            else
            {
                activity.waitUploadButton.setBackgroundResource(R.drawable.selector_btn_waitupload);
            }
            activity.waitUploadButton.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Does nothing while newComeCount is 0 or less, so updateNewComeButton must have run first,
	 * and offline it only shows a toast. Otherwise the adapter is reloaded and every row starts
	 * selected, both in downloadSelected and in the adapter. The select-all button then shows the
	 * deselect text.
	 */
	final void showDownloadDialog()
	{
		if (newComeCount <= 0)
			return;
		
		if (!CommonUtils.isNetworkAvailable(this))
		{
			Toast toast = Toast.makeText(this, getString(R.string.offline_can_not_download), Toast.LENGTH_SHORT);
			toast.show();
		}
		else
		{
			List temp = new ArrayList();
			temp = getNewComeList();
			downloadAdapter.updateData(temp, classStudents);
			downloadSelected.clear();
			downloadSelected.addAll(downloadAdapter.getItems());
			downloadAdapter.selectAll();

			if (downloadAllButton != null)
			{
				downloadAllButton.setText(getResources().getText(R.string.no_choose_all));
			}
			downloadDialog.show();
		}
	}

    /**
     * Only the background changes here; unlike the other two buttons, no count is stored or shown.
     */
    static void updateCorrectManyButton(ChooseActivity activity)
    {
        new ArrayList();
        List list = activity.getCorrectingList();
        if (activity.correctManyButton != null)
        {
            if (list.size() == 0)
            {
                activity.correctManyButton.setBackgroundResource(R.drawable.choose_btn_hui);
            }
            else
            {
                activity.correctManyButton.setBackgroundResource(R.drawable.selector_btn_correctmany);
            }
            activity.correctManyButton.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * A spinner dialog that the back key cannot cancel; showProgress reuses it once it exists.
	 */
	final void initProgressDialog()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
	}

	final void dismissProgressDialog()
	{
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Acts only once downloadPending is 0 or below. It then hides the progress line, clears
	 * downloading, dismisses the dialog and posts message 1; earlier calls do nothing.
	 */
	static void onDownloadFinished(ChooseActivity activity)
	{
		if (activity.downloadPending <= 0)
		{
			if (activity.progressInfoText != null)
			{
				activity.progressInfoText.setVisibility(View.GONE);
			}
			activity.downloading = false;
			activity.dismissProgressDialog();
			Message message = new Message();
			message.what = 1;
			activity.handler.sendMessage(message);
		}
	}

	/**
	 * Acts only once correctPending is 0 or below. It then clears correcting, dismisses the dialog
	 * and posts message 1.
	 */
	static void onCorrectFinished(ChooseActivity activity)
	{
		if (activity.correctPending <= 0)
		{
			activity.correcting = false;
			activity.dismissProgressDialog();
			Message message = new Message();
			message.what = 1;
			activity.handler.sendMessage(message);
		}
	}

	/**
	 * Acts only once uploadPending is 0 or below. It then dismisses the dialog, clears uploading
	 * and reloads data unless isRapidRefresh returns true.
	 */
	static void onUploadFinished(ChooseActivity activity)
	{
		if (activity.uploadPending <= 0)
		{
			activity.dismissProgressDialog();
			activity.uploading = false;
			if (!CommonUtils.isRapidRefresh())
			{
				activity.refreshData();
			}
		}
	}

	/**
	 * Dispatches clicks by view id. Assignment type "4" turns off the new-come dialog and the
	 * wait-upload and correct-many actions.
	 */
	public void doBtnAction(View v)
    {
        switch (v.getId())
        {
        case R.id.ac_ll_back:
            onBackPressed();
            break;
        
        case R.id.ac_ll_delete:
            // Delete ignores fast double clicks and needs a network, and the confirm dialog's
            // positive button hands off to the delete listener.
            if (CommonUtils.isFastDoubleClick())
            {
                break;
            }
            if (!CommonUtils.isNetworkAvailable(this))
            {
                Toast toast = Toast.makeText(this, getString(R.string.offline_can_not_delete), Toast.LENGTH_SHORT);
                toast.show();
            }
            else
            {
                new AlertDialog.Builder(this).setTitle(getString(R.string.delete)).setMessage(getString(R.string.delete_info))
                        .setPositiveButton(getString(R.string.confirm1), new ConfirmDeleteClickListener(this)).setNegativeButton(getString(R.string.cancel1), null).show();
            }
            break;
        	
        case R.id.ac_btn_new_come:
        	if(!assignmentInfo.getAssignmentType().equals("4"))
        		showDownloadDialog();
            break;
        case R.id.ac_btn_wait_upload:
        	if(assignmentInfo.getAssignmentType().equals("4"))
        		break;
            if (waitUploadCount <= 0)
            {
                break;
            }
            if (!CommonUtils.isNetworkAvailable(this))
            {
                Toast toast = Toast.makeText(this, getString(R.string.offline_can_not_upload), Toast.LENGTH_SHORT);
                toast.show();
            }
            else
            {
                // Every waiting student starts selected. uploadSelected is filled from getRecords,
                // while the other two dialogs use getItems.
                List temp = new ArrayList();
                temp = getWaitUploadList();
                uploadAdapter.updateData(temp, classStudents);
                uploadSelected.clear();
                uploadSelected.addAll(uploadAdapter.getRecords());
                uploadAdapter.selectAll();

                if (uploadAllButton != null)
                {
                    uploadAllButton.setText(getResources().getText(R.string.no_choose_all));
                }

                uploadDialog.show();
            }
            break;
        case R.id.ac_btn_correct_many:
        	if(assignmentInfo.getAssignmentType().equals("4"))
        		break;
            
        	// An empty correcting list shows the tip text and keeps the dialog closed.
        	List<AssignmentDetail> temp = new ArrayList<AssignmentDetail>();
            temp = getCorrectingList();
            if (temp.size() == 0)
            {
                tipText.setVisibility(View.VISIBLE);
                break;
            }
            tipText.setVisibility(View.GONE);
            // The feedback text is cleared and the rating set to 4 each time the dialog opens.
            feedbackEdit.setText("");
            feedbackEdit.addTextChangedListener(new SearchTextWatcher(this));
            
            ratingBar.setRating(4.0f);
            correctAdapter.updateData(temp, classStudents);
            correctSelected.clear();
            correctSelected.addAll(correctAdapter.getItems());
            correctAdapter.selectAll();

            if (correctAllButton != null)
            {
                correctAllButton.setText(getResources().getText(R.string.no_choose_all));
            }

            // The soft keyboard is hidden from the focused view, if any, before the dialog shows.
            View focusView = getCurrentFocus();
            if (focusView != null)
            {
                inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            correctDialog.show();
            
            break;
            
        case R.id.viqd_ll_exp:
        	if(attachmentsExpanded)
            {
        		setAttachmentsVisible(false, hasAttachments);
            }
            else
            {
            	setAttachmentsVisible(true, hasAttachments);
            }
        	 
        default:
            break;
        }
    }
    
    /**
     * Restores the session from the "UserInfo" bundle entry before anything reads it. downloadMode
     * 0, the default when the "downLoadMode" extra is absent, sets up data and views at once and
     * refreshes on every resume. Mode 1 posts 88, turns auto refresh off and loads the selected
     * assignment on a new thread, or shows a toast and finishes when none is selected. Any other
     * mode sets up nothing here.
     */
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        CommonUtils.changeAppLanguage(this);
        setContentView(R.layout.activity_choose);
        setContentView(R.layout.activity_choose);
        if (savedInstanceState != null)
        {
            AppSession saveSession = (AppSession) savedInstanceState.getSerializable("UserInfo");
            if (saveSession != null)
            {
            	AppSession.getInstance().copyFrom(saveSession);
            }
        }
        
        downloadMode = getIntent().getIntExtra("downLoadMode", 0);
        if(downloadMode == 0) 
        {
        	autoRefresh = true;
        
        	initData();
        	initViews();
        } 
        else if(downloadMode == 1) 
        {
        	autoRefresh = false;
        	handler.sendEmptyMessage(88);
            loadedAssignment = AppSession.getInstance().getSelectedAssignment();
            if(loadedAssignment == null)
            {
            	Toast.makeText(this, getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
            	finish();
            }
            else
        	{
            	try
            	{
            		(new Thread(new LoadAssignmentRunnable(this))).start();
            	}
            	catch(Exception e)
            	{
            		e.printStackTrace();
            	}
        	}
        }
    }

	protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }
    /**
     * Refreshes each time the activity returns to the front, only when autoRefresh was set in mode
     * 0.
     */
    protected void onResume()
    {
        super.onResume();
        if(autoRefresh)
        	refreshData();
    }
    protected void onSaveInstanceState(Bundle outState)
    {

        // The whole session singleton is saved under "UserInfo", the key onCreate reads back.
        outState.putSerializable("UserInfo", AppSession.getInstance());
        super.onSaveInstanceState(outState);
    }

    private static final String TAG = "xmft100-" + ChooseActivity.class.getSimpleName();
    AppSession session;
    DataFacade dataFacade;
    AssignmentInfo assignmentInfo;
    private ImageView broadcastIcon;
    private ImageView homeworkIcon;
    private ImageView homeworkIcon2;
    private TextView nameText;
    private TextView classInfoText;
    private TextView assignTimeText;
    private TextView finishTimeText;
    private TextView titleText;
    private ListView attachmentList;
    private TextView attachmentNumText;
    private LinearLayout attachmentNumLayout;
    private ImageView expandIcon;
    
    private ResourceListAdapter resourceAdapter;
    List<AssignmentResource> attachments;
    private WebView questionWebView;
    private LinearLayout attachmentLayout;
    
    private boolean hasAttachments = true;
    private boolean attachmentsExpanded = false;
    
    String assignmentId;
    private String submittedCount;
    private String correctedCount;
    
    private GridView gridView;
    PullToRefreshGridView pullRefreshGrid;
    StudentStateAdapter studentStateAdapter;
    /**
     * Students shown in the grid and offered in the three choice dialogs; it starts empty in
     * initData.
     */
    List classStudents; //<StudentInfo>
    Button newComeButton;
    Button waitUploadButton;
    Button correctManyButton;
    Dialog uploadDialog;
    StudentChoiceAdapter uploadAdapter;
    Dialog downloadDialog;
    StudentChoice2Adapter downloadAdapter;
    RatingBar ratingBar;
    EditText feedbackEdit;
    
    TextView progressInfoText;
    ProgressDialog progressDialog;
    
    /**
     * Receives every numbered message posted in this class; background tasks and static helpers
     * report only through it.
     */
    Handler handler = new ChooseMessageHandler(this);
    /**
     * Session students of the current class, filtered in initData and reordered in place by
     * getSortedStudents.
     */
    List students; //<StudentInfo>
    String classId;
    String downloadingInfo;
    String submittingInfo;
    private List questionRecords;
    boolean loading;
    private List assignmentDetails;
    int selectedPosition;
    /**
     * Each selection list is cleared and filled with every row of its dialog when that dialog
     * opens.
     */
    List<AssignmentDetail> downloadSelected;
    List<AssignmentDetail> uploadSelected;
    int pendingIndex;
    int newComeCount = 0;
    int waitUploadCount = 0;
    String correctingInfo;
    boolean correcting;
    int correctPending;
    Button downloadAllButton;
    Button uploadAllButton;
    Button correctAllButton;
    List<AssignmentDetail> correctSelected;
    Dialog correctDialog;
    StudentChoice3Adapter correctAdapter;
    int uploadPending;
    /**
     * Set to "0" in initData and used as the student id by updateCorrectStatus.
     */
    String stuId;
    String questionId;
    /**
     * onDownloadFinished checks this count and acts once it is 0 or below; correctPending and
     * uploadPending play the same role for their finish methods.
     */
    int downloadPending;
    boolean downloading;
    private InputMethodManager inputMethodManager;
    boolean uploading;
    private int downloadMode;
    boolean autoRefresh;
    AssignmentInfo loadedAssignment;
    private TextView tipText;
    boolean loaded;
    
}
