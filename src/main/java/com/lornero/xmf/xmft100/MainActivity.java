/*
 * Runs the main screen, built from the shared AppSession state. onCreate copies the session's
 * chapter list and current class into fields, labels the header and builds a class-choice dialog.
 * switchClass writes a new choice back to both the session and the class database. Tile clicks go
 * through doBtnAction to other screens, the chat list, a notice web page or the camera. The camera
 * photo path lives in a field that must survive recreation, so onSaveInstanceState stores it with
 * the whole session, and onCreate restores both before anything reads them. Push handling, unread
 * counts and start-up work are handed to helper objects built with this activity.
 */
package com.lornero.xmf.xmft100;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.readystatesoftware.viewbadger.BadgeView;
import com.lornero.xmf.xmft100.bjq.model.ImageItem;
import com.lornero.xmf.xmft100.image.view.PublishActivity;
import com.lornero.xmf.xmft100.chat.LoadingDialog;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.StoragePaths;
import com.lornero.xmf.xmft100.bk.view.BKActivity;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.ValueHolder;
import com.lornero.xmf.xmft100.friendcircle.view.FriendCircleActivity;
import com.lornero.xmf.xmft100.ui.BjglActivity;
import com.lornero.xmf.xmft100.ui.DaoYuanActivity;
import com.lornero.xmf.xmft100.ui.HomeActivity;
import com.lornero.xmf.xmft100.ui.VideoPlayerActivity;
import com.lornero.xmf.xmft100.ui.adapter.ClassChoiceAdapter;
import com.lornero.xmf.xmft100.ui.settings.SettingsPrefActivity;
import com.lornero.xmf.xmft100.ui.webview.TZWebViewActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {

    static final String TAG = "xmft100-" + MainActivity.class.getSimpleName();

    /**
     * Shared by every caller, with both memory and disk caching switched on; connectRongIM passes
     * it when loading the portrait image.
     */
    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

    /**
     * Holds ClassInfo items copied from the session's chapters, so the adapter and dialog work on
     * this activity's own list rather than the session's.
     */
    List classList;


    Dialog classDialog;
    TextView classNameView;
    ClassInfo currentClassInfo;

    LoadingDialog loadingDialog;
    LinearLayout chatLayout;
    BadgeView chatBadge;

    LinearLayout noticeLayout;
    BadgeView noticeBadge;

    ImageView headImageView;
    private String token;
    private ClassChoiceAdapter classListAdapter;
    private Dialog tipDialog;
    private TextView schoolNameView;
    LinearLayout cameraLayout;
    private List imageList;
    /**
     * Its value is the video path that playCameraVideo hands to the player; null means no camera
     * has been chosen.
     */
    ValueHolder cameraInfo;

    /**
     * Drives refreshNoticeBadge; nothing in this class besides its initial value sets it.
     */
    int unreadCount=0;
    /**
     * Only the value 1 makes refreshCameraLayout show the camera tile; onCreate resets it to 0,
     * which hides it.
     */
    int cameraState=0;

    /**
     * Kept as a field because the camera result arrives in onActivityResult, possibly after this
     * activity was recreated; it is saved under "path" and read back in onCreate.
     */
    private String photoPath="";

    /**
     * Handles the button inside a class row. It only closes the dialog and opens the class
     * management screen with the chosen class as the "classInfo" extra. It does not change the
     * current class the way switchClass does.
     */
    private final class ClassSelectListener implements ClassChoiceAdapter.ButtonClickListener {

        @Override
        public final void onButtonClick(ClassInfo classInfo) {

            classDialog.dismiss();
            Intent intent = new Intent(MainActivity.this, BjglActivity.class);
            intent.putExtra("classInfo", classInfo);
            startActivity(intent);
        }
    }

    Handler handler = new MainActivityHandler(this);

    /**
     * Despite the names, this loads the image at the session's portrait URL, stored in token. It
     * skips the load when the URL is empty or the image loader has not been initialised. It is
     * called from both onCreate and onResume, so the load repeats on every resume.
     */
    private synchronized void connectRongIM() {
        token = AppSession.getInstance().getPortraitUrl();
        if (!TextUtils.isEmpty(token) &&
                ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().loadImage(token, displayOptions, new AvatarLoadCallback(this));
        }
    }

    public RongIM.OnReceiveUnreadCountChangedListener unreadCountListener = new UnreadCountListener(this);


    /**
     * For the pseudo-class with id "0", the current class's school name is shown first and then
     * replaced by the first chapter's school name when the list has items. Any other class shows
     * its own school name. Does nothing before schoolNameView is bound in onCreate.
     */
    final void refreshClassName() {
        if (schoolNameView != null) {
            List list = AppSession.getInstance().getChapters();
            if (currentClassInfo.getClassId().equals("0")) {
                schoolNameView.setText(currentClassInfo.getSchoolName());
                if (list != null && list.size() != 0) {
                    ClassInfo classInfo = (ClassInfo) list.get(0);
                    schoolNameView.setText(classInfo.getSchoolName());
                }
            } else {
                schoolNameView.setText(currentClassInfo.getSchoolName());
            }
        }
    }


    final void openNoticeWebPage() {

        // Only language value 1 maps to "zh"; any other value, for example 2, falls back to "en".
        String lang = (MyApplication.language == 1 ? "zh" : "en");
        String url= MyApplication.getServerUrl() + "/n_cloudmate/yjteachernotification?tokenId=" + AppSession.getInstance().getTokenId() + "&lang=" + lang;

        Intent intent = new Intent();
        intent.setClass(MainActivity.this, TZWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // Marks the chosen class as current, stores the selection state of both classes and refreshes the screen
    void switchClass(ClassInfo classInfo) {
        // Picking the class that is already current just closes the dialog, with no database
        // write.
        if (TextUtils.equals(classInfo.getClassId(), currentClassInfo.getClassId())) {
            classDialog.dismiss();
        } else {
            ClassInfo previous = AppSession.getInstance().getCurrentClass();
            // Only real classes are persisted: the id "0" entry is never written to the database,
            // so clearing the old default skips it.
            if (previous != null && !"0".equals(previous.getClassId())) {
                previous.setDefault(false);
                MyApplication.getDbHelper().updateClass(previous.toContentValues(), previous.getUserId(), previous.getClassId());
            }
            AppSession.getInstance().setCurrentClass(classInfo);
            if (classInfo != null && !"0".equals(classInfo.getClassId())) {
                classInfo.setDefault(true);
                MyApplication.getDbHelper().updateClass(classInfo.toContentValues(), classInfo.getUserId(), classInfo.getClassId());
            }
            currentClassInfo = classInfo;
            // The session stores null rather than the "0" pseudo-class, which is why onCreate
            // falls back to searching the list for id "0" when the session has no current class.
            if (currentClassInfo.getClassId().equals("0")) {
                AppSession.getInstance().setCurrentClass(null);
            } else {
                AppSession.getInstance().setCurrentClass(currentClassInfo);
            }
            // Message 0 is posted to the handler so the screen refresh happens after this click
            // handler returns.
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
            classDialog.dismiss();
        }
    }

    void refreshNoticeBadge() {
        // The badge is created lazily on the first call and attached to the notice tile, so later
        // calls reuse the same badge.
        if (noticeBadge == null) {
            noticeBadge = new BadgeView(this, noticeLayout);
            noticeBadge.c();
        }
        // A count of 0 clears the text. Counts 1 to 99 show the number, for example 42 shows "42".
        // Anything from 100 upward, and also any negative value, falls through to "99+".
        if (unreadCount == 0) {
            noticeBadge.setText("");
            noticeBadge.b();
        } else if (unreadCount > 0 && unreadCount < 100) {
            noticeBadge.setText("" + unreadCount);
            noticeBadge.a();
        } else {
            noticeBadge.setText("99+");
            noticeBadge.a();
        }
    }

    void playCameraVideo() {
        // Two checks come before playback: a missing camera and an empty path each show a toast
        // and start nothing.
        if (cameraInfo == null) {
            Toast.makeText(this, "请先选择摄像机", 0).show();
        } else {
            String path = cameraInfo.getValue();
            Log.i("--00009", path);
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(this, "摄像机地址错误", 0).show();
            } else {
                Intent intent = new Intent(this, VideoPlayerActivity.class);
                intent.putExtra("path", path);
                startActivity(intent);
            }
        }
    }

    void refreshCameraLayout() {
        if (cameraLayout != null) {
            if (cameraState == 1) {
                cameraLayout.setVisibility(View.VISIBLE);
            } else {
                cameraLayout.setVisibility(View.GONE);
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("--89--", "执行onActivityResult,path=" + this.photoPath + ",resultCode=" + resultCode);
        switch (requestCode) {
            case 0:
                // Request code 0 is the one the camera tile uses. A cancelled capture, or a path
                // lost before the result arrived, leaves nothing to publish.
                if ((resultCode == Activity.RESULT_OK) && (!TextUtils.isEmpty(this.photoPath))) {
                    // Both the stored temporary image list and the static selection are cleared,
                    // so the publish screen starts with only this new photo and no earlier picks.
                    getSharedPreferences("myApp", 0).edit().remove("pref_temp_images").commit();

                    PublishActivity.selectedImages.clear();

                    ArrayList al = new ArrayList();
                    ImageItem item = new ImageItem();
                    item.imagePath = this.photoPath;
                    al.add(item);

                    Intent intent = new Intent(MainActivity.this, PublishActivity.class);
                    intent.putExtra("image_list", al);
                    intent.setFlags(67108864);
                    startActivity(intent);
                }
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        CommonUtils.changeAppLanguage(this);

        // The session is restored before setContentView and before any field reads it. After
        // process recreation the singleton would otherwise be empty, and the class and chapter
        // lookups below would find nothing.
        if (savedInstanceState != null) {
            AppSession session = (AppSession) savedInstanceState.getSerializable("UserInfo");
            if (session != null)
                AppSession.getInstance().copyFrom(session);
        }


        setContentView(R.layout.activity_main);


        if (savedInstanceState != null) {
            this.photoPath = savedInstanceState.getString("path", "");
        }
        this.token = AppSession.getInstance().getPortraitUrl();

        this.classList = new ArrayList();
        this.classList.addAll(AppSession.getInstance().getChapters());
        // Fallback order for the current class: the session's current class, then the list entry
        // with id "0", then the first entry. With an empty list it stays null.
        this.currentClassInfo = AppSession.getInstance().getCurrentClass();
        if (this.currentClassInfo == null) {
            Log.i(TAG, "currentClassInfo == null");
            for (Object item : this.classList) {
                ClassInfo info = (ClassInfo) item;
                if ("0".equals(info.getClassId())) {
                    this.currentClassInfo = info;
                    break;
                }
            }
            if (this.currentClassInfo == null && !this.classList.isEmpty()) {
                this.currentClassInfo = (ClassInfo) this.classList.get(0);
            }
        }
        this.cameraState = 0;
        this.imageList = new ArrayList();

        // Initialised here with the default configuration only when no one has done so yet,
        // because connectRongIM checks isInited and would otherwise skip the avatar load.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }


        this.loadingDialog = new LoadingDialog(this);
        this.classNameView = ((TextView) findViewById(R.id.am_tv_class_name));
        this.classNameView.setText(this.currentClassInfo.getClassName());
        this.chatLayout = ((LinearLayout) findViewById(R.id.am_ll_jxlx_ll));
        this.noticeLayout = ((LinearLayout) findViewById(R.id.am_ll_tz_ll));
        this.headImageView = ((ImageView) findViewById(R.id.am_iv_head));
        this.schoolNameView = ((TextView) findViewById(R.id.am_tv_school_name));
        refreshClassName();

        connectRongIM();
        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_class_choice, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_vdcc_class);
        this.classListAdapter = new ClassChoiceAdapter(this, this.classList, new ClassSelectListener(), this.currentClassInfo);

        listView.setAdapter(this.classListAdapter);
        listView.setOnItemClickListener(new ClassItemClickListener(this));

        this.classDialog = new Dialog(this, R.style.dialog);
        this.classDialog.setContentView(view);

        Window window = this.classDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is sized from the screen sides: 80% of the short side by 60% of the long
        // side. For example, a 1080 by 1920 screen gives 864 by 1152.
        params.width = ((int)(MyApplication.screenShortSide * 0.8D));
        params.height = ((int)(MyApplication.screenLongSide * 0.6D));
        window.setGravity(17);


        String conversationType = null;



        // A push launch needs both extras. The URI's first path segment decides whether it points
        // at a conversation or at another target.
        if ((getIntent() != null) && (getIntent().hasExtra("PUSH_TOKEN")) && (getIntent().hasExtra("PUSH_INTENT")))
        {
            Uri uri = (Uri)getIntent().getParcelableExtra("PUSH_INTENT");
            final String pushToken = getIntent().getStringExtra("PUSH_TOKEN").toString();
            String pathSegment;
            String targetId;

            if (((String)uri.getPathSegments().get(0)).equals("conversation"))
            {
                pathSegment = (String)uri.getPathSegments().get(0);
                // The last segment is upper-cased with Locale.US so it matches the enum constant
                // names whatever the device locale. For example, "group" becomes GROUP; a segment
                // that matches no constant makes valueOf throw.
                conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US)).toString();
                targetId = uri.getQueryParameter("targetId").toString();
            }
            else
            {
                // For non-conversation pushes, conversationType stays null and there is no target
                // id; only the last segment is passed on.
                pathSegment = uri.getLastPathSegment();
                targetId = null;
            }


            // The loading dialog goes up before connect is called. It is dismissed here only when
            // connect throws synchronously; otherwise closing it is left to ChatConnectCallback.
            this.loadingDialog.showMessage(getString(R.string.connecting));
            this.loadingDialog.show();
            try
            {
                RongIM.connect(pushToken, new ChatConnectCallback(this, pathSegment, conversationType, targetId));
            }
            catch (Exception exp)
            {
                this.loadingDialog.dismiss();
                exp.printStackTrace();
            }



        }

        Conversation.ConversationType[] allypes = new Conversation.ConversationType[] { Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.APP_PUBLIC_SERVICE, Conversation.ConversationType.PUBLIC_SERVICE };

        // The two pieces of start-up work run 500 ms and 1000 ms after onCreate returns, in that
        // order, on the main thread's looper.
        new Handler().postDelayed(new UnreadListenerRegistrar(this, allypes), 500L);

        new Handler().postDelayed(new StartupDialogTask(this), 1000L);
    }

    public void doBtnAction(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.am_iv_head:
                intent = new Intent(MainActivity.this, SettingsPrefActivity.class);
                startActivity(intent);
                break;
            case R.id.am_ll_bjq_ll:
                intent = new Intent(MainActivity.this, FriendCircleActivity.class);
                startActivity(intent);
                break;
            case R.id.am_ll_bk_ll:
                intent = new Intent(MainActivity.this, BKActivity.class);
                startActivity(intent);
                break;
            case R.id.am_ll_class_name:
                this.classListAdapter.updateItems(this.classList, this.currentClassInfo);
                this.classDialog.show();
                break;
            case R.id.am_ll_dyjl_ll:
                startActivity(new Intent(MainActivity.this, DaoYuanActivity.class));
                break;
            case R.id.am_ll_jxlx_ll:
                RongIM.getInstance().startConversationList(MainActivity.this);
                break;
            case R.id.am_ll_jxrw_ll:
                startActivity(new Intent(MainActivity.this, HomeActivity.class));
                break;
            case R.id.am_ll_ssp_ll:

                // A photo can be taken only when external storage reports "mounted"; otherwise the
                // no-sdcard toast is shown.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // The file is named after the current time in milliseconds, so each capture
                    // gets a new name in the temporary image folder.
                    File file = new File(StoragePaths.imgTmpDir + "/",
                            String.valueOf(System.currentTimeMillis()) + ".jpg");
                    // Creates the parent folder when the file is absent; a leftover file with the
                    // same name is deleted instead.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                    } else if (file.exists()) {
                        file.delete();
                    }
                    // The path is recorded before launching, because the camera writes to the
                    // "output" URI and onActivityResult only has this field to find the photo.
                    MainActivity.this.photoPath = file.getPath();
                    intent.putExtra("output", Uri.fromFile(file));
                    startActivityForResult(intent, 0);
                    break;
                }
                Toast.makeText(MainActivity.this, getString(R.string.no_sdcard),
                        1).show();

                break;
            case R.id.am_ll_tz_ll:
                // Without a network the notice tile only shows a toast. With a token id it opens
                // the notice page straight away; without one it starts MainRefreshTask on a
                // background thread instead.
                if (!CommonUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, getString(R.string.network_error), 0).show();
                    break;
                }
                if (!CommonUtils.isEmpty(AppSession.getInstance().getTokenId())) {
                    openNoticeWebPage();
                    break;
                }
                new Thread(new MainRefreshTask(this)).start();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed so they are not left attached to a destroyed window.
        if (this.classDialog != null) {
            this.classDialog.dismiss();
        }
        if (this.tipDialog != null) {
            this.tipDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean deal = true;
        // Back does not finish this activity: it launches the home screen and returns true, so the
        // activity stays in its task. Every other key goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(268435456);
            intent.addCategory("android.intent.category.HOME");
            startActivity(intent);
        } else {
            deal = super.onKeyDown(keyCode, event);
        }
        return deal;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Unread counts are fetched on a new background thread each time the screen returns to the
        // foreground.
        new Thread(new UnreadCountFetcher(this)).start();


        connectRongIM();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("path", this.photoPath);
        // The whole AppSession singleton is stored as a Serializable under "UserInfo"; onCreate
        // reads it back and copies it into the live instance.
        outState.putSerializable("UserInfo", AppSession.getInstance());
        super.onSaveInstanceState(outState);
    }


}
