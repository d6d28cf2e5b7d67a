/*
 * Shows a web page in a WebView with JavaScript on, a progress bar, a title that follows the page,
 * full-screen video and a file chooser, and turns WebView download requests into local files. A
 * download request is parsed into a resId folder and a file name. If that file already exists it
 * is opened at once; otherwise a DownloadTask fetches it on a background thread and reports each
 * stage to the handler as a numbered message. When the task finishes, the file is opened through
 * FileOpener. cancelDownload is called before navigating back, before saving state and on destroy,
 * so that a running task stops writing.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.lornero.xmf.xmft100.ui.widget.WebViewNoZoomControls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**定义通用的WebView页面Activity*/
public class DYJLWebViewActivity extends Activity
{
    /** WebView组件 */
    private WebViewNoZoomControls webView = null;
    
    /** WebView设置 */
    private WebSettings webSettings = null;
    
    /** 进度条 */
    private ProgressBar progressBar = null;

    /**当前的加载的地址*/
    String currentUrl = null;

    /** 全屏时视频加载视图 */
    private View customView = null;

    /** 加载视频时的webChromeClient回调 */
    private WebChromeClient.CustomViewCallback customViewCallback = null;

    /** 全屏时自定义显示内容的容器 */
    private RelativeLayout rootLayout = null;
    
    /** webview布局内容 */
    private LinearLayout contentLayout = null;
    
    /** 加载HTML内容的处理类 */
    private WebChromeClient chromeClient = null;
    
    //定义文件选择回调对象
    private ValueCallback uploadMessage;
    /**
     * Holds the callback from onShowFileChooser until onActivityResult answers it with request
     * code 1; it is cleared there after each result.
     */
    private ValueCallback uploadMessageAboveL;

    /**
     * Log tag used by downloadFile for the reported content length.
     */
    private static final String TAG = "xmft100-" + TZWebViewActivity.class.getSimpleName();
    
    /**
     * Receives the download stage codes sent from the background thread: 1 start, 2 progress, 3
     * done, 4 failed, 5 too large and 6 no external storage.
     */
    private Handler handler = new DYJLDownloadHandler(this);
    
    /**
     * Created on first use by showProgressDialog and then reused.
     */
    ProgressDialog progressDialog;
    
    /**
     * Only one task is kept; starting a new download first cancels this one through
     * cancelDownload.
     */
    private DownloadTask downloadTask;
    /**
     * Set by cancelDownload and checked on every pass of the read loop in downloadFile, so a
     * cancel stops the copy after the current 4096-byte block even if the stream read itself does
     * not react to the interrupt.
     */
    private boolean downloadCancelled;
    
    /**取消下载任务*/
    final void cancelDownload(){
        // A task that is pending or already finished is left alone, so calling this when nothing
        // is running changes neither the flag nor the task.
        if(downloadTask!=null && downloadTask.getStatus()==AsyncTask.Status.RUNNING){
            downloadCancelled = true;
            downloadTask.cancel(true);
        }
    }

