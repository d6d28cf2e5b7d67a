/*
 * Shows a web page in a WebView and handles files the page offers for download. The folder for a
 * file comes from the URL's resId parameter and its name from the Content-Disposition header. A
 * copy already on storage is opened at once; otherwise a background DownloadTask fetches it, posts
 * numbered messages to the handler, and then opens it. The chrome client drives the page progress
 * bar, full-screen custom views and the file chooser, whose pick comes back through
 * onActivityResult. The back key and the back button follow one order: cancel any running
 * download, leave full-screen, step back in page history, and only then close.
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

public class ShowHtmlWebViewActivity extends Activity{
    private static final String logTag = "xmft100-"+WebViewActivity.class.getSimpleName();
    private ProgressBar progressBar;
    /**
     * Non-null while a full-screen view from the page has taken the WebView's place. Every back
     * path checks this first.
     */
    private View customView=null;
    private WebChromeClient.CustomViewCallback customViewCallback=null;
    private RelativeLayout rootLayout=null;
    private LinearLayout webContainer=null;   //装webView的容器
    WebViewNoZoomControls webView;
    private WebChromeClient chromeClient=null;
    private WebSettings webSettings;
    ProgressDialog progressDialog;
    String currentUrl;
    /**
     * Set by cancelDownload and read in downloadFile's copy loop, so a cancel stops the copy at
     * the next 4 KB chunk.
     */
    private boolean downloadCancelled;    //是否取消下载
    private DownloadTask downloadTask;   //下载任务
    /**
     * Receives codes from the download code: 1 start, 2 progress with "mainProgress" and "info", 3
     * success and 4 failure with "info", 5 low space, 6 no storage mounted.
     */
    private Handler handler=new ShowHtmlDownloadHandler(this);
    
    //取消下载
    final void cancelDownload(){
        // Only a task that is still running is cancelled. The flag is set before cancel(true) so
        // the copy loop sees it even if the thread interrupt does not end a blocking read.
        if(downloadTask!=null && downloadTask.getStatus()==AsyncTask.Status.RUNNING){
            downloadCancelled=true;
            downloadTask.cancel(true);
        }
    }
    
    //关闭进度对话框
    void dismissProgressDialog(){
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
    
    //显示进度对话框
    void showProgressDialog(String message){
        // The dialog is built once and reused. Later calls only change its message.
        if(progressDialog==null){
            progressDialog=new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new ShowHtmlBackKeyListener(this));
        }
        // Showing a dialog on an activity that is finishing can fail, so this case is skipped.
        if(!progressDialog.isShowing() && !isFinishing()){
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }
    
    private final class DownloadTask extends AsyncTask{
        private String url;         //下载URL
        private String filePath;   //文件存放路径
        private String displayName;        //文件显示名
        /**
         * Holds the file extension, not a name. onPostExecute passes it to openFile to pick the
         * viewer.
         */
        private String fileName;   //文件后缀名
        
        public DownloadTask(String url, String filePath, String fileName) {
            this.url=url;
            this.filePath=filePath;
            this.fileName=fileName;
        }

        @Override
        protected final Object doInBackground(Object... arg0) {
            // A task cancelled before it starts does no work and sends no messages.
            if(!isCancelled()){
                handler.sendEmptyMessage(1);           //下载开始前通知主线程
                if(downloadFile(url,filePath,displayName)){
                    String info=displayName+getString(R.string.load_done);
                    Message message=new Message();
                    message.what=3;                   //下载成功后通知主线程
                    Bundle bundle=new Bundle();
                    bundle.putString("info", info);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }else{
                    // The partial file is deleted so that onDownloadStart's exists check will not
                    // later open a truncated copy instead of downloading again.
                    File file=new File(filePath);
                    if(file.exists()){
                        file.delete();
                    }
                    String info=displayName+getString(R.string.load_failed);
                    Message message=new Message();
                    message.what=4;                   //下载失败后通知主线程
                    Bundle bundle=new Bundle();
                    bundle.putString("info", info);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
            return null;
        }
        
        @Override
        protected final void onPreExecute() {
            
        }
        
        @Override
        protected final void onProgressUpdate(Object... values) {
            
        }

        //doInBackground()执行完成后执行该方法
        @Override
        protected final void onPostExecute(Object result) {
            // Opens the file only if the task was not cancelled and the file is still on storage.
            if(!isCancelled() && new File(filePath).exists()){
                openFile(filePath,fileName);
            }
        }
    }
    
    final class DownloadStartListener implements DownloadListener{

        @Override
        public final void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
            Log.i("--78", "url:"+url);
            Log.i("--78", "userAgent:"+userAgent);
            Log.i("--78", "contentDisposition:"+contentDisposition);
            Log.i("--78", "mimetype:"+mimetype);
            Log.i("--78", "contentLength:"+contentLength);
            // Nothing is attempted without mounted external storage; code 6 goes to the handler.
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                handler.sendEmptyMessage(6);   //手机没有SD卡
            }else{
                String resId="";                            //文件存放路径的一段
                if(!TextUtils.isEmpty(url)){
                    // The value starts 6 characters after "resId", skipping "resId=", and runs to
                    // the next "&" or the end. For example, "...?resId=42&t=1" gives "42".
                    int q=url.indexOf("resId");
                    if(q>=0){
                        int p=url.indexOf("&",q);
                        if(p>=0){
                            resId=url.substring(q+6,p);
                        }else if(p==-1){
                            resId=url.substring(q+6);
                        }
                    }
                }
                String displayName="";                          //文件显示名
                if(!TextUtils.isEmpty(contentDisposition)){
                    // Skips "filename=" (9 characters) and reads up to ";" or the end, then strips
                    // quotes. For example, attachment; filename="a.pdf" gives a.pdf.
                    int q=contentDisposition.indexOf("filename");
                    if(q>=0){
                        int p=contentDisposition.indexOf(";",q);
                        if(p>=0){
                            displayName=contentDisposition.substring(q+9,p);
                        }else if(p==-1){
                            displayName=contentDisposition.substring(q+9);
                        }
                        displayName=displayName.replace("\"", "").trim();
                    }
                }
                String extension="";                         //文件后缀名
                if(!TextUtils.isEmpty(displayName)){
                    // lastIndexOf takes the last suffix, so "a.tar.gz" gives "gz". A name without
                    // a dot leaves the extension empty, and the download is refused below.
                    int p=displayName.lastIndexOf(".");
                    if(p>=0){
                        extension=displayName.substring(p+1);
                    }
                }
                String filePath=StoragePaths.fileDir+File.separator+resId+File.separator+displayName;    //文件完整路径
                // A download needs all three parts. The joined path must also resolve inside
                // fileDir, so a name containing ".." cannot place the file elsewhere.
                if(TextUtils.isEmpty(resId) || TextUtils.isEmpty(displayName) || TextUtils.isEmpty(extension)
                        || !isInsideDir(StoragePaths.fileDir, filePath)){
                    Toast.makeText(ShowHtmlWebViewActivity.this, "无法下载", Toast.LENGTH_SHORT).show();
                }else{
                    // An existing file is reused as-is, with no size or freshness check.
                    boolean exists=new File(filePath).exists();
                    if(exists){
                        openFile(filePath,extension);     //文件存在，则打开文件
                    }else{
                        //开启下载任务下载文件
                        cancelDownload();
                        // Reset after cancelDownload, which set the flag to true. Without this
                        // reset the new task's loop would stop at once.
                        downloadCancelled=false;
                        downloadTask=new DownloadTask(url, filePath,extension);
                        downloadTask.execute(new Void[0]);
                    }
                }
            }
        }
    }
    
    //判断文件路径是否位于指定目录之内
    private static boolean isInsideDir(String baseDir, String filePath) {
        try {
            // Canonical paths resolve ".." and symbolic links before comparing.
            String base=new File(baseDir).getCanonicalPath();
            String target=new File(filePath).getCanonicalPath();
            // A trailing separator keeps a sibling such as "/x/files2" from matching base
            // "/x/files". An IOException counts as outside.
            String prefix=base.endsWith(File.separator) ? base : base+File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    
    //打开文件
    private void openFile(String filePath, String extension) {
        // A null intent means the extension is unsupported. An exception from startActivity, such
        // as no app to handle it, shows the open-failed toast.
        Intent intent=FileOpener.getOpenIntent(filePath,extension);
        try {
            if(intent!=null){
                startActivity(intent);
            }else{
                Toast.makeText(ShowHtmlWebViewActivity.this, getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ShowHtmlWebViewActivity.this,getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
        }
    }
    
    //下载文件
    private boolean downloadFile(String url, String filePath, String displayName) {
        // Storage state is checked again on the worker thread because it can change after the
        // click.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            handler.sendEmptyMessage(6);   //手机没有SD卡
            return false;
        }else{
            File file=new File(filePath);
            File dirFile=file.getParentFile(); 
            // Creates the resId folder on first use.
            if(!dirFile.exists()){ 
                dirFile.mkdirs(); 
            }
            
            HttpURLConnection conn=null;
            InputStream in=null;
            FileOutputStream fos = null;
            try{  
                URL urlNet=new URL(url);  
                conn=(HttpURLConnection) urlNet.openConnection();  
                conn.setReadTimeout(30*1000);
                conn.setConnectTimeout(30*1000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.connect();  
  
                  // Returns -1 when the server sends no length. This value feeds both the space
                  // check and the percentage.
                  int fileLength=conn.getContentLength();  
                Log.d(logTag, "fileLength:"+fileLength);  
                  
                long useableSpace=CommonUtils.getSdcardAvailableSize();  //可用空间大小(MB)
                // The available size is in MB and the file size is converted from bytes. For
                // example, with 10 MB free the check trips only above 30 MB: a 41,943,040-byte
                // file is 40 MB, so code 5 is sent and the method returns false.
                if(useableSpace*3<fileLength*1.0f/1024/1024){    //可用空间的3倍小于文件大小时视为空间不足
                    Message message=new Message();
                    message.what=5;
                    handler.sendMessage(message);
                    return false;
                }else{
                    in = conn.getInputStream();
                    fos=new FileOutputStream(file); 
                    byte[] temp=new byte[4*1024]; 
                    int i=0,byteread=0;  
                    // The loop ends at end of stream or when downloadCancelled is set.
                    while((byteread=in.read(temp,0, temp.length)) !=-1 && !downloadCancelled){
                        fos.write(temp,0,byteread);
                        i+=byteread;
                          
                        Message message=new Message();
                        message.what=2;
                        Bundle bundle=new Bundle();
                        // Percentage of bytes copied so far. For example, 2048 of 8192 gives 25.
                        bundle.putInt("mainProgress", (int) ((i/(fileLength*1.0))*100));
                        bundle.putString("info", displayName);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                    fos.flush();
                    // A partial copy left by a cancel is deleted here.
                    if(file.exists()){
                        if(downloadCancelled){
                            file.delete();
                        }
                        return true;
                    }else{
                        return false;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                return false;
            }finally{
                if(conn!=null){
                    conn.disconnect();
                }
                if(fos!=null){
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Click handler for the layout's buttons. The back button repeats onKeyDown's back order,
     * while aw_ll_close finishes without asking.
     */
    public void doBtnAction(View v){
        switch(v.getId()){
        case R.id.aw_ll_back:       //返回按钮
            cancelDownload();
            if(customView==null){
                if(webView!=null && webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }else{
                chromeClient.onHideCustomView();
            }
            break;
        case R.id.iv_aw_refresh:     //刷新按钮
            if(webView!=null){
                webView.reload();
            }
            break;
        case R.id.aw_ll_close:       //关闭按钮
            finish();
            break;
        case R.id.iv_aw_close:
            // iv_aw_close asks for confirmation first. The listeners receive this activity to act
            // on the answer.
            AlertDialog exitDialog=new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage(getString(R.string.exit_webview_alarm))
                    .setPositiveButton(getString(R.string.confirm), new ShowHtmlExitClickListener(this)).setNegativeButton(getString(R.string.cancel2),
                            new ShowHtmlDismissClickListener(this)).create();
            exitDialog.show();
            break;
        default:
            break;
        }
    }
    
    public final class CustomChromeClient extends WebChromeClient{
        @Override
        public final void onHideCustomView() {
            // Reverses onShowCustomView: the full-screen view is removed, the WebView goes back
            // into its container, and the page is told through the stored callback.
            if(customView!=null){
                rootLayout.removeView(customView); 
                customView=null; 
                webContainer.addView(webView); 
                customViewCallback.onCustomViewHidden(); 
            }
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is visible only between 1 and 99 and is hidden at 0 and at 100.
            if(newProgress>0 && newProgress<100){
                progressBar.setVisibility(View.VISIBLE);  
                progressBar.setProgress(newProgress); 
            }else{
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            ShowHtmlWebViewActivity.this.setTitle(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public final void onShowCustomView(View view, CustomViewCallback callback) {
            // While a full-screen view is showing, a second request is declined at once through
            // its own callback.
            if(customView!=null){ 
                callback.onCustomViewHidden(); 
            }else{        
                // The WebView is taken out of its container so the full-screen view can take its
                // place in rootLayout.
                webContainer.removeView(webView); 
                rootLayout.addView(view); 
                customView=view; 
                customViewCallback=callback; 
            } 
        }

        @Override
        public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.i("--78", "执行onShowFileChooser");
            // The callback is kept until onActivityResult delivers the chosen file.
            uploadMessageAboveL=filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // Returning true tells the WebView that the chooser is handled here.
            startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_RESULT_CODE);
            return true;
        }
        
    }

    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {  
        // Only results for the chooser's request code are handled here.
        if(requestCode==FILE_CHOOSER_RESULT_CODE){   
            if (uploadMessage != null) { 
                // A cancel or missing data yields null. The callback must still receive a value,
                // otherwise the WebView will not offer another chooser.
                Uri result = intent == null || resultCode != RESULT_OK ? null  
                        : intent.getData();  
                if(result!=null){
                    String path=CommonUtils.getFilePathFromUri(this,result);
                    // The picked content Uri is turned into a file path and passed back as a file
                    // Uri.
                    Uri uri = Uri.fromFile(new File(path));
                    uploadMessage.onReceiveValue(uri);  
                }else{
                    uploadMessage.onReceiveValue(null);
                }
            }   
            if(uploadMessageAboveL != null){
                Uri result = intent == null || resultCode != RESULT_OK ? null  
                        : intent.getData();  
                if(result!=null){
                    String path=CommonUtils.getFilePathFromUri(this,result);
                    Uri uri = Uri.fromFile(new File(path));
                    uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                }else{
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }
            // Both callbacks are cleared so a later result cannot answer an old request.
            uploadMessage = null;  
            uploadMessageAboveL=null;
        }   
    }  
    
    private ValueCallback uploadMessage;
    private ValueCallback uploadMessageAboveL;
    private final static int FILE_CHOOSER_RESULT_CODE=1;
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("--78", "执行onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_show_html);
        Intent intent=this.getIntent();
        String url="";
        String nowUrl="";
        url=intent.getStringExtra("url");
        // With isLocal the extra is a file path, and it is loaded through the file scheme.
        if(intent.getBooleanExtra("isLocal", false)){
            url="file://"+url;
        }
        // After recreation the last saved page is reloaded instead of the starting URL.
        if(savedInstanceState!=null){
            nowUrl=savedInstanceState.getString("nowUrl");
        }else{
            nowUrl=url;
        }
        rootLayout=(RelativeLayout) this.findViewById(R.id.aw_root);
        webContainer=(LinearLayout) this.findViewById(R.id.wv_aw_ll);
        webView=(WebViewNoZoomControls) this.findViewById(R.id.wv_aw_webview);
        progressBar=(ProgressBar) findViewById(R.id.pb_aw_progressBar);
        webSettings=webView.getSettings();  
        webSettings.setJavaScriptEnabled(true);        //设置WebView是否允许执行JavaScript脚本
        // Exposes this activity's methods to page scripts under the name myjsAndroid.
        this.webView.addJavascriptInterface(this, "myjsAndroid");     //加入接口便于js调用本地方法
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);         //设置是否支持flash插件
        webSettings.setAllowFileAccess(true);                               //设置是否允许WebView使用File协议
        webSettings.setBuiltInZoomControls(true);                        //加载内置缩放
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        chromeClient=new CustomChromeClient();
        webView.setWebViewClient(new ShowHtmlWebViewClient(this));
        webView.setWebChromeClient(chromeClient);
        // File links the page offers are routed to DownloadStartListener instead of being loaded.
        webView.setDownloadListener(new DownloadStartListener());
        webView.loadUrl(nowUrl);
    }
    
    @Override
    protected void onStop() {
        Log.i("--78", "执行onStop");
        if(webView!=null){
            webView.freeMemory();
        }
        super.onStop();
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("--78", "执行onSaveInstanceState");
        // Saves currentUrl so onCreate can reload that page after recreation.
        outState.putString("nowUrl", currentUrl);
        // A running download is stopped here because the activity may be destroyed after saving.
        cancelDownload();
        super.onSaveInstanceState(outState);
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i("--78", "执行onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    };
    
    @Override
    protected void onResume() {
        Log.i("--78", "执行onResume");
        super.onResume();
    };

    @Override
    public void onDestroy(){
        Log.i("--78", "执行onDestroy");
        // The download is stopped before the WebView is torn down.
        cancelDownload();
        if(webView!=null){
            webView.clearCache(true);    //清除网页缓存
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    //监听硬件keyCode事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true when the back key is used up by going back or by leaving full-screen.
        // Otherwise the default handling applies, which closes the activity.
        boolean isReturn=true;
        if(keyCode==KeyEvent.KEYCODE_BACK){
            cancelDownload();
            if(customView==null){
                if(webView!=null && webView.canGoBack()){
                    webView.goBack();
                }else{
                    isReturn=super.onKeyDown(keyCode, event);
                }
            }else{
                chromeClient.onHideCustomView();
            }
        }else{
            isReturn=super.onKeyDown(keyCode, event);
        }
        return isReturn;
    }
}
