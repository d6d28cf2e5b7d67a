/*
 * Shows a web page with a toolbar that goes back, reloads, asks to exit, runs page JavaScript for
 * publishing or deleting, or opens BjxsActivity with the page's class records. A download starts
 * in FileDownloadListener, which builds a path from the URL's resId and the Content-Disposition
 * filename. FileDownloadTask then runs downloadFile off the main thread, reports through
 * messageHandler codes and opens the result. cancelDownload and the shared downloadCancelled flag
 * stop a copy on back navigation, state saving and destroy. A matching broadcast can close or
 * reload the page.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.FileOpener;
import com.lornero.xmf.xmft100.common.StoragePaths;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.SimpleRecord;
import com.lornero.xmf.xmft100.ui.BjxsActivity;
import com.lornero.xmf.xmft100.ui.widget.WebViewNoZoomControls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class XSXQWebViewActivity extends Activity {
	private static final String LOG_TAG = "xmft100-" + XSXQWebViewActivity.class.getSimpleName();// 日志
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Pending file-chooser callback from onShowFileChooser; onActivityResult answers it for
	 * request code 1 and then clears it.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Non-null exactly while a page's full-screen view sits in rootLayout in place of the WebView;
	 * back handling checks it before history.
	 */
	private View customView = null;
	private WebChromeClient chromeClient = null;
	private WebChromeClient.CustomViewCallback customViewCallback = null;
	private WebViewNoZoomControls webView;
	private ProgressBar progressBar;
	private LinearLayout webContainer = null;
	private WebSettings webSettings;
	private RelativeLayout rootLayout = null;
	LinearLayout editLayout=null;
	LinearLayout publishLayout=null;
	LinearLayout deleteLayout=null;
	private ActionReceiver actionReceiver;
	
	boolean isActive = true;
	boolean isLoading = false;
	boolean hasError = false;
	private FileDownloadTask downloadTask;
	/**
	 * Set by cancelDownload and reset before each new task; downloadFile's copy loop stops once it
	 * is true and deletes the partial file.
	 */
	private boolean downloadCancelled;
	/**
	 * Built while the activity is constructed on the main thread, so messages posted from the
	 * download thread are handled there.
	 */
	private Handler messageHandler = new XSXQDownloadHandler(this);
	/**
	 * Only read in onSaveInstanceState, which stores it as nowUrl for onCreate to load after
	 * recreation.
	 */
	String currentUrl;
	ProgressDialog progressDialog;
	/**
	 * Starts as the intent's url extra, is replaced by nowUrl on recreation, and is what a
	 * save_user_info broadcast reloads.
	 */
	private String pageUrl;//页面地址
	private ClassInfo classInfo;
	private SimpleRecord bjglItem;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {

		Log.i("--78", "执行onCreate");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsxq_webview);
		
		pageUrl = getIntent().getStringExtra("url");
		bjglItem=(SimpleRecord) getIntent().getSerializableExtra("bjglItem");
		classInfo=(ClassInfo) getIntent().getSerializableExtra("classInfo");
		
		
		// Saved state wins over the intent, so a recreated activity returns to the last page and
		// records; the class record is saved under currentClassInfo, not classInfo.
		if (savedInstanceState != null) {
			this.pageUrl = savedInstanceState.getString("nowUrl");
			bjglItem = (SimpleRecord) savedInstanceState.getSerializable("bjglItem");
			classInfo= (ClassInfo) savedInstanceState.getSerializable("currentClassInfo");
		}

		this.rootLayout = (RelativeLayout) findViewById(R.id.aw_root);
		this.editLayout=(LinearLayout) findViewById(R.id.aw_ll_bianji);
		this.publishLayout=(LinearLayout) findViewById(R.id.aw_ll_fabu_tz);
		this.deleteLayout=(LinearLayout) findViewById(R.id.aw_ll_shangchu_tz);
		this.webContainer = (LinearLayout) findViewById(R.id.wv_aw_ll);
		this.webView = (WebViewNoZoomControls) findViewById(R.id.wv_aw_webview);
		this.progressBar = (ProgressBar) findViewById(R.id.pb_aw_progressBar);
		webSettings = this.webView.getSettings();
		// 启用JavaScript，并注册供页面调用的接口
		webSettings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this,"myjsAndroid");
		// 允许JavaScript自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 启用或禁用插件
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 启用或禁用 WebView 访问文件数据
		webSettings.setAllowFileAccess(true);
		// 是否启用或禁用WebView使用的缩放控件
		webSettings.setBuiltInZoomControls(true);
		// 设置网页缓存策略：不使用缓存，只从网络加载
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置WebView的排版方式
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置插件状态
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 将加载的网页大小调整到当前屏幕大小
		webSettings.setLoadWithOverviewMode(true);

		// 自定义ChromeClient
		this.chromeClient = new CustomChromeClient();
		// 使用自定义的WebViewClient
		webView.setWebViewClient(new XSXQWebViewClient(this));
		// 添加webChromeClient
		webView.setWebChromeClient(this.chromeClient);
		// 添加自定义DownloadListener,用于文件下载
		webView.setDownloadListener(new FileDownloadListener());
		// Loaded only after the clients and download listener are attached, so the first page
		// already goes through them.
		webView.loadUrl(pageUrl);

		// 注册广播
		actionReceiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter("com.lornero.xmf.xmft100.xsxqwebviewactivity");
		// Only broadcasts with this action string arrive here; the receiver is unregistered in
		// onDestroy.
		registerReceiver(actionReceiver, filter);
	}

	/**
	 * 处理android按钮触发的事件
	 * 
	 * @param v
	 */
	public void doBtnAction(View v) {
		// The back button follows the same order as onKeyDown: cancel a running download, then
		// leave full screen if shown, else go back in history, else finish.
		switch (v.getId()) {
		// 点击返回按扭
		case R.id.aw_ll_back:
			cancelDownload();
			if (customView == null) {
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			} else {
				chromeClient.onHideCustomView();
			}
			break;
		case R.id.aw_ll_close:
			finish();
			break;
		// 点击刷新按扭
		case R.id.iv_aw_refresh:
			if (webView != null) {
				webView.reload();
			}
			break;
		case R.id.iv_aw_close:
			new AlertDialog.Builder(this).setTitle(R.string.prompt)
					.setMessage(getString(R.string.exit_webview_alarm))
					.setPositiveButton(getString(R.string.confirm), new XSXQExitClickListener(this))
					.setNegativeButton(getString(R.string.cancel2), new XSXQDismissClickListener(this)).create()
					.show();
			break;
		case R.id.aw_ll_fabu_tz:
			// 调用发布通知的Javascript
			if (webView != null) {
				// A javascript: URL runs the named function in the current page without navigating
				// away.
				webView.loadUrl("javascript:doPublishNotification()");
			}
			break;
		case R.id.aw_ll_shangchu_tz:
			// 调用删除通知的Javascript
			if (webView != null) {
				webView.loadUrl("javascript:deleteNotification()");
			}
			break;
		case R.id.aw_ll_bianji:
			Intent intent=new Intent();
			intent.setClass(this, BjxsActivity.class);
			intent.putExtra("bjglItem", bjglItem);
			intent.putExtra("classInfo", classInfo);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 取消下载
	 */
	final void cancelDownload() {
		// Only a RUNNING task is stopped. The flag is set before cancel(true) so the copy loop
		// sees it even if the interrupt does not end a blocking read.
		if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadCancelled = true;
			downloadTask.cancel(true);
		}
	}

	/**
	 * 关闭进度对话框
	 */
	void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param message
	 */
	void showProgressDialog(String message) {
		// Created once and reused; it cannot be cancelled the usual way, so the back key reaches
		// the key listener instead.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new XSXQBackKeyListener(this));
		}
		// Skips a dialog that is already up and never shows one for an activity that is finishing.
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the chooser started in onShowFileChooser; a cancelled or empty
		// result yields null.
		if (requestCode == 1) {
			if (null != this.uploadMessage) {
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (result != null) {
					// The picked content URI is turned into a file path and back into a file URI
					// before the page receives it.
					String path = CommonUtils.getFilePathFromUri(this, result);
					Uri uri = Uri.fromFile(new File(path));
					uploadMessage.onReceiveValue(uri);
				} else {
					uploadMessage.onReceiveValue(null);
				}
			}

			if (null != this.uploadMessageAboveL) {
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (result != null) {
					String path = CommonUtils.getFilePathFromUri(this, result);
					Uri uri = Uri.fromFile(new File(path));
					uploadMessageAboveL.onReceiveValue(new Uri[] { uri });
				} else {
					uploadMessageAboveL.onReceiveValue(null);
				}
			}

			// Both callbacks are dropped after one answer so a later result cannot reach a stale
			// one.
			this.uploadMessage = null;
			this.uploadMessageAboveL = null;
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 * @param filePath
	 * @param info
	 * @return 文件是否已写入
	 */
	private boolean downloadFile(String url, String filePath, String info) {
		// 如果sdcard存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(filePath);
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			HttpURLConnection conn = null;
			FileOutputStream fos = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setReadTimeout(30 * 1000);
				conn.setConnectTimeout(30 * 1000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.connect();
				// Body size in bytes, or -1 when the server sends no length.
				int fileLength = conn.getContentLength();
				Log.d(LOG_TAG, "fileLength:" + fileLength);

				// The length in megabytes (10485760 bytes gives 10.0) is compared with three times
				// getSdcardAvailableSize; if larger, code 5 is posted and nothing is written. A
				// length of -1 gives a negative value and always passes.
				if (CommonUtils.getSdcardAvailableSize() * 3L < (fileLength * 1f / 1024f / 1024f)) {
					Message msg = new Message();
					msg.what = 5;
					messageHandler.sendMessage(msg);
					return false;
				}
				int current = 0;// 当前下载了多少字节
				InputStream is = conn.getInputStream();
				fos = new FileOutputStream(file);
				byte[] block = new byte[4096];
				int len = -1;
				// The read comes before the flag test, so after cancellation at most one more
				// block is read and then dropped.
				while ((len = is.read(block, 0, block.length)) != -1 && downloadCancelled == false) {
					fos.write(block, 0, len);
					current += len;
					Message msg = new Message();
					msg.what = 2;
					Bundle data = new Bundle();
					// Percentage written so far, e.g. 8192 of 16384 bytes gives 50, sent with code
					// 2 after every block.
					data.putInt("mainProgress", (int) ((current / (fileLength * 1D)) * 100));
					data.putString("info", info);
					msg.setData(data);
					messageHandler.sendMessage(msg);
				}
				fos.flush();
				if (file.exists()) {
					// A cancelled copy deletes its partial file yet returns true; the task then
					// posts code 3 and onPostExecute finds no file to open.
					if (downloadCancelled) {
						file.delete();
					}
					return true;
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			messageHandler.sendEmptyMessage(6);
			return false;
		}
	}

	/**
	 * 判断名称是否为单一的路径段（不含目录分隔符，且不是"."或".."）
	 * 
	 * @param name
	 * @return 是否为单一路径段
	 */
	private static boolean isSingleNameSegment(String name) {
		// Rejects names holding a slash, a backslash or a NUL, and names that trim to a single or
		// double dot. So report.pdf passes while ../x fails, and the joined path stays one folder
		// below fileDir.
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0
				&& !name.trim().equals(".") && !name.trim().equals("..");
	}

	/**
	 * 打开文件
	 * 
	 * @param filePath
	 * @param fileType
	 */
	private void openFile(String filePath, String fileType) {
		// A null intent from FileOpener means the type is not supported; if starting the viewer
		// throws, for example when no app handles it, an open_failed toast is shown.
		Intent intent = FileOpener.getOpenIntent(filePath, fileType);
		try {
			if (intent != null) {
				startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////
	// 自定义Chrome
	public final class CustomChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			XSXQWebViewActivity.this.setTitle(title);
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar shows only between 1 and 99 percent; 0 and 100 both hide it.
			if (newProgress > 0 && newProgress < 100) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		/**
		 * 显示自定义视图：网页请求全屏显示时调用，
		 * 通过webContainer.removeView将WebView从Web容器中移除，
		 * 然后通过rootLayout.addView添加用于全屏的View。
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// 已经有全屏的View时，直接通知隐藏
			if (customView != null) {
				// A second full-screen request while one is showing is turned down at once through
				// its callback.
				callback.onCustomViewHidden();
			} else {
				// 开始全屏显示
				webContainer.removeView(webView);
				rootLayout.addView(view);

				// 记录当前全屏的view和回调
				customView = view;
				// customView and customViewCallback are set together, so onHideCustomView can rely
				// on the callback whenever customView is non-null.
				customViewCallback = callback;
			}
		}

		/**
		 * 退出全屏模式
		 */
		@Override
		public void onHideCustomView() {
			// The null check makes repeat calls harmless; the WebView returns to its container
			// before the page is told full screen ended.
			if (customView != null) {
				// 从视图中删除全屏的View
				rootLayout.removeView(customView);
				customView = null;

				// 恢复Web容器
				webContainer.addView(webView);
				customViewCallback.onCustomViewHidden();
			}
		}

		// 用于上传文件
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			Log.i("--78", "执行onShowFileChooser");
			// Kept until onActivityResult answers it; returning true tells WebView the chooser is
			// handled here.
			uploadMessageAboveL = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			XSXQWebViewActivity.this.startActivityForResult(Intent.createChooser(i, getString(R.string.choose_file)), 1);
			return true;

		}
	}

	@Override
	public void onDestroy() {
		Log.i("--78", "执行onDestroy");
		// The download is stopped before the WebView it reports to is destroyed.
		cancelDownload();
		if (webView != null) {
			webView.clearCache(true);
			webView.removeAllViews();
			webView.destroy();
		}
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
			// Cleared so a second pass cannot unregister the same receiver again, which would
			// throw.
			actionReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is consumed when it goes back in history or leaves full screen. Only at the start
		// of history does default handling run, which finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			cancelDownload();
			if (customView == null) {
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					flag = super.onKeyDown(keyCode, event);
				}
			} else {
				chromeClient.onHideCustomView();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("--78", "执行onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		Log.i("--78", "执行onResume");
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("--78", "执行onSaveInstanceState");
		// Keys match what onCreate reads back. The download is cancelled because a recreated
		// instance starts with no task to track it.
		outState.putString("nowUrl", this.currentUrl);
		outState.putSerializable("bjglItem", this.bjglItem);
		outState.putSerializable("currentClassInfo", this.classInfo);
		cancelDownload();
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		Log.i("--78", "执行onStop");
		if (this.webView != null) {
			webView.freeMemory();
		}
		super.onStop();
	}
	
	/**
	 * 广播接收器
	 */
	final class ActionReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("action");
			Log.i("6666", "action:" + action);
			// An empty action is ignored; delete closes the page and save_user_info reloads the
			// original pageUrl, not the current page.
			if (!TextUtils.isEmpty(action)) {
				if (action.equals("delete")) {
					XSXQWebViewActivity.this.finish();
				} else if (action.equals("save_user_info")) {
					//保存信息之后，重新加载页面
					if (XSXQWebViewActivity.this.webView != null && !TextUtils.isEmpty(pageUrl)) {
						webView.loadUrl(pageUrl);
					}
				}
			}
		}
	}

	/**
	 * 自定义DownloadListener,用来支持文件下载功能
	 */
	final class FileDownloadListener implements DownloadListener {
		@Override
		public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {

			Log.i("--78", "url:" + url);
			Log.i("--78", "userAgent:" + userAgent);
			Log.i("--78", "contentDisposition:" + contentDisposition);
			Log.i("--78", "mimetype:" + mimetype);
			Log.i("--78", "contentLength:" + contentLength);

			// 如果sdcard不存在
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				messageHandler.sendEmptyMessage(6);
				return;
			}
			// 获取appClientId
			String appClientId = "";
			if (!TextUtils.isEmpty(url)) {
				// resId is the text after resId= up to the next ampersand or the end, e.g.
				// ?resId=42&t=1 gives 42.
				int appClientIdIndex = url.indexOf("resId");
				if (appClientIdIndex >= 0) {
					int andIndex = url.indexOf("&", appClientIdIndex);
					if (andIndex >= 0) {
						appClientId = url.substring(appClientIdIndex + "resId=".length(), andIndex);
					} else if (andIndex == -1) {
						appClientId = url.substring(appClientIdIndex + "resId=".length());
					}
				}
			}
			// 获取文件名
			String fileName = "";
			if (!TextUtils.isEmpty(contentDisposition)) {
				// The name is the text after filename= up to the next semicolon or the end,
				// unquoted and trimmed. For example, attachment; filename="a.pdf" gives a.pdf.
				int startIndex = contentDisposition.indexOf("filename");
				if (startIndex >= 0) {
					int endIndex = contentDisposition.indexOf(";", startIndex);
					if (endIndex >= 0) {
						fileName = contentDisposition.substring(startIndex + "filename=".length(), endIndex);
					} else if (endIndex == -1) {
						fileName = contentDisposition.substring(startIndex + "filename=".length());
					}
					fileName = fileName.replace("\"", "").trim();
				}
			}

			// 获取文件类型
			String fileType = "";
			if (!TextUtils.isEmpty(fileName)) {
				// Extension after the last dot: a.pdf gives pdf, while a. or readme give an empty
				// type and the download is refused.
				int index = fileName.lastIndexOf(".");
				if (index >= 0) {
					fileType = fileName.substring(index + 1);
				}
			}

			// Every part must be non-empty and a single name; otherwise a download_failed toast is
			// shown and nothing is fetched.
			if (TextUtils.isEmpty(appClientId) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileType)
					|| !isSingleNameSegment(appClientId) || !isSingleNameSegment(fileName)) {
				Toast.makeText(XSXQWebViewActivity.this, getString(R.string.download_failed), Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// For example fileDir/42/a.pdf; an existing file at this path is opened instead of
			// downloaded again.
			String filePath = StoragePaths.fileDir + File.separator + appClientId + File.separator + fileName;
			File file = new File(filePath);
			// 判断这个文件是否存在
			boolean exists = file.exists();
			if (exists) {
				openFile(filePath, fileType);
			} else {
				// 取消当前的下载
				cancelDownload();
				// 创建新的下载任务
				downloadCancelled = false;
				// The running download was cancelled first and the flag reset afterwards, so the
				// new copy loop does not start in the cancelled state.
				downloadTask = new FileDownloadTask(url, filePath, fileType);
				downloadTask.execute();
			}
		}
	}

	/**
	 * 文件下载任务
	 */
	private final class FileDownloadTask extends AsyncTask<Void, Void, Void> {
		private String downloadUrl;
		private String filePath;
		/**
		 * Holds the file extension from onDownloadStart, which openFile receives as the file type.
		 */
		private String mimeType;
		private String fileName;

		public FileDownloadTask(String downloadUrl, String filePath, String mimeType) {
			this.downloadUrl = downloadUrl;
			this.filePath = filePath;
			this.mimeType = mimeType;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			// Code 1 goes out before connecting, and code 3 or 4 always follows once downloadFile
			// returns.
			messageHandler.sendEmptyMessage(1);
			if (downloadFile(downloadUrl, filePath, fileName)) {
				String info = fileName + getString(R.string.load_done);
				Message msg = new Message();
				msg.what = 3;
				Bundle data = new Bundle();
				data.putString("info", info);
				msg.setData(data);
				messageHandler.sendMessage(msg);
			} else {
				// A failed copy can leave a partial file, which is removed so the next click
				// downloads again instead of opening it.
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
				String info = fileName + getString(R.string.load_failed);
				Message msg = new Message();
				msg.what = 4;
				Bundle data = new Bundle();
				data.putString("info", info);
				msg.setData(data);
				messageHandler.sendMessage(msg);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread and opens the file only while it is on disk, which rules out
			// cancelled copies whose file was deleted.
			if (isCancelled() || !new File(filePath).exists()) {
				return;
			}
			openFile(filePath, mimeType);
		}
	}

}