    /**关闭进度对话框*/
    void dismissProgressDialog(){
        // Safe to call before the dialog exists or while it is hidden.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**显示进度对话框*/
    void showProgressDialog(String message){
        // The dialog is built once and can't be cancelled by touch; only the BackKeyListener
        // attached here sees key presses.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new BackKeyListener(this));
        }
        // The message is set only when the dialog is not already showing, so a second call while
        // it is visible keeps the old text. The isFinishing check avoids showing a window for an
        // activity that is closing.
        if(!progressDialog.isShowing() && !isFinishing()){
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Downloads one file off the UI thread and opens it afterwards; progress goes through the
     * handler instead of publishProgress.
     */
    private final class DownloadTask extends AsyncTask
    {
        private String url;
        private String filePath;
        private String fileName;
        private String fileExtension;
        
        public DownloadTask(String url, String filePath, String fileExtension)
        {
            this.url = url;
            this.filePath = filePath;
            this.fileExtension = fileExtension;
        }

        @Override
        protected final void onPreExecute()
        {
        }

        @Override
        protected final void onProgressUpdate(Object[] values)
        {
        }

        @Override
        protected final Object doInBackground(Object[] params)
        {
            // When cancel ran before the background step began, nothing is sent and no file is
            // touched.
            if(!isCancelled()){
                //开始下载
                handler.sendEmptyMessage(1);
                if(downloadFile(url, filePath, fileName)){
                    String info = fileName + getString(R.string.load_done);
                    Message msgDone = new Message();
                    //下载完成
                    msgDone.what = 3;
                    Bundle bundleDone = new Bundle();
                    bundleDone.putString("info", info);
                    msgDone.setData(bundleDone);
                    handler.sendMessage(msgDone);
                }else{
                    // A failed download may leave a partial file. Deleting it matters because
                    // onDownloadStart treats any existing file at this path as already downloaded
                    // and opens it.
                    File file = new File(filePath);
                    if(file.exists()){
                        file.delete();
                    }
                    
                    String info = fileName + getString(R.string.load_failed);
                    Message msgErr = new Message();
                    //下载失败
                    msgErr.what = 4;
                    Bundle bundleErr = new Bundle();
                    bundleErr.putString("info", info);
                    msgErr.setData(bundleErr);
                    handler.sendMessage(msgErr);
                }
            }
            return null;
        }
        
        @Override
        protected final void onPostExecute(Object result)
        {
            // AsyncTask calls onCancelled rather than this method after a cancel; the check also
            // skips opening when the file was removed, for example after a failure.
            if(!isCancelled() && new File(filePath).exists()){
                openFile(filePath, fileExtension);
            }
        }
    }
    
    /**判断名称是否为单一的文件或目录名*/
    private static boolean isSinglePathName(String name){
        // Accepts only a name with no directory part: "report.pdf" passes, while "a/report.pdf"
        // fails because getName returns "report.pdf", and "", "." and ".." are rejected outright.
        // This keeps the built path at exactly one folder level below StoragePaths.fileDir.
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }
    
    /**打开下载的文件*/
    private void openFile(String filePath, String fileExtension){
        // A null intent means FileOpener has nothing for this extension. An exception from
        // startActivity, such as no app able to handle the intent, is shown as a toast instead of
        // crashing.
        Intent openFileIntent = FileOpener.getOpenIntent(filePath, fileExtension);
        try{
            if(openFileIntent != null){
                startActivity(openFileIntent);
            }else{
                Toast.makeText(DYJLWebViewActivity.this, getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(DYJLWebViewActivity.this, getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Bound in onCreate as the WebView's download listener. It turns each download request into a
     * target path of fileDir/resId/fileName, then either opens the existing file or starts a
     * DownloadTask.
     */
    final class DownloadStartListener implements DownloadListener
    {

        @Override
        public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
        {
            
            Log.i("--78", "url:"+url);
            Log.i("--78", "userAgent:"+userAgent);
            Log.i("--78", "contentDisposition:"+contentDisposition);
            Log.i("--78", "mimetype:"+mimetype);
            Log.i("--78", "contentLength:"+contentLength);
            
            // All three values start empty, so any that parsing fails to fill makes the check
            // below reject the download.
            String resId = "";
            String fileName = "";
            String fileExtension = "";
            
            //是否有外存卡
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            // Without mounted external storage nothing can be saved, so the handler is told with
            // code 6 and nothing is parsed.
            if(!sdCardExist){
                //没有外存卡
                handler.sendEmptyMessage(6);
                return;
            }
            
            //分析resid
            if(!TextUtils.isEmpty(url)){
                int resIdInd = url.indexOf("resId");
                if(resIdInd >= 0){
                    int endInd = url.indexOf("&", resIdInd);
                    if(endInd >= 0){
                        resId = url.substring(resIdInd + 6, endInd);
                    }else if(endInd == -1){
                        resId = url.substring(resIdInd + 6);
                    }  
                }
            }
            
            if(!TextUtils.isEmpty(contentDisposition)){
                // The offset of 9 skips "filename=". For `attachment; filename="a.pdf"` there is
                // no later ';', so the rest is `"a.pdf"`, and the quote check strips it to a.pdf.
                int fileNameInd = contentDisposition.indexOf("filename");
                if(fileNameInd >= 0){
                    int endInd = contentDisposition.indexOf(";", fileNameInd);
                    if(endInd >= 0){
                        fileName = contentDisposition.substring(fileNameInd + 9, endInd);
                    }else if(endInd == -1){
                        fileName = contentDisposition.substring(fileNameInd + 9);
                    }  
                    if(fileName.length() >= 2 && fileName.startsWith("\"") && fileName.endsWith("\"")){
                        fileName = fileName.substring(1, fileName.length() - 1);
                    }
                }
            }
            if(!TextUtils.isEmpty(fileName)){
                // The extension is taken after the last dot, so "x.tar.gz" gives "gz"; a name with
                // no dot leaves it empty and the download is refused below.
                int extInd = fileName.lastIndexOf(".");
                if(extInd >= 0){
                    fileExtension = fileName.substring(extInd + 1);
                }
            }
            // Both path parts must be plain single names so that the URL and the header can't
            // place the file outside its resId folder.
            if(TextUtils.isEmpty(resId)||TextUtils.isEmpty(fileName)||TextUtils.isEmpty(fileExtension)
                    ||!isSinglePathName(resId)||!isSinglePathName(fileName)){
                Toast.makeText(DYJLWebViewActivity.this, "无法下载", Toast.LENGTH_SHORT).show();
                return;
            }
            //dir路径
            String filePath = StoragePaths.fileDir + File.separator + resId + File.separator + fileName;
            //如果文件已经下载，直接打开
            boolean saveFileExist = new File(filePath).exists();
            // An existing file is opened without any network access. A partial file is not left
            // here after a failed task, because doInBackground deletes it.
            if(saveFileExist){
                openFile(filePath, fileExtension);
            }else{
                // The flag must be reset after cancelDownload sets it; otherwise the new task's
                // read loop would stop on its first block.
                cancelDownload();
                downloadCancelled = false;
                downloadTask=new DownloadTask(url, filePath, fileExtension);
                downloadTask.execute();
            }
        }
    }
    
    /** 
     * 按钮点击处理 
     * @param v
     */
     public void doBtnAction(View v){
         // Back cancels any download, then leaves full-screen video, steps back in history or
         // finishes, in that order. This matches onKeyDown for the hardware back key.
         switch (v.getId())
         {
             case R.id.aw_ll_back:
                 cancelDownload();
                 if (customView == null)
                 {
                     if (webView != null && webView.canGoBack())
                     {
                         webView.goBack();
                     }
                     else
                     {
                         DYJLWebViewActivity.this.finish();
                     }
                 }
                 else
                 {
                     // Restores the WebView into its layout before the page is told the custom
                     // view is gone.
                     chromeClient.onHideCustomView();
                 }
                 break;
             case R.id.aw_ll_close:
                 DYJLWebViewActivity.this.finish();
                 break;
             case R.id.iv_aw_refresh:
                 if (webView != null)
                 {
                     webView.reload();
                 }
                 break;
             case R.id.iv_aw_close:
                 // The confirm and cancel buttons get listeners that receive this activity; this
                 // case does not finish anything by itself.
                 new AlertDialog.Builder(DYJLWebViewActivity.this)
                             .setTitle(R.string.prompt)
                             .setMessage(getString(R.string.exit_webview_alarm))
                             .setPositiveButton(getString(R.string.confirm), new FinishClickListener(this))
                             .setNegativeButton(getString(R.string.cancel2), new DismissClickListener(this))
                             .create().show();
                 break;
         }
     }
    
    
    /**自定义WebChromeClient类, 处理进度条变化、标题变化、全屏视频以及文件选择*/
    public final class ChromeClient extends WebChromeClient{
        
        /**
         * Reports page load progress for the current WebView.
         */
        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            
            //控制进度的显示
            if(newProgress > 0 && newProgress < 100){
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }else{
                progressBar.setVisibility(View.GONE);
            }
        }
        
        @Override  
        public final void onReceivedTitle(WebView view, String title)
        {  
            //设置标题
            DYJLWebViewActivity.this.setTitle(title);
            super.onReceivedTitle(view, title);
        }
        
        /**
         * Full screen is done by moving views: the WebView leaves contentLayout and the video view
         * is added to rootLayout. The field customView marks the full-screen state that the back
         * handling checks.
         */
        @Override  
        public final void onShowCustomView(View view,  CustomViewCallback callback)
        {  
            // A second request while one view is already shown is declined at once through its own
            // callback, so only one custom view exists.
            if (customView != null){
                callback.onCustomViewHidden();
                return;
            }
            contentLayout.removeView(webView);
            rootLayout.addView(view);
            customView = view;
            customViewCallback = callback;
        }
        
        @Override  
        public final void onHideCustomView()
        {  
            // Called both by WebView and directly from the back handling, so a call when nothing
            // is shown must do nothing.
            if (customView == null){
                return;
            }
            // The order undoes onShowCustomView: the video view leaves, the WebView returns, and
            // only then is the page notified.
            rootLayout.removeView(customView);
            customView = null;
            contentLayout.addView(webView);
            customViewCallback.onCustomViewHidden();
        } 
        
        @Override
        public final boolean onShowFileChooser(WebView webView,
                ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams)
        {
            Log.i("--78", "执行onShowFileChooser");
            // The callback is held until onActivityResult; request code 1 ties the picker result
            // back to it. Returning true tells WebView that this client will answer the callback.
            uploadMessageAboveL = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
            return true;
        }
    }

    
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        // Logs entry to onCreate.
        Log.i("--78", "执行onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dyjl_webview);
        
        
        //获得打开的页面地址
        String dataUrl = getIntent().getStringExtra("url");
        // 将需要打开的页面地址
        if(savedInstanceState != null){
            dataUrl = savedInstanceState.getString("nowUrl");
        }
        
        rootLayout = (RelativeLayout) findViewById(R.id.aw_root);
        contentLayout = (LinearLayout) findViewById(R.id.wv_aw_ll);
        webView = (WebViewNoZoomControls) findViewById(R.id.wv_aw_webview);
        //进度条
        progressBar = (ProgressBar) findViewById(R.id.pb_aw_progressBar);
        

        // All settings are applied before loadUrl so that the first page already loads with them.
        webSettings = webView.getSettings(); 
        //激活Javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置js方法外部可调用
        webView.addJavascriptInterface(this, "myjsAndroid");
        //设置弹窗问句支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //开启插件支持
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //设置是否允许WebView使用File协议
        webSettings.setAllowFileAccess(true);
        //设置是否出现缩小或者放大按钮
        webSettings.setBuiltInZoomControls(true);
        
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        // Narrow-column layout together with overview mode fits wide pages to the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        /* 设置支持插件 */
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //显示scale
        webSettings.setLoadWithOverviewMode(true);

        //处理进度、标题、全屏视频和文件选择
        chromeClient = new ChromeClient();

        //加载页面的客户端
        webView.setWebViewClient(new WebPageClient(this));
        
        // 设置WebChromeClient类
        webView.setWebChromeClient(chromeClient);
        
        // Routes every download link in the page into DownloadStartListener instead of WebView's
        // default handling.
        webView.setDownloadListener(new DownloadStartListener());
        
        // 加载需要显示的网页
        webView.loadUrl(dataUrl);
        
    }
    
    @Override
    protected void onResume()
    {
        // Logs entry to onResume.
        Log.i("--78", "执行onResume");
        super.onResume();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 1 is the request code used by onShowFileChooser.
        if(requestCode == 1){
            if(null != uploadMessage){
                // A cancelled picker or missing data yields null, and null is still passed on so
                // the page's pending chooser request gets an answer.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if(null != result){
                    String fullName = CommonUtils.getFilePathFromUri(this, result);
                    File file = new File(fullName);
                    Uri uri = Uri.fromFile(file);
                    uploadMessage.onReceiveValue(uri);
                }else{
                    uploadMessage.onReceiveValue(null);
                }
            }
            if(null != uploadMessageAboveL){
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if(null != result){
                    String fullName = CommonUtils.getFilePathFromUri(this, result);
                    File file = new File(fullName);
                    Uri uri = Uri.fromFile(file);
                    // This callback expects an array, so the single picked file is wrapped in a
                    // one-element array.
                    uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                }else{
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }
            // Both callbacks are cleared so that a later result can't reach a request that was
            // already answered.
            uploadMessage = null;
            uploadMessageAboveL = null;
        }
    }
    
    @Override
    protected void onStop()
    {
        Log.i("--78", "执行onStop");
        // Asks the WebView to release memory while the activity is not visible.
        if(webView != null){
            webView.freeMemory();
        }
        super.onStop();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Logs the restore step; the URL itself is read from the bundle in onCreate.
        Log.i("--78", "执行onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        Log.i("--78", "执行onSaveInstanceState");
        // Saves the current page for onCreate to reload; the download is cancelled here because
        // the task belongs to this instance.
        outState.putString("nowUrl", currentUrl);
        cancelDownload();
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onDestroy() {
        Log.i("--78", "执行onDestroy");
        // The task is stopped first so that its loop ends before the WebView is torn down.
        cancelDownload();
        if (webView != null) {
            // Cached content is cleared, child views are removed and the WebView is destroyed so
            // it holds no resources after the activity ends.
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
    
    /**
     * Copies the response body for url into filePath and returns false on any failure: no storage,
     * a file too large, a missing file after writing, or an exception. A cancel also ends the copy
     * early and deletes the file, but still returns true.
     */
    private boolean downloadFile(String url, String filePath, String fileName){
        
        File saveFile = null;
        HttpURLConnection connection=null;
        InputStream input = null;
        FileOutputStream filestream=null;
        
        //是否有外存卡
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(!sdCardExist){
            //没有外存卡
            handler.sendEmptyMessage(6);
            return false;
        }
        
        saveFile = new File(filePath);
        File parent = saveFile.getParentFile();
        // Creates the resId folder on first use, since the path has one folder level below
        // fileDir.
        if(!parent.exists()){
            parent.mkdirs();
        }
        
        try {
            URL u = new URL(url);
            //连接指定的资源
            connection = (HttpURLConnection)u.openConnection();
            //超时
            connection.setReadTimeout(30000);
            // Connect and read each time out after 30000 ms, and a timeout lands in the catch as a
            // failure.
            connection.setConnectTimeout(30000);
            connection.setDoInput(true);  
            connection.setDoOutput(true);  
            connection.setUseCaches(false);  
            //获取文件使用的是"POST"请求
            connection.setRequestMethod("POST");
            //连接网络
            connection.connect();
        
            int fileLength = connection.getContentLength();
            Log.d(TAG, "fileLength:"+fileLength);
            
            //判断文件大小是否超过限制
            boolean isSizeLimited =  CommonUtils.getSdcardAvailableSize() * 3L < fileLength * 1.0f/1024/1024 ;
            if(isSizeLimited){
                Message msgErr = new Message();
                //文件过大
                msgErr.what = 5;
                handler.sendMessage(msgErr);
                return false;
            }
            
            //读取文件流
            input = connection.getInputStream();
            filestream = new FileOutputStream(saveFile);
            
            int pos = 0;
            int len = 0;
            byte[] buffer = new byte[4096];
            // The cancel flag is checked after each read, so at most one extra block is written
            // after a cancel.
            while ((len=input.read(buffer, 0, buffer.length)) != -1 && !downloadCancelled) {
                filestream.write(buffer, 0, len);
                pos += len;
                Message msg = new Message();
                //下载进度
                msg.what = 2;
                Bundle bundle1 = new Bundle();
                //计算当前的下载百分比
                int progress =(int)((pos/(fileLength * 1.0))*100);
                bundle1.putInt("mainProgress", progress);
                bundle1.putString("info", fileName);
                msg.setData(bundle1);
                handler.sendMessage(msg);
            }
            
            filestream.flush();
            // A cancelled copy deletes its partial file, so the exists check in onDownloadStart
            // won't mistake it for a finished download.
            if(saveFile.exists()){
                if(downloadCancelled){ //取消文件下载，删除文件
                    saveFile.delete();
                }
            }else{
                return false;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            // The connection and output stream are released on every path, including early returns
            // and exceptions.
            if(connection!=null){
                connection.disconnect();
            }
            if(filestream!=null){
                try
                {
                    filestream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**按键监听*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //后退WEB
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Mirrors the back case in doBtnAction. Returning true consumes the key; otherwise
            // super handles it, which for back finishes the activity.
            cancelDownload();
            if (customView == null){
                if (webView != null && webView.canGoBack()){
                    webView.goBack();
                    return true;
                }
            }else{
                // 退出全屏
                chromeClient.onHideCustomView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
