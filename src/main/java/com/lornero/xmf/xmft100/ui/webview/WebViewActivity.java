/*
 * Shows a web page passed in through the Intent in a WebView, with back, refresh and close
 * buttons, HTML5 full-screen video, page file uploads, a JavaScript bridge that closes the screen,
 * and file downloads. A download starts in the WebView's DownloadListener, which derives a
 * resource id and file name from the URL and Content-Disposition and then either opens a file
 * already saved under that name or starts a DownLoadAsyncTask. That task's background thread runs
 * downloadFile and posts status codes to the main-thread Handler, which drives the progress dialog
 * and toasts; the saved file is opened when the task finishes. The downloadTask and
 * downloadCancelled fields are shared between the UI thread and that worker, so cancelDownload
 * runs before every new task and on back, state saving and destroy. Upload callbacks are held in
 * fields until onActivityResult with request code 1 hands back the picked file.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.FileOpener;
import com.lornero.xmf.xmft100.common.StoragePaths;
import com.lornero.xmf.xmft100.ui.widget.WebViewNoZoomControls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebViewActivity extends Activity {

    /**
     * Used only by downloadFile; every other log call in this class uses the literal tag "--78".
     */
    private static final String logTag = "xmft100-" + WebViewActivity.class.getSimpleName();
    // 视频全屏参数
    private View customView = null;
    /**
     * Supplied by onShowCustomView and told through onCustomViewHidden when full screen ends;
     * customView is non-null exactly while a page element is shown full screen.
     */
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    /**
     * Receives the full-screen view, while webContainer normally holds the WebView;
     * onShowCustomView and onHideCustomView move views between the two.
     */
    private RelativeLayout rootLayout = null;
    private LinearLayout webContainer = null;
    /**
     * Kept as a field so the back button and the back key can call onHideCustomView directly.
     */
    private WebChromeClient chromeClient = null;
    //Handle
    public static final int DOWN_LOAD_START = 1;    //开始下载
    public static final int DOWNLOADING = 2;      //下载中
    public static final int DOWN_LOAD_SUCCESS = 3;//下载成功
    public static final int DOWN_LOAD_FAILED = 4; //下载失败
    public static final int NO_SD_FREESIZE = 5; //剩余空间不足
    public static final int NO_SD = 6;//没有SD卡
    /**
     * Built lazily on the first DOWN_LOAD_START and reused for later downloads.
     */
    ProgressDialog progressDialog;
    /**
     * Only the latest task is tracked; each new download replaces it after cancelDownload has
     * stopped the previous one.
     */
    private DownLoadAsyncTask downloadTask;
    /**
     * Written by cancelDownload on the UI thread and polled by the read loop in downloadFile on
     * the worker; reset to false just before each new task starts.
     */
    private boolean downloadCancelled;

    WebViewNoZoomControls webView;
    private ProgressBar progressBar;
    private WebSettings webSettings;

    /**
     * Set in onPageFinished and written to the saved state as "nowUrl" so a recreated activity
     * reloads the last finished page.
     */
    String currentUrl;

    /**
     * Single-Uri callback stored by the openFileChooser overloads; uploadMessageAboveL below holds
     * the Uri[] callback from onShowFileChooser, and onActivityResult answers and clears both.
     */
    private ValueCallback uploadMessage;
    private ValueCallback uploadMessageAboveL;

    /**
     * Created while the activity is constructed on the main thread, so messages posted by the
     * download worker are handled on the UI thread, where dialogs and toasts can be shown.
     */
    private Handler handler = new Handler() {
        @Override()
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_LOAD_START:
                    // The dialog is not cancelable, so the back key handled in this listener is
                    // the only way to close it, and closing it that way also cancels the running
                    // download.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(WebViewActivity.this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setCancelable(false);
                        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                boolean consumed = false;
                                // Only the back key is consumed; returning false for other keys
                                // leaves them to the dialog's default handling.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    cancelDownload();
                                    dialog.dismiss();
                                    consumed = true;
                                }
                                return consumed;
                            }
                        });
                    }
                    // A dialog shown on an activity that is already finishing has no usable
                    // window, so showing is skipped then; the isShowing check keeps a repeated
                    // start from showing it twice.
                    if (!progressDialog.isShowing() && !WebViewActivity.this.isFinishing()) {
                        progressDialog.setMessage(getString(R.string.downloding));
                        progressDialog.show();
                    }
                    break;
                case DOWNLOADING:
                    break;
                // Success only closes the dialog; the file is opened later by the task's
                // onPostExecute on the UI thread.
                case DOWN_LOAD_SUCCESS:
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
                case DOWN_LOAD_FAILED:
                    Toast.makeText(WebViewActivity.this, getString(R.string.download_failed),
                            Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
                // This case leaves the progress dialog open, but downloadFile then returns false,
                // so the worker also posts DOWN_LOAD_FAILED, which dismisses it.
                case NO_SD_FREESIZE:
                    Toast.makeText(WebViewActivity.this, getString(R.string.sdcard_full),
                            Toast.LENGTH_SHORT).show();
                    break;
                case NO_SD:
                    Toast.makeText(WebViewActivity.this, getString(R.string.no_sdcard), Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    final void cancelDownload() {
        // Only a running task is cancelled; the flag is set first because cancel(true) interrupts
        // the thread, which may not break a blocking stream read, while the read loop checks the
        // flag after every buffer.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadCancelled = true;
            downloadTask.cancel(true);
        }
    }

    private void openDownloadedFile(String filePath, String fileExt) {
        // A null intent means FileOpener has no handler for this extension; exceptions from
        // startActivity, such as no installed app accepting the intent, are caught and shown as an
        // open failure.
        Intent intent = FileOpener.getOpenIntent(filePath, fileExt);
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

    /**
     * Called by the WebView when a navigation turns out to be a file download instead of a page.
     */
    class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Log.i("--78", "url:" + url);
            Log.i("--78", "userAgent:" + userAgent);
            Log.i("--78", "contentDisposition:" + contentDisposition);
            Log.i("--78", "mimetype:" + mimetype);
            Log.i("--78", "contentLength:" + contentLength);
            // Storage is checked before any parsing, so nothing is derived or started when
            // external storage is not mounted.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 检查SD卡是否存在
                // 存储路径SD卡不可用
                handler.sendEmptyMessage(NO_SD);
            } else {
                String resId = "";// 课程id
                if (!TextUtils.isEmpty(url)) {
                    // Takes the text after "resId=" up to the next '&', or to the end; for
                    // "a=1&resId=42&b=2" start points at "resId", start + 6 skips "resId=", and
                    // the result is "42". Without the parameter resId stays empty.
                    int start = url.indexOf("resId");
                    if (start >= 0) {
                        int end = url.indexOf("&", start);
                        if (end >= 0) {
                            resId = url.substring(start + 6, end);// 跳过"resId="
                        } else if (end == -1) {
                            resId = url.substring(start + 6);
                        }
                    }
                }
                String fileName = ""; // 文件名和后缀
                if (!TextUtils.isEmpty(contentDisposition)) {
                    // Takes the text after "filename=" up to ';' or the end, then strips quotes
                    // and spaces; for attachment; filename="notes.pdf" the result is notes.pdf.
                    int start = contentDisposition.indexOf("filename");
                    if (start >= 0) {
                        int end = contentDisposition.indexOf(";", start);
                        if (end >= 0) {
                            fileName = contentDisposition.substring(start + 9, end);// 跳过"filename="
                        } else if (end == -1) {
                            fileName = contentDisposition.substring(start + 9);
                        }
                        fileName = fileName.replace("\"", "").trim();
                    }
                }
                String fileExt = "";
                if (!TextUtils.isEmpty(fileName)) {
                    // The extension is what follows the last dot, so "notes.pdf" gives "pdf" and
                    // "archive.tar.gz" gives "gz"; a name with no dot leaves it empty.
                    int start = fileName.lastIndexOf(".");
                    if (start >= 0) {
                        fileExt = fileName.substring(start + 1);// 从.的后一位开始
                    }
                }
                // All three values are needed to build the path and to pick an opener, so any
                // empty one ends the download with a failure toast.
                if (TextUtils.isEmpty(resId) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(fileExt)) {
                    Toast.makeText(WebViewActivity.this, getString(R.string.download_failed),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Files are kept per resource id under StoragePaths.fileDir, so a file with
                    // the same id and name that already exists is opened from disk with no network
                    // request.
                    String fullPath = StoragePaths.fileDir + File.separator + resId + File.separator
                            + fileName;
                    // resId and fileName come from the server's URL and header and may contain
                    // separators or ".." segments; a path that resolves outside fileDir is
                    // refused.
                    if (!isInsideDir(String.valueOf(StoragePaths.fileDir), fullPath)) {
                        Toast.makeText(WebViewActivity.this, getString(R.string.download_failed),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean fileExist = new File(fullPath).exists();
                    if (fileExist) {
                        openDownloadedFile(fullPath, fileExt);
                    } else {
                        // Stops any previous task, which sets the shared flag to true, so the flag
                        // must be reset before the new task reads it in its loop.
                        cancelDownload();
                        downloadCancelled = false;
                        downloadTask = new DownLoadAsyncTask(url, fullPath, fileName, fileExt);
                        downloadTask.execute();
                    }
                }
            }
        }

    }

    /**
     * Both paths are made canonical so ".." and links are resolved, and a separator is added to
     * the base so "/data/files2" is not treated as inside "/data/files"; any IOException counts as
     * outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载文件
     *
     * @param loadUrl
     * @param restorePath
     * @param fileName
     */
    private boolean downloadFile(String loadUrl, String restorePath, String fileName) {
        // Checked again on the worker thread because storage may have been unmounted since the
        // listener checked it.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 检查SD卡是否存在
            handler.sendEmptyMessage(NO_SD);
            return false;
        }
        File savefile = new File(restorePath);
        // The parent is the per-resource directory, created the first time that resource is
        // downloaded.
        File parent = savefile.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        HttpURLConnection conn = null;
        FileOutputStream writer = null;
        try {
            URL url = new URL(loadUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Connection and read timeouts are 30 seconds each; a timeout throws and ends in the
            // false return below.
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The download URL is requested with POST, with no body written.
            conn.setRequestMethod("POST");
            conn.connect();
            // getContentLength returns -1 when the server sends no length; the space check below
            // then never trips and the percentage in the loop is negative.
            int fileLength = conn.getContentLength();
            Log.d(logTag, "fileLength:" + fileLength);
            long availableSize = CommonUtils.getSdcardAvailableSize();
            // The byte count is divided by 1024 twice to get megabytes, so 31,457,280 bytes gives
            // 30.0; with an available size of 9, 9 × 3 = 27 < 30 and the download is refused as
            // lacking space.
            if (availableSize * 3L < ((float) fileLength) * (1.0f / 1024) * (1.0f / 1024)) {// 文件大小按Mb计算
                Message msg = new Message();
                msg.what = NO_SD_FREESIZE;
                handler.sendMessage(msg);
                return false;
            }
            InputStream reader = conn.getInputStream();
            writer = new FileOutputStream(savefile);
            byte[] buffer = new byte[4096];
            int readBytes = 0;
            int totalBytesRead = 0;
            // The loop ends at end of stream or once the flag is set; the flag is checked after
            // each read, so after a cancel one more buffer may be read but it is not written.
            while ((readBytes = reader.read(buffer, 0, buffer.length)) != -1 && !downloadCancelled) {
                writer.write(buffer, 0, readBytes);
                totalBytesRead += readBytes;
                Message msg = new Message();
                msg.what = DOWNLOADING;
                Bundle data = new Bundle();
                // Percentage of bytes received, such as 2,048 of 8,192 giving 25, posted as
                // DOWNLOADING on every 4 KB buffer.
                data.putInt("mainProgress", (int) ((totalBytesRead / ((double) fileLength)) * 100));
                data.putString("info", fileName);
                msg.setData(data);
                handler.sendMessage(msg);
            }
            writer.flush();
            if (savefile.exists()) {
                // A cancelled download's partial file is removed here, so onPostExecute finds no
                // file to open.
                if (downloadCancelled) {
                    savefile.delete();
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any exception falls through to the false return, after which the task deletes the
            // partial file and reports failure.
            e.printStackTrace();
        } finally {
            // The connection and the output stream are closed on every path, including the early
            // returns above.
            if (conn != null) {
                conn.disconnect();
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Dispatches button clicks by view id; the back button does the same as the back key: it
     * cancels a download, leaves full screen first, otherwise steps back in the page history, and
     * finishes only when there is no history.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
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
            case R.id.iv_aw_refresh:
                if (webView != null) {
                    webView.reload();
                }
                break;
            case R.id.iv_aw_close:
                // Asks for confirmation before finishing, while the other close button finishes at
                // once.
                new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage(getString(R.string.exit_webview_alarm))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.cancel2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Runs one download off the main thread; its values are fixed at construction, and progress
     * reaches the UI through handler messages, not publishProgress.
     */
    private class DownLoadAsyncTask extends AsyncTask<Void, Integer, Void> {
        private String loadUrl;
        private String restorePath;
        private String fileName;
        private String extension;

        public DownLoadAsyncTask(String loadUrl, String restorePath, String fileName, String extension) {
            super();
            this.loadUrl = loadUrl;
            this.restorePath = restorePath;
            this.fileName = fileName;
            this.extension = extension;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A task cancelled before it started posts nothing, so no dialog appears for it.
            if (!isCancelled()) {
                handler.sendEmptyMessage(DOWN_LOAD_START);
                boolean download = downloadFile(loadUrl, restorePath, fileName);
                if (download) {
                    final String info = fileName + getString(R.string.load_done);
                    Message msg = new Message();
                    msg.what = DOWN_LOAD_SUCCESS;
                    Bundle data = new Bundle();
                    data.putString("info", info);
                    msg.setData(data);
                    handler.sendMessage(msg);
                } else {
                    // A failed download's partial file is deleted so that the listener's existence
                    // check does not later open a broken file as if it were complete.
                    File file = new File(restorePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    final String info = fileName + getString(R.string.load_failed);
                    Message msg = new Message();
                    msg.what = DOWN_LOAD_FAILED;
                    Bundle data = new Bundle();
                    data.putString("info", info);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // AsyncTask calls onPostExecute only for tasks that were not cancelled; the existence
            // check also skips a file deleted after cancellation or failure.
            if (!isCancelled() && new File(restorePath).exists()) {
                openDownloadedFile(restorePath, extension);
            }
        }
    }

    /**
     * js接口,关闭webview
     */
    @JavascriptInterface
    public void jsFunction() {
        // Callable from page script as myjsAndroid.jsFunction(), registered in onCreate; it closes
        // this screen.
        System.out.println("js调用了jsFunction方法");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is used by every file chooser launch here; only one of the two callbacks
        // is normally set, and a cancelled or empty result is still delivered as null so the
        // page's pending file input gets its answer.
        if (requestCode == 1) {
            if (null != uploadMessage) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    // The picked content Uri is turned into a file path by CommonUtils and passed
                    // to the page as a file Uri.
                    String realPath = CommonUtils.getFilePathFromUri(this, result);
                    Uri uri2 = Uri.fromFile(new File(realPath));
                    uploadMessage.onReceiveValue(uri2);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
            }

            if (null != uploadMessageAboveL) {
                Uri result2 = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result2 != null) {
                    String realPath = CommonUtils.getFilePathFromUri(this, result2);
                    Uri uri2 = Uri.fromFile(new File(realPath));
                    uploadMessageAboveL.onReceiveValue(new Uri[]{uri2});
                } else {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }

            // Both are cleared so a later result cannot be delivered to a callback that was
            // already answered.
            uploadMessage = null;
            uploadMessageAboveL = null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override()
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("--78", "执行onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // After recreation the URL saved in onSaveInstanceState takes the place of the Intent
        // extra.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("nowUrl");
        }

        rootLayout = (RelativeLayout) findViewById(R.id.aw_root);
        webContainer = (LinearLayout) findViewById(R.id.wv_aw_ll);
        webView = (WebViewNoZoomControls) findViewById(R.id.wv_aw_webview);
        progressBar = (ProgressBar) findViewById(R.id.pb_aw_progressBar);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Registers the activity itself under the name myjsAndroid; page script can call only its
        // methods marked @JavascriptInterface.
        webView.addJavascriptInterface(this, "myjsAndroid");// 被JS调用的Java方法须加上@JavascriptInterface标签
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 在Javascript中调用window.open()为打开弹出式窗口弹出窗口。设置为true,
        // 就是支持Javascript打开新窗口。
        webSettings.setPluginState(WebSettings.PluginState.ON);// 设置插件的状态。可接受的参数为枚举 WebSettings.PluginState的常量，即ON,OFF,ON_DEMAND(打开时要求点击激活)
        webSettings.setAllowFileAccess(true);// 访问文件
        webSettings.setBuiltInZoomControls(true);// 设置内置的缩放控件
        // Pages are always fetched from the network, never from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 可能的话将所有的列调整到屏幕的宽度。缩小布局排列列，单一列
        webSettings.setPluginState(WebSettings.PluginState.ON);// 设置插件是否有效
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        chromeClient = new MyChromeClient();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Recorded for onSaveInstanceState before the script injection below.
                currentUrl = url;
                super.onPageFinished(view, url);
                // After each page finishes, an injected script calls play() on every video and
                // audio element on the page.
                webView.loadUrl("javascript:(function() { " + "var videos = document.getElementsByTagName('video'); "
                        + "if(videos!=null){" + "for(var i=0;i<videos.length;i++){" + "videos[i].play();" + "}"
                        + "} " + "var audios = document.getElementsByTagName('audio'); " + "if(audios!=null){"
                        + "for(var i=0;i<audios.length;i++){" + "audios[i].play();" + "}" + "}" + "})()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is handled in this WebView rather than handed to another app; URLs
                // containing "114so" are consumed by returning true without being loaded, so those
                // links do nothing.
                if (!url.contains("114so")) {
                    view.loadUrl(url);
                }
                return true;
            }

        });
        webView.setWebChromeClient(chromeClient);
        // Downloads started by the page go through the listener above instead of the system
        // download handling.
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.loadUrl(url);
    }

    @Override()
    public void onDestroy() {
        Log.i("--78", "执行onDestroy");
        // The worker is stopped before the WebView is torn down; clearCache(true) also removes the
        // disk cache.
        cancelDownload();
        if (webView != null) {
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();

        }
        super.onDestroy();
    }

    @Override()
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        // Back steps are ordered: any download is cancelled, full screen is left first, then page
        // history is used, and only then does the default handling finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelDownload();
            if (customView == null) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    handle = super.onKeyDown(keyCode, event);
                }
            } else {
                chromeClient.onHideCustomView();
            }
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    @Override()
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i("--78", "执行onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override()
    protected void onResume() {
        Log.i("--78", "执行onResume");
        super.onResume();
    }

    @Override()
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("--78", "执行onSaveInstanceState");
        // Holds the last URL that finished loading, which onCreate reloads after recreation.
        outState.putString("nowUrl", currentUrl);
        // The activity may be destroyed after saving state, so a running download is stopped here.
        cancelDownload();
        super.onSaveInstanceState(outState);
    }

    @Override()
    protected void onStop() {
        Log.i("--78", "执行onStop");
        if (webView != null) {
            // Asks the WebView to release memory while the screen is not visible.
            webView.freeMemory();
        }
        super.onStop();

    }

    /**
     * Handles full-screen video, the load progress bar, the page title and file choosers for the
     * WebView.
     */
    public class MyChromeClient extends WebChromeClient {

        @Override
        public void onHideCustomView() {// 退出视频全屏，恢复webview
            // Only acts while a view is full screen: it removes that view, puts the WebView back
            // in its container and tells the page that full screen has ended.
            if (customView != null) {
                rootLayout.removeView(customView);
                customView = null;
                webContainer.addView(webView);
                customViewCallback.onCustomViewHidden();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is visible only for progress 1 to 99; 0 and 100 hide it.
            if (newProgress > 0 && newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title becomes the activity title.
            setTitle(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second full-screen request while one is active is refused by telling its callback
            // it is hidden at once.
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                // The WebView is taken out of its container while the full-screen view sits in the
                // root layout; onHideCustomView restores it.
                webContainer.removeView(webView);
                rootLayout.addView(view);
                customView = view;
                customViewCallback = callback;
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            Log.i("--78", "执行onShowFileChooser");
            // Returning true means the callback will be answered later, which onActivityResult
            // does with the picked file or null.
            uploadMessageAboveL = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_file)), 1);
            return true;
        }

        // 旧版WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            // These overloads have no @Override; they match the file chooser callbacks older
            // WebViews look up, and all three store the single-Uri callback and open the same
            // picker for any file type.
            Log.i("--78", "执行openFileChooser");
            uploadMessage = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_file)), 1);
        }

        // 旧版WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            // acceptType is not used; the picker always accepts every type.
            Log.i("--78", "执行openFileChooser");
            uploadMessage = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_file)), 1);
        }

        // 旧版WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            // acceptType and capture are not used; this behaves like the one-argument overload.
            Log.i("--78", "执行openFileChooser");
            uploadMessage = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_file)), 1);
        }

    }
}
