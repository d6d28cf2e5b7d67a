/*
 * Shows assignments as list rows and downloads a chosen one in the background. A tap on a row's
 * download button starts a DownloadTask, which calls downloadAssignment to fetch the zip over
 * HTTP, unzip it and store its textbook, question and resource records in the database. Progress
 * is shared through the application's message list of KeyedCount entries, keyed by the string
 * getItem returns. downloadFile writes percentages into that list, and getView reads them to
 * choose between the progress ring, the download button and the open button. Status changes reach
 * the UI as Messages sent to the caller's Handler.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.ui.widget.CircleProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentListAdapter extends BaseAdapter {
	private static final String TAG = "xmft100-"
			+ AssignmentListAdapter.class.getSimpleName();

	/**
	 * Holds the row views found once at inflation; getView stores it under a keyed tag and reuses
	 * it for recycled rows.
	 */
	static final class AssignmentViewHolder {
		ImageView guideIcon;
		ImageView homeworkIcon;// 作业
		ImageView homeworkIcon2;
		TextView broadcastText;
		TextView homeworkText;
		TextView homeworkText2;
		TextView nameText;
		TextView assignmentStatusText;
		TextView receiveTimeText;
		TextView statusText;
		TextView sizeText;
		CircleProgress downloadProgress;// 下载进度
		ImageButton downloadButton;// 下载按钮
		ImageButton openButton;// 打开按钮
	}

	/**
	 * A private copy of the caller's list; setAssignments replaces its contents in place.
	 */
	private List assignments;
	Context context;
	/**
	 * Supplies the token sent with each download request.
	 */
	com.lornero.xmf.xmft100.model.AppSession session;
	/**
	 * Receives progress, outcome and low-space messages, which DownloadTask and downloadFile post
	 * from worker threads.
	 */
	Handler handler;
	/**
	 * The number of DownloadTask runs currently counted as active; the click listener refuses a
	 * new download once this reaches 5.
	 */
	int loadingCount;

	public AssignmentListAdapter(Context context, List assignments,
			Handler handler) {
		this.context = context;
		this.assignments = new ArrayList(assignments);
		this.session = com.lornero.xmf.xmft100.model.AppSession.getInstance();
		this.handler = handler;
		this.loadingCount = 0;
	}

	// 解析作业json文件
	private static boolean parseAssignmentJson(
			com.lornero.xmf.xmft100.model.AssignmentInfo assignment,
			String destPath) {
		// Returns true only when <destPath>/<assignmentId>.json reads as non-empty and every
		// record is parsed and stored. A null or empty read leaves the database untouched and
		// returns false.
		boolean result = false;
		String file = destPath + File.separator
				+ assignment.getAssignmentId() + ".json";
		String json = com.lornero.xmf.xmft100.common.CommonUtils
				.readFileToString(file);
		// 解析文件
		if (json != null && !json.equals("")) {
			try {
				// Deleting before inserting keeps one textbook row per assignment, user and class,
				// so a repeat download replaces the earlier row instead of duplicating it.
				MyApplication.getDbHelper().deleteTextbook(
						assignment.getAssignmentId(), assignment.getUserId(),
						assignment.getClassId());
				
				MyApplication.getDbHelper().insertTextbook(assignment);
				JSONObject assignJson = new JSONObject(json);
				
				// 解析questions
				JSONArray questions = assignJson.getJSONArray("questionList");
				List questionRecords = new ArrayList();
				for (int i = 0; i < questions.length(); ++i) {
					JSONObject question = questions.getJSONObject(i);
					// Only the question id comes from each JSON entry; the assignment id and user
					// id come from the assignment object.
					com.lornero.xmf.xmft100.model.AnswerRecord2 record = new com.lornero.xmf.xmft100.model.AnswerRecord2();
					record.setQuestionId(question.getString("questionId"));
					record.setAssignmentId(assignment.getAssignmentId());
					record.setUserId(assignment.getUserId());
					questionRecords.add(record);
				}

				// Old question records for this assignment and user are removed first, so the new
				// list fully replaces them.
				MyApplication.getDbHelper().deleteQuestions(
						assignment.getAssignmentId(), assignment.getUserId());

				MyApplication.getDbHelper().insertQuestions(
						questionRecords);

				// 解析res
				JSONArray resourceList = assignJson.getJSONArray("resourceList");
				List assignmentResources = new ArrayList();

				for (int i = 0; i < resourceList.length(); ++i) {
					JSONObject resRow = resourceList.getJSONObject(i);

					com.lornero.xmf.xmft100.model.AssignmentResource resource = new com.lornero.xmf.xmft100.model.AssignmentResource();

					resource.setResourceId(resRow.getString("resourceId"));

					resource.setQuestionId(resRow.getString("questionId"));

					resource.setAssignmentId(assignment.getAssignmentId());

					resource.setUserId(assignment.getUserId());

					resource.setResourceName(resRow.getString("resourceName"));

					resource.setFilePath(resRow.getString("filePath"));

					resource.setFileSuffix(resRow.getString("fileSuffix"));
					// resourceNum is optional. Every other field read in this loop is required,
					// and a missing one aborts the whole parse.
					if (resRow.has("resourceNum")) {
						resource.setResourceNum(resRow.getString("resourceNum"));
					}

					assignmentResources.add(resource);
				}

				// As with questions, the old resource rows for this assignment and user are
				// cleared before the new set is inserted.
				MyApplication.getDbHelper().deleteResourceFiles(
						assignment.getAssignmentId(), assignment.getUserId());
				MyApplication.getDbHelper().insertResourceFiles(
						assignmentResources);
				
				result = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// 下载作业压缩包，解压并解析
	boolean downloadAssignment(
			String tokenId,
			com.lornero.xmf.xmft100.model.AssignmentInfo assignment,
			String tag) {
		// Runs on a worker thread. Returns false if the download fails or unzipping throws
		// ZipException or IOException, and otherwise true.
		boolean result = false;
		String assignmentId = assignment.getAssignmentId();
		String classId = assignment.getClassId();
		// 获取服务端作业流
		String url = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/TeacherAssignment.action?"
				+ "downloadQuestionZip" + "&tokenId=" + tokenId
				+ "&assignmentId=" + assignmentId + "&classId=" + classId;
		// 获取作业压缩包地址
		String zipPath = com.lornero.xmf.xmft100.common.CommonUtils
				.buildOriginalDirectory(assignment.getUserId(),
						assignmentId, assignment.getClassId())
				+ File.separator + assignmentId + ".zip";
		// The zip goes to <originalDir>/<assignmentId>.zip and is unpacked into the sibling folder
		// <originalDir>/<assignmentId>. That folder is also the destPath from which
		// parseAssignmentJson reads the JSON.
		try {
			if (downloadFile(url, zipPath, tag)) {
				String unZipPath = com.lornero.xmf.xmft100.common.CommonUtils
						.buildOriginalDirectory(assignment.getUserId(),
								assignmentId, assignment.getClassId())
						+ File.separator + assignmentId;
				File file = new File(zipPath);
				com.lornero.xmf.xmft100.common.ZipUtil.unzip(file, unZipPath);
				File assignmentZip = new File(zipPath);
				File assignmentFolder = new File(unZipPath);
				// If either the zip or the unpacked folder is missing after unzip, parsing is
				// skipped and the method still returns true.
				if (assignmentZip.exists() && assignmentFolder.exists()) {
					
					// 解析作业内容
					result = parseAssignmentJson(
							assignment,
							com.lornero.xmf.xmft100.common.CommonUtils
									.buildOriginalDirectory(
											assignment.getUserId(),
											assignmentId,
											assignment.getClassId())
									+ File.separator + assignmentId);
				} else {
					result = true;
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 下载一个文件
	private boolean downloadFile(String url, String path, String tag) {
		// Streams the body of a POST response from url into path and returns true if the file
		// exists afterwards. Any exception during connect or copy returns false. The finally block
		// disconnects and closes the output stream on every path.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Log.d(TAG, "sdcard is not ready");
			return false;
		}
		// Parent directories are created first because FileOutputStream does not create them.
		File file = new File(path);
		File parentFile = file.getParentFile();

		// 文件所在目录不存在，创建目录
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		FileOutputStream fos = null;
		HttpURLConnection connection = null;
		try {
			// 下载函数
			URL serverUrl = new URL(url);

			connection = (HttpURLConnection) serverUrl.openConnection();
			// Both the connect and the read time out after 30 seconds; the timeout surfaces as an
			// exception and the method returns false.
			connection.setReadTimeout(30000);
			connection.setConnectTimeout(30000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.connect();
			int fileLength = connection.getContentLength();
			Log.d(TAG, "fileLength:" + fileLength);
			// 判断sd卡是否足够
			if (com.lornero.xmf.xmft100.common.CommonUtils.getSdcardAvailableSize() * 3 < (fileLength * 1.0f / 1024f / 1024f)) {
				// Space check: the content length is converted to megabytes and compared with
				// three times the value from getSdcardAvailableSize. For a 104857600-byte zip (100
				// MB), the download is refused when that value times 3 is below 100. The handler
				// then gets what=15 and nothing is written.
				Message m = new Message();
				m.what = 15;
				handler.sendMessage(m);
				return false;
			}
			int cnt = 0;
			InputStream is = connection.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count = 0;
			List messageList = MyApplication.getMessageList();
			com.lornero.xmf.xmft100.model.KeyedCount downloadKey = new com.lornero.xmf.xmft100.model.KeyedCount(
					tag);
			// Copies the body in 4096-byte chunks and turns the running total into a percentage
			// after each chunk. For example, 8192 of 20480 bytes gives (8192/20480)*100 = 40.
			while ((count = is.read(buffer, 0, 4096)) != -1) {
				fos.write(buffer, 0, count);
				// 进度
				cnt += count;
				int percent = (int) ((cnt * 1.0 / fileLength) * 100);
				// getView reads this shared list and DownloadTask edits it, so the update holds
				// the list's lock. Only the entry equal to this tag's key receives the new
				// percent.
				synchronized (messageList) {
					for (Iterator it = messageList.iterator(); it.hasNext();) {
						com.lornero.xmf.xmft100.model.KeyedCount item = (com.lornero.xmf.xmft100.model.KeyedCount) it
								.next();
						if (item.equals(downloadKey)) {
							item.setCount(percent);
							break;
						}
					}
				}
				// Every chunk also posts what=5, arg1=0 with mainProgress and the tag, so the
				// handler can refresh that one row.
				Message m = new Message();
				m.what = 5;
				m.arg1 = 0;
				Bundle ib = new Bundle();
				ib.putInt("mainProgress", percent);
				ib.putString("tag", tag);
				m.setData(ib);
				handler.sendMessage(m);
			}
			fos.flush();

			if (file.exists()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Replaces the contents of the private copy rather than the reference, then asks the list view
	 * to rebind its rows.
	 */
	public final void setAssignments(List assignments) {
		this.assignments.clear();
		this.assignments.addAll(assignments);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return assignments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row key, not the AssignmentInfo: assignmentId, userId and classId
		// concatenated, so ids "12", "7" and "3" give "1273". The same string keys download
		// progress, the download listener and the row's plain tag.
		com.lornero.xmf.xmft100.model.AssignmentInfo assignment = (com.lornero.xmf.xmft100.model.AssignmentInfo) assignments
				.get(position);
		String tag = assignment.getAssignmentId() + assignment.getUserId()
				+ assignment.getClassId();
		return tag;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binds one row in several steps. It restores or builds the holder and picks the download
		// area from the shared progress list and the database. It then fills in type, counts,
		// name, date, status and size, and attaches fresh listeners for this row's assignment.
		AssignmentViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new AssignmentViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.view_item_list_assignment, null);
			holder.guideIcon = (ImageView) view.findViewById(R.id.vila_ib_guangbo_icon);
			holder.homeworkIcon = (ImageView) view
					.findViewById(R.id.vila_ib_zuoye_icon);
			holder.homeworkIcon2 = (ImageView) view.findViewById(R.id.vila_ib_zuoye_icon2);
			holder.broadcastText = (TextView) view.findViewById(R.id.vila_tv_guangbo);
			holder.homeworkText = (TextView) view.findViewById(R.id.vila_tv_zuoye);
			holder.homeworkText2 = (TextView) view.findViewById(R.id.vila_tv_zuoye2);
			holder.nameText = (TextView) view.findViewById(R.id.vila_tv_name);
			holder.assignmentStatusText = (TextView) view
					.findViewById(R.id.vila_tv_asm_zt);
			holder.receiveTimeText = (TextView) view
					.findViewById(R.id.vila_tv_receive_time);
			holder.statusText = (TextView) view.findViewById(R.id.vila_tv_status);
			holder.sizeText = (TextView) view.findViewById(R.id.vila_tv_size);
			holder.downloadProgress = (CircleProgress) view
					.findViewById(R.id.vila_cp_download);
			holder.downloadButton = (ImageButton) view
					.findViewById(R.id.vila_ib_download);
			holder.openButton = (ImageButton) view.findViewById(R.id.vila_ib_open);
			// The holder goes under a keyed tag because the end of this method sets the row's
			// plain tag and the vila_tv_name key to other objects.
			view.setTag(R.id.vila_rl_download_or_open, holder);
		} else {
			holder = (AssignmentViewHolder) view
					.getTag(R.id.vila_rl_download_or_open);
		}
		com.lornero.xmf.xmft100.model.AssignmentInfo assignment = (com.lornero.xmf.xmft100.model.AssignmentInfo) assignments
				.get(position);
		com.lornero.xmf.xmft100.model.KeyedCount downloadKey = new com.lornero.xmf.xmft100.model.KeyedCount(
				(String) getItem(position));

		// check if it is downloading
		int percent = -1;
		// percent stays -1 when the shared list has no entry for this row; otherwise it holds the
		// last percentage downloadFile stored.
		List messageList = MyApplication.getMessageList();
		synchronized (messageList) {
			for (Iterator it = messageList.iterator(); it.hasNext();) {
				com.lornero.xmf.xmft100.model.KeyedCount item = (com.lornero.xmf.xmft100.model.KeyedCount) it
						.next();
				if (downloadKey.equals(item)) {
					percent = item.getCount();
					break;
				}
			}
		}
		// A running download shows only the progress ring. Otherwise, a textbook row in the
		// database means the assignment is downloaded, so only the open button shows; without that
		// row only the download button shows.
		if (percent != -1) {
			holder.downloadProgress.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.openButton.setVisibility(View.GONE);
			holder.downloadProgress.setProgress(percent);
		} else {
			// check if it has been downloaded
			com.lornero.xmf.xmft100.model.AssignmentInfo ai = MyApplication
					.getDbHelper().queryTextbook(
							assignment.getAssignmentId(),
							assignment.getUserId(), assignment.getClassId());

			if (ai != null) {
				holder.downloadProgress.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.openButton.setVisibility(View.VISIBLE);
			} else {
				holder.downloadProgress.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.openButton.setVisibility(View.GONE);
			}
		}

		// assignment type
		if (assignment.getAssignmentType().equals("4"))
		{
			// Type "4" shows only the guide icon and broadcast text, type "5" only the first
			// homework pair, and any other type only the second pair. All six views are set on
			// every bind because recycled rows keep their old visibility.
			holder.homeworkIcon.setVisibility(View.GONE);
			holder.homeworkText.setVisibility(View.GONE);
			holder.homeworkIcon2.setVisibility(View.GONE);
			holder.homeworkText2.setVisibility(View.GONE);
			holder.guideIcon.setVisibility(View.VISIBLE);
			holder.broadcastText.setVisibility(View.VISIBLE);
		} else if (assignment.getAssignmentType().equals("5")) // 作业
		{
			holder.homeworkIcon.setVisibility(View.VISIBLE);
			holder.homeworkText.setVisibility(View.VISIBLE);
			holder.homeworkIcon2.setVisibility(View.GONE);
			holder.homeworkText2.setVisibility(View.GONE);
			holder.guideIcon.setVisibility(View.GONE);
			holder.broadcastText.setVisibility(View.GONE);
		} else
		{
			holder.homeworkIcon.setVisibility(View.GONE);
			holder.homeworkText.setVisibility(View.GONE);
			holder.homeworkIcon2.setVisibility(View.VISIBLE);
			holder.homeworkText2.setVisibility(View.VISIBLE);
			holder.guideIcon.setVisibility(View.GONE);
			holder.broadcastText.setVisibility(View.GONE);
		}

		// submitted / corrected counts
		String submittedCount = assignment.getSubmittedCount();
		String correctedCount = assignment.getCorrectedCount();
		// Start and now are both in seconds. A start of 0 or less never triggers pre_send, and a
		// future start shows pre_send in place of the counts. getStartTime must parse as a long or
		// binding throws NumberFormatException.
		long start = Long.parseLong(assignment.getStartTime());
		long now = System.currentTimeMillis() / 1000l;
		if (start > 0 && now < start) {
			holder.assignmentStatusText.setText(context
					.getString(R.string.pre_send));
		} else {
			// Type "4" rows show only the corrected count under the readed label; other types show
			// both the submitted and the corrected counts.
			if (assignment.getAssignmentType().equals("4")) {
				holder.assignmentStatusText.setText(context
						.getString(R.string.readed)
						+ "(" + correctedCount + ")");
			} else {
				holder.assignmentStatusText.setText(context
						.getString(R.string.submitted)
						+ "("
						+ submittedCount
						+ ") "
						+ context.getString(R.string.corrected)
						+ "("
						+ correctedCount + ")");
			}
		}

		// assignment name
		String name = assignment.getAssignmentName();
		// Names longer than 10 characters are cut to 10 plus "...", so a 12-character name shows
		// its first 10 characters and the ellipsis.
		if (name.length() > 10) {
			name = name.substring(0, 10) + "...";
		}
		holder.nameText.setText(name);

		// time
		SimpleDateFormat df = null;
		// assignTime is in seconds, and appending "000" turns it into milliseconds, so "86400"
		// becomes 86400000. Dates in the current year show as MM-dd, others as yyyy-MM-dd.
		SimpleDateFormat curYearSdf = new SimpleDateFormat(
				"yyyy", Locale.getDefault());
		String assignTime = assignment.getAssignTime();
		long currentTimeMillis = System.currentTimeMillis();
		String curYearStr = curYearSdf.format(currentTimeMillis);

		String strYear = curYearSdf.format(Long.parseLong(assignTime + "000"));
		if (curYearStr.equals(strYear)) {
			df = new SimpleDateFormat("MM-dd",
					Locale.getDefault());
		} else {
			df = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
		}

		holder.receiveTimeText.setText(df
				.format(Long.parseLong(assignTime + "000")));

		// status
		String status = null;
		// Status id "10" shows the finished text; any other id, including an unknown one, shows
		// progressing.
		if (assignment.getStatusId().equals("10")) {
			status = context.getString(R.string.finished);
		} else {
			status = context.getString(R.string.progressing);
		}
		holder.statusText.setText(status);
		int color = 0xFF;
		// The colour follows the displayed text. Only text equal to this literal gets
		// stutus_green2; everything else gets stutus_red.
		if(status.equals("完成")){
			color = context.getResources().getColor(R.color.stutus_green2);
		}else{
			color = context.getResources().getColor(R.color.stutus_red);
		}
		holder.statusText.setTextColor(color);

		// size
		holder.sizeText.setText(assignment.getAssignmentZipSize());

		// button click
		holder.downloadButton
				.setOnClickListener(new DownloadClickListener(assignment,
						(String) this.getItem(position)));
		// Both listeners are rebuilt on every bind, so a recycled row acts on its current
		// assignment and not the one it was first built for.
		holder.openButton.setOnClickListener(new OpenAssignmentClickListener(this, assignment, submittedCount, correctedCount));
		// These tags give code that holds only the row view access to the assignment and its row
		// key.
		view.setTag(R.id.vila_tv_name, assignment);
		view.setTag(this.getItem(position));
		return view;
	}

	/**
	 * Handles the download button for one row. It holds the assignment, its row key, and a
	 * KeyedCount built from that key for lookups in the shared list.
	 */
	final class DownloadClickListener implements View.OnClickListener {
		com.lornero.xmf.xmft100.model.AssignmentInfo assignment;
		com.lornero.xmf.xmft100.model.KeyedCount downloadKey;
		String tag;

		public DownloadClickListener(
				com.lornero.xmf.xmft100.model.AssignmentInfo assignment, String tag) {
			this.assignment = assignment;
			this.downloadKey = new com.lornero.xmf.xmft100.model.KeyedCount(tag);
			this.tag = tag;
		}

		@Override
		public final void onClick(View v) {
			// DownloadTask repeats the duplicate test under the list's lock, so a second tap that
			// gets past this check still ends without a second download.
			try {
				// 同时下载5个以上提醒用户
				if (loadingCount >= 5) {
					Toast.makeText(
							context,
							context.getString(R.string.load_size_too_big),
							Toast.LENGTH_LONG).show();
				} else {
					// 判断该作业是否正在下载
					List messageList = MyApplication.getMessageList();
					if (messageList.contains(downloadKey)) {
						Toast.makeText(
								context,
								context.getString(R.string.assignment_is_loading),
								Toast.LENGTH_LONG).show();
					} else {
						// The download runs on a new thread because it does network and file I/O;
						// its progress reaches the UI only through the handler.
						Runnable r = new DownloadTask(this, AssignmentListAdapter.this);
						Thread mThread = new Thread(r);
						mThread.start();
					}
				}
			} catch (Exception mErro) {

				mErro.printStackTrace();

			}
		}
	}
}
