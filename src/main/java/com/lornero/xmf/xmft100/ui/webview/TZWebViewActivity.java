/*
 * Shows a notification web page in a WebView and links it to native controls. onCreate sets up the
 * WebView and exposes the activity to page scripts as "myjsAndroid". It also registers a receiver
 * that reloads the page after an add-success broadcast. Page scripts set three show flags through
 * jsFunctionIsShowBtn, and onPageFinished turns those flags into the visibility of the add,
 * publish and delete bars, which in turn call page functions. A download goes from
 * MyWebViewDownLoadListener to DownLoadAsyncTask and downloadFile, which report to the main-thread
 * handler through message codes; openFile then launches a viewer.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.image.view.PublishTzActivity;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.FileOpener;
import com.lornero.xmf.xmft100.common.StoragePaths;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.ui.widget.WebViewNoZoomControls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 承载通知网页的 WebView 页面，支持视频全屏和文件下载
 */
public class TZWebViewActivity extends Activity {
	private static final String LOG_TAG = "xmft100-"
			+ TZWebViewActivity.class.getSimpleName();
	/**javascript调用android*/
	@JavascriptInterface
	public void jsFunction() {
		// Called from page script as myjsAndroid.jsFunction(); apart from logging, it closes the
		// page.
		System.out.println("js调用了jsFunction方法");
		finish();
	}
	/**javascript调用android,控制布局的显示隐藏*/
	@JavascriptInterface
	public void jsFunctionIsShowBtn(boolean isShowAddButton,boolean isShowPublishButton,boolean isShowDeleteButton) {
		System.out.println("js调用了jsFunctionIsShowDeleteBtn方法");
		// These flags are only stored here and take effect when onPageFinished next runs. There
		// add beats publish and publish beats delete, so (true, true, false) still shows only the
		// add bar.
		showAddButton=isShowAddButton;
		showPublishButton=isShowPublishButton;
		showDeleteButton=isShowDeleteButton;
		System.out.println("显示时间1："+System.currentTimeMillis());
	}

	private WebViewNoZoomControls webView;
	private WebSettings webSettings;
	private ProgressBar progressBar;// 网页进度
	/**
	 * Single-Uri callback stored by the openFileChooser overloads; onActivityResult answers it and
	 * clears it.
	 */
	private ValueCallback uploadMessage;
	/**
	 * Uri-array callback stored by onShowFileChooser; it is also answered and cleared in
	 * onActivityResult for request code 1.
	 */
	private ValueCallback uploadMessageAboveL;
	private MyBroadcastReceiver receiver;// 接收广播,刷新webview
	/**
	 * Page to load: the "url" intent extra, or the saved current url after recreation. The
	 * broadcast receiver reloads this value, not the page currently shown.
	 */
	private String url;
	/**
	 * Message codes for handler. DOWNLOADING is sent once per chunk but has no case of its own, so
	 * it ends in the default branch and changes nothing on screen.
	 */
	public static final int DOWN_LOAD_START = 1;
	public static final int DOWNLOADING = 2;
	public static final int DOWN_LOAD_SUCCESS = 3;
	public static final int DOWN_LOAD_FAILED = 4;
	public static final int NO_SD_FREESIZE = 5;
	public static final int NO_SD = 6;
	ProgressDialog progressDialog;
	
	/**
	 * Set in onPageStarted; back handling tests it, and it is saved across recreation.
	 */
	String startedUrl;// 即将跳转的Url
	String currentUrl;//当前已经加载的Url
	
	private DownLoadAsyncTask downloadTask;// 下载任务类
	/**
	 * Read by the copy loop in downloadFile on every chunk. The listener resets it to false before
	 * starting a new task.
	 */
	private boolean downloadCancelled;// 任务是否被取消

	/** 取消下载任务 */
	final void cancelDownload() {
		// Only a task that is still running is cancelled. cancel(true) interrupts the worker, and
		// the flag makes the copy loop stop and delete the partial file.
		if (downloadTask != null
				&& downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadCancelled = true;
			downloadTask.cancel(true);
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here the main
	 * thread, so worker messages can safely touch dialogs and toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWN_LOAD_START:
				// The dialog is built once and reused. Because setCancelable(false) blocks the
				// normal back dismissal, the key listener handles back itself: it cancels the
				// download and dismisses the dialog.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(TZWebViewActivity.this);
					progressDialog
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								cancelDownload();
								dialog.dismiss();
								return true;
							}
							return false;
						}
					});
				}
				// The isFinishing check keeps the dialog from being shown on an activity that is
				// closing.
				if (!progressDialog.isShowing() && !isFinishing()) {
					progressDialog.setMessage(getString(R.string.downloding));
					progressDialog.show();
				}
				break;
			case DOWN_LOAD_SUCCESS:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case DOWN_LOAD_FAILED:
				Toast.makeText(TZWebViewActivity.this,
						getString(R.string.download_failed), Toast.LENGTH_SHORT)
						.show();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			// The dialog is left open here. downloadFile returns false after sending this, so a
			// DOWN_LOAD_FAILED message follows and dismisses it.
			case NO_SD_FREESIZE:
				Toast.makeText(TZWebViewActivity.this,
						getString(R.string.sdcard_full), Toast.LENGTH_SHORT)
						.show();
				break;
			case NO_SD:
				Toast.makeText(TZWebViewActivity.this,
						getString(R.string.no_sdcard), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	LinearLayout addTzLayout=null;
	LinearLayout publishTzLayout=null;
	LinearLayout deleteTzLayout=null;
	boolean showAddButton=true;
	boolean showPublishButton=false;
	boolean showDeleteButton=false;
	
	
	
	/**
	 * Non-null only while a fullscreen video view is shown; both back paths test it before
	 * navigating.
	 */
	private View customView = null;
	private WebChromeClient.CustomViewCallback customViewCallback = null;
	private RelativeLayout rootLayout = null;
	private LinearLayout webViewContainer = null;
	/**
	 * Kept in a field because back handling calls onHideCustomView on it directly.
	 */
	private WebChromeClient chromeClient = null;

	/** 按钮点击的方法 */
	public void doBtnAction(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_aw_close:// 关闭按钮
			// Closing through this icon asks for confirmation first; aw_ll_close below finishes at
			// once.
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(R.string.prompt)
					.setMessage(
							getString(R.string.exit_webview_alarm))
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
									dialog.dismiss();
								}
							})
					.setNegativeButton(getString(R.string.cancel2),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			alertDialog.show();
			
			break;
		case R.id.iv_aw_refresh:// 刷新按钮
			if (webView != null) {
				webView.reload();
			}
			break;
		case R.id.aw_ll_back:// 返回按钮
			cancelDownload();
			// Same rule as onKeyDown: leave fullscreen first. Otherwise go back in history, unless
			// the load in progress started from a url containing the tokenId marker; in that case,
			// or with no history, finish.
			if (customView == null) {// 当视频全屏播放时，按返回键应该是退出全屏
									 // 当视频不是全屏播放时，按返回键应该是如果上一个页面不是原生activity,应该finish,否则返回上一个webview
				if (webView != null && webView.canGoBack()) {
					if (!TextUtils.isEmpty(startedUrl)
							&& startedUrl
									.contains("yjteachernotification?tokenId=")) {
						finish();
					} else {
						webView.goBack();
					}
				} else {
					finish();
				}
			} else {
				chromeClient.onHideCustomView();
			}
			break;
		case R.id.aw_ll_close:// 关闭按钮
			finish();
			break;
		case R.id.aw_ll_add_tz://添加按钮
			// Clears the stored temporary image list and the shared static selection so
			// PublishTzActivity opens empty.
			getSharedPreferences("myApp", MODE_PRIVATE).edit().remove("pref_temp_images").commit();
			PublishTzActivity.selectedImages.clear();
			intent=new Intent(TZWebViewActivity.this,PublishTzActivity.class);
			startActivity(intent);
			break;
		case R.id.aw_ll_fabu_tz://发布按钮
			if (webView != null) {
				// Publishing and deleting are done by page script functions, run through a
				// javascript: url.
				webView.loadUrl("javascript:doPublishNotification()");
			}
			break;
		case R.id.aw_ll_shangchu_tz://删除按钮
			if (webView != null) {
				webView.loadUrl("javascript:deleteNotification()");
			}
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("--78", "执行onCreate");
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(TZWebViewActivity.this);// 设置语言
		// The session singleton is restored from saved state before any layout or page work uses
		// it.
		if (savedInstanceState != null) {
			AppSession ser = (AppSession) savedInstanceState.getSerializable("UserInfo");
			if (ser != null) {
				AppSession.getInstance().copyFrom(ser);
			}
		}
		setContentView(R.layout.activity_tz_webview);
		url = getIntent().getStringExtra("url");
		if (savedInstanceState != null) {
			// After recreation the saved values replace the intent url, so the page reopens where
			// it was left.
			url = savedInstanceState.getString("nowUrl");
			startedUrl = savedInstanceState.getString("nowUrlStarted");
		}
		rootLayout = (RelativeLayout) findViewById(R.id.aw_root);
		addTzLayout = (LinearLayout) findViewById(R.id.aw_ll_add_tz);
		publishTzLayout = (LinearLayout) findViewById(R.id.aw_ll_fabu_tz);
		deleteTzLayout = (LinearLayout) findViewById(R.id.aw_ll_shangchu_tz);
		webViewContainer = (LinearLayout) findViewById(R.id.wv_aw_ll);
		webView = (WebViewNoZoomControls) findViewById(R.id.wv_aw_webview);
		progressBar = (ProgressBar) findViewById(R.id.pb_aw_progressBar);
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Every @JavascriptInterface method of this activity becomes callable from page script
		// under this name.
		webView.addJavascriptInterface(this, "myjsAndroid");// 供js调用的android对象
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		// LOAD_NO_CACHE makes every load fetch from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setLoadWithOverviewMode(true);

		chromeClient = new MyChromeClient();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("显示时间2："+System.currentTimeMillis());
				Log.i("**88**", url);
				// Recorded on every finished load; onSaveInstanceState saves it as "nowUrl".
				TZWebViewActivity.this.currentUrl = url;
				super.onPageFinished(view, url);
				// Exactly one bar or none is visible; the first true flag in add, publish, delete
				// order wins.
				if(showAddButton){
					addTzLayout.setVisibility(View.VISIBLE);
					publishTzLayout.setVisibility(View.GONE);
					deleteTzLayout.setVisibility(View.GONE);
				}else if(showPublishButton){
					addTzLayout.setVisibility(View.GONE);
					publishTzLayout.setVisibility(View.VISIBLE);
					deleteTzLayout.setVisibility(View.GONE);
				}else if(showDeleteButton){
					addTzLayout.setVisibility(View.GONE);
					publishTzLayout.setVisibility(View.GONE);
					deleteTzLayout.setVisibility(View.VISIBLE);
				}else{
					addTzLayout.setVisibility(View.GONE);
					publishTzLayout.setVisibility(View.GONE);
					deleteTzLayout.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				TZWebViewActivity.this.startedUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 配置URl中包含114so则不需要跳转
				if (!url.contains("114so")){
					view.loadUrl(url);
				}	
				return true;
			}

		});
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.loadUrl(url);

		// Listens for the add-success action sent after a notification is added, then reloads the
		// page.
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter(
				"com.lornero.xmf.xmft100.PublishTzActivity.addTzSuccess");
		registerReceiver(receiver, filter);

	}

	/** 文件选择结果回传给网页 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All choosers share request code 1. A picked content Uri is turned into a file path by
		// CommonUtils and passed on as a file Uri. On cancel, null is passed. Both callbacks are
		// cleared so a later chooser starts fresh.
		if (requestCode == 1) {
			if (uploadMessage != null) {
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (result != null) {
					String filePath = CommonUtils.getFilePathFromUri(TZWebViewActivity.this, result);
					result = Uri.fromFile(new File(filePath));
					uploadMessage.onReceiveValue(result);
				} else {
					uploadMessage.onReceiveValue(null);
				}
			}
			if (uploadMessageAboveL != null) {
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (result != null) {
					String filePath = CommonUtils.getFilePathFromUri(TZWebViewActivity.this, result);
					result = Uri.fromFile(new File(filePath));
					uploadMessageAboveL.onReceiveValue(new Uri[]{result});
				} else {
					uploadMessageAboveL.onReceiveValue(null);
				}
			}
			uploadMessage = null;
			uploadMessageAboveL = null;
		}
	}

	@Override
	public void onDestroy() {
		Log.i("--78", "执行onDestroy");
		// The download is stopped before the WebView is destroyed.
		cancelDownload();
		if (webView != null) {
			webView.clearCache(true);// 清除缓存
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true when the key is used here (history back or leaving fullscreen); otherwise the
		// superclass result is returned.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按返回键操作并且能回退页面
			cancelDownload();
			if (customView == null) {// 当视频全屏播放时，按返回键应该是退出全屏
									 // 当视频不是全屏播放时，按返回键应该是如果上一个页面不是原生activity,应该finish,否则返回上一个webview
				if (webView != null && webView.canGoBack()) {
					if (!TextUtils.isEmpty(startedUrl)
							&& startedUrl
									.contains("yjteachernotification?tokenId=")) {
						flag = super.onKeyDown(keyCode, event);
					} else {
						webView.goBack();
					}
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

	public class MyChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// A second fullscreen request while one is shown is refused at once through its own
			// callback.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The WebView is moved out of its container while the video view covers the root;
			// onHideCustomView reverses this.
			webViewContainer.removeView(webView);
			rootLayout.addView(view);
			customView = view;
			customViewCallback = callback;
		}

		@Override
		public void onHideCustomView() {
			if (customView == null)
				return;

			rootLayout.removeView(customView);
			customView = null;
			webViewContainer.addView(webView);
			// The page is told the video left fullscreen only after the WebView is back in its
			// container.
			customViewCallback.onCustomViewHidden();
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			Log.i("--78", "执行onShowFileChooser");
			uploadMessageAboveL = filePathCallback;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> filePathCallback) {
			Log.i("--78", "执行openFileChooser");
			uploadMessage = filePathCallback;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType) {
			Log.i("--78", "执行openFileChooser");
			uploadMessage = uploadFile;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile,
				String acceptType, String capture) {
			Log.i("--78", "执行openFileChooser");
			uploadMessage = uploadFile;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			TZWebViewActivity.this.setTitle(title);
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar is shown only strictly between 0 and 100: 45 shows it at 45, while 0 or 100
			// hides it.
			if (newProgress > 0 && newProgress < 100) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/** 收到发布成功的广播后重新加载页面 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the original url, so after adding a notification the page starts from its
			// first page.
			if (TZWebViewActivity.this.webView != null
					&& !TextUtils.isEmpty(url)) {
				TZWebViewActivity.this.webView.loadUrl(url);
			}
		}

	}

	// 文件下载监听器
	class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Log.i("--78", "url:" + url);
			Log.i("--78", "userAgent:" + userAgent);
			Log.i("--78", "contentDisposition:" + contentDisposition);
			Log.i("--78", "mimetype:" + mimetype);
			Log.i("--78", "contentLength:" + contentLength);
			// Without mounted external storage nothing is parsed or downloaded.
			if (!Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				TZWebViewActivity.this.handler.sendEmptyMessage(NO_SD);
			} else {
				String resId = "";
				String fileName = "";
				String end = "";
				if (!TextUtils.isEmpty(url)) {
					// resId is read from the url. For "...?resId=42&x=1", index + 6 skips
					// "resId=", and the value runs to the next "&" or to the end, giving "42".
					int index = url.indexOf("resId");
					if (index >= 0) {
						int lastIndex = url.indexOf("&", index);
						if (lastIndex >= 0) {
							resId = url.substring(index + 6, lastIndex);
						} else if (lastIndex == -1) {// 找不到，说明resId就是最后一项
							resId = url.substring(index + 6);
						}
					}
				}
				if (!TextUtils.isEmpty(contentDisposition)) {
					// For "attachment; filename=\"a.pdf\"", index + 9 skips "filename=" and the
					// value runs to ";" or to the end. Quotes are then stripped, giving "a.pdf",
					// and end becomes "pdf".
					int index = contentDisposition.indexOf("filename");
					if (index >= 0) {
						int lastIndex = contentDisposition.indexOf(";", index);
						if (lastIndex >= 0) {
							fileName = contentDisposition.substring(index + 9,
									lastIndex);
						} else if (lastIndex == -1) {// 找不到，说明最后fileName就是最后一项
							fileName = contentDisposition.substring(index + 9);
						}
					}
				}
				fileName = fileName.replace("\"", "");
				if (!TextUtils.isEmpty(fileName)) {
					int index = fileName.lastIndexOf(".");
					if (index >= 0) {
						end = fileName.substring(index + 1);
					}
				}
				// Both names must be single path items, so restorePath stays inside
				// StoragePaths.fileDir/resId; otherwise a toast says the file can't be downloaded.
				if (!TextUtils.isEmpty(resId) && !TextUtils.isEmpty(fileName)
						&& !TextUtils.isEmpty(end)
						&& TZWebViewActivity.isSinglePathName(resId)
						&& TZWebViewActivity.isSinglePathName(fileName)) {
					String restorePath = StoragePaths.fileDir + File.separator
							+ resId + File.separator + fileName;
					File file = new File(restorePath);
					// A file already saved under this resId and name is opened without downloading
					// again.
					if (file.exists()) {
						TZWebViewActivity.this.openFile(restorePath, end);
					} else {
						// cancelDownload leaves the flag true, so it must be reset here or the new
						// task would stop at its first chunk.
						TZWebViewActivity.this.cancelDownload();
						TZWebViewActivity.this.downloadCancelled = false;
						TZWebViewActivity.this.downloadTask = TZWebViewActivity.this.new DownLoadAsyncTask(
								url, restorePath, fileName, end);
						TZWebViewActivity.this.downloadTask.execute();
					}
				} else {
					Toast.makeText(TZWebViewActivity.this, "无法下载",
							Toast.LENGTH_SHORT).show();
				}
				
			}

		}
	}

	/**
	 * Runs downloadFile off the main thread, reports to handler, and opens the file in
	 * onPostExecute.
	 */
	private class DownLoadAsyncTask extends AsyncTask<Void, Integer, Void> {
		private String loadUrl;
		private String restorePath;
		private String fileName;
		private String end;

		public DownLoadAsyncTask(String loadUrl, String restorePath,
				String fileName, String end) {
			this.loadUrl = loadUrl;
			this.restorePath = restorePath;
			this.fileName = fileName;
			this.end = end;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (!isCancelled()) {
				TZWebViewActivity.this.handler.sendEmptyMessage(DOWN_LOAD_START);
				if (TZWebViewActivity.this.downloadFile(loadUrl, restorePath,
						fileName)) {
					// 下载成功之后的消息提醒
					String info = fileName
							+ TZWebViewActivity.this.getString(R.string.load_done);
					Message msg = new Message();
					msg.what = DOWN_LOAD_SUCCESS;
					Bundle data = new Bundle();
					data.putString("info", info);
					msg.setData(data);
					TZWebViewActivity.this.handler.sendMessage(msg);
				} else {
					// 下载失败之后的消息提醒
					// 下载失败时将文件删除
					File file1 = new File(restorePath);
					if (file1.exists()) {
						file1.delete();
					}
					String info = fileName
							+ TZWebViewActivity.this.getString(R.string.load_failed);
					Message msg = new Message();
					msg.what = DOWN_LOAD_FAILED;
					Bundle data = new Bundle();
					data.putString("info", info);
					msg.setData(data);
					TZWebViewActivity.this.handler.sendMessage(msg);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Opens the file only if the task wasn't cancelled and the file is still there; a
			// cancelled copy loop has already deleted it.
			if (!isCancelled() && new File(restorePath).exists()) {
				TZWebViewActivity.this.openFile(restorePath, end);
			}
		}

	}

	/**
	 * 根据后缀名用对应的应用打开本地文件
	 * 
	 * @param restorePath
	 *            本地文件路径
	 * @param end
	 *            后缀名如：txt、pdf
	 */
	private void openFile(String restorePath, String end) {
		// A null intent means the file type isn't supported. An exception from startActivity, such
		// as no app able to open the file, shows open_failed instead.
		Intent intent = FileOpener.getOpenIntent(restorePath, end);
		try {
			if (intent != null) {
				startActivity(intent);
			} else {
				Toast.makeText(TZWebViewActivity.this,
						getString(R.string.not_support_now),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(TZWebViewActivity.this,
					getString(R.string.open_failed),
					Toast.LENGTH_SHORT).show();
		}

	}

	/** 判断名称是否为单一的路径项（不含分隔符，也不是 . 或 ..） */
	private static boolean isSinglePathName(String name) {
		// "a.pdf" passes; "../a.pdf", "x\\y" and ".." fail.
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !".".equals(name) && !"..".equals(name);
	}

	private boolean downloadFile(String intentUrl, String restorePath,
			String fileName) {
		// Checked again because storage state can change between the click and the worker run.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			handler.sendEmptyMessage(NO_SD);
			return false;
		}
		File file = new File(restorePath);
		File saveDir = file.getParentFile();
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		FileOutputStream out = null;
		HttpURLConnection connection = null;
		boolean isSuccess = true;
		try {
			URL url = new URL(intentUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(30 * 1000);
			connection.setConnectTimeout(30 * 1000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.connect();
			int fileLength = connection.getContentLength();
			Log.d(LOG_TAG, "fileLength:" + fileLength);
			// 可用空间不足文件大小的三倍时不下载
			if (CommonUtils.getSdcardAvailableSize() * 3 < (fileLength * 1.0f / 1024 / 1024)) {
				Message msg = new Message();
				msg.what = NO_SD_FREESIZE;
				handler.sendMessage(msg);
				isSuccess = false;
			} else {
				InputStream in = connection.getInputStream();
				int loaded = 0;
				out = new FileOutputStream(file);
				byte[] tmp = new byte[1024 * 4];
				int n = 0;
				// Copies in 4 KB chunks and checks the cancel flag before each write. Progress is
				// loaded over fileLength, so 2048 of 8192 gives 25.
				while ((n = in.read(tmp, 0, 1024 * 4)) != -1) {
					if (downloadCancelled) {
						break;
					} else {
						out.write(tmp, 0, n);
						loaded += n;
						Message msg = new Message();
						msg.what = DOWNLOADING;
						Bundle data = new Bundle();
						data.putInt("mainProgress",
								(int) (((loaded / (fileLength * 1.0)) * 100)));
						data.putString("info", fileName);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}
				out.flush();
				if (file.exists()) {// 文件是否存在，
					// A cancelled transfer leaves a partial file, which is deleted here.
					if (downloadCancelled) {// 如果任务被取消，删除未下完的文件
						file.delete();
					}
				} else {
					isSuccess = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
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
		// The session, current url and started url are saved for onCreate to restore. A running
		// download is stopped whenever state is saved.
		outState.putSerializable("UserInfo", AppSession.getInstance());
		outState.putString("nowUrl", currentUrl);
		outState.putString("nowUrlStarted", startedUrl);
		this.cancelDownload();
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		Log.i("--78", "执行onStop");
		if (webView != null) {
			// Frees WebView memory whenever the page is no longer visible.
			webView.freeMemory();
		}
		super.onStop();
	}

}
