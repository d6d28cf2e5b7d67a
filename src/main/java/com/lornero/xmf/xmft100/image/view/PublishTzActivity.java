/*
 * Screen for composing a notice with a title, a body, up to six images and a set of target
 * classes, and for handing it to a background upload. Images live in the static selectedImages
 * list, which the grid adapter, the popup listeners, the submit thread and the zoom screen all
 * read. That list is saved to shared preferences as JSON in onPause and onSaveInstanceState, read
 * back in onCreate and onNewIntent, and merged with any image_list extra. New images come from the
 * camera (openCamera, then onActivityResult) or from the album screens reached through the bottom
 * popup. Classes are picked in a dialog whose listeners write selectedClasses, and the upload
 * thread reports back through the handler.
 */
package com.lornero.xmf.xmft100.image.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.bjq.adapter.ImageGridAdapter3;
import com.lornero.xmf.xmft100.bjq.model.ImageItem;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.StoragePaths;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.ui.adapter.RecordChoiceAdapter2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublishTzActivity extends Activity {
    static final String TAG = "xmft100-" + PublishTzActivity.class.getSimpleName();// log tag
    /**
     * Being static, this list can be reached by the listeners and other screens without an
     * instance. loadTempImages may replace it with a freshly parsed list, so no reference to the
     * old list should be kept.
     */
    public static List selectedImages = new ArrayList();// 选择的图片的临时列表
    /**
     * Stored in the instance state under "path", so a capture result can still be matched if the
     * activity is recreated while the camera is open.
     */
    private String imagePath = ""; // 照相保存照片地址
    final Handler handler = new PublishTzHandler(this);// 主线程Handler,用于异步线程通信
    GridView imageGridView;// gridview
    private ImageGridAdapter3 imageAdapter;// 适配器
    /**
     * Null until the first tap on the add cell, which creates it; later taps reuse it.
     */
    PublishTzPopupWindow popupWindow; // 自定义弹出框对象
    private LinearLayout publishLayout;// 发布按钮布局
    ProgressDialog progressDialog;
    EditText contentEdit;
    EditText titleEdit;
    /**
     * Copy of the session's chapters; these are the choices listed in the dialog.
     */
    private List allClasses;
    /**
     * Its label is read by ClassChoiceAllListener as the choose-all toggle state.
     */
    Button chooseAllButton;
    Dialog classDialog;
    RecordChoiceAdapter2 classAdapter;
    /**
     * Classes the notice goes to. It starts with the session's current class, is replaced in full
     * by the dialog's OK button, and is read by the submit thread.
     */
    List selectedClasses;
    private TextView selectedClassesText;

    private ClassInfo currentClass;

    // 保存临时图片.
    private void saveTempImages() {
        // Same preferences file and key that PublishTzSubmitListener clears when a notice is
        // submitted.
        SharedPreferences appSettings = getSharedPreferences("myApp", Context.MODE_PRIVATE);
        String imgusePath = JSON.toJSONString(selectedImages);
        appSettings.edit().putString("pref_temp_images", imgusePath).commit();
    }

    // 加载临时图片.
    private void loadTempImages() {
        SharedPreferences appSettings = getSharedPreferences("myApp", Context.MODE_PRIVATE);
        String imgusePath = appSettings.getString("pref_temp_images", null);
        // A missing or empty entry leaves the current list untouched; otherwise the static list is
        // replaced by the parsed one.
        if (!TextUtils.isEmpty(imgusePath)) {
            selectedImages = JSON.parseArray(imgusePath, ImageItem.class);
        }
    }

    final void refreshSelectedClasses() {
        // With no classes chosen, a placeholder string is shown instead of a blank line.
        if (selectedClasses == null || selectedClasses.size() == 0) {
            selectedClassesText.setText(this.getString(R.string.have_not_choose_class));
            return;
        }
        Iterator iterator = selectedClasses.iterator();
        String names = "";
        while (iterator.hasNext()) {
            // Each name gets a trailing space, so classes A and B display as "A B ".
            names = names + ((ClassInfo) iterator.next()).getClassName() + " ";
        }
        selectedClassesText.setText(names);
    }

    /**
     * 点击拍照选项，进行调用系统摄像头功能
     */
    public final void openCamera() {
        // "mounted" is the storage state for writable external media. In any other state a long
        // toast (duration 1) reports the missing card and no camera is started.
        if (Environment.getExternalStorageState().equals("mounted")) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The millisecond timestamp gives each capture its own file name in the temporary
            // image folder.
            File file = new File(StoragePaths.imgTmpDir + "/", String.valueOf(System.currentTimeMillis()) + ".jpg");
            // For a new name the parent folders are created; a leftover file with the same name is
            // deleted so the camera writes a fresh one.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            } else if (file.exists()) {
                file.delete();
            }
            imagePath = file.getPath();
            // "output" tells the camera app where to write the full-size image. Request code 0 is
            // the value onActivityResult matches.
            intent.putExtra("output", Uri.fromFile(file));
            startActivityForResult(intent, 0);
            return;
        }
        Toast.makeText(this, getString(R.string.no_sdcard), 1).show();
    }

    /**
     * 设置弹出添加添加图片的对话框背景颜色
     */
    public final void setBackgroundAlpha(float alpha) {
        // Flag 2 is FLAG_DIM_BEHIND. An alpha of 0.5 dims the screen while the popup is open, and
        // 1 restores it.
        getWindow().addFlags(2);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * 自定义弹出框类
     */
    public final class PublishTzPopupWindow extends PopupWindow {

        /**
         * Constructing the popup also shows it at the bottom of the parent view. Later showings
         * call showAtLocation on the saved instance instead.
         */
        public PublishTzPopupWindow(Context contxt, View parent) {
            View view = View.inflate(contxt, R.layout.item_popupwindow2, null);
            view.startAnimation(AnimationUtils.loadAnimation(contxt, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(contxt, R.anim.push_bottom_in_2));
            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that, with focus and outside touch enabled, a tap
            // outside or the back key can close the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new PublishTzPopupCameraListener(this, PublishTzActivity.this));
            bt2.setOnClickListener(new PublishTzPopupAlbumListener(this, PublishTzActivity.this));
            bt3.setOnClickListener(new PublishTzPopupCancelListener(this, PublishTzActivity.this));
            // Every dismissal, whether by button or by an outside tap, goes through this listener
            // and restores the window alpha.
            setOnDismissListener(new PopupDismissListener());
        }
    }

    /**
     * 监听popWindow取消事件.
     */
    final class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public final void onDismiss() {
            // Undoes the 0.5 dimming applied when the popup opened.
            setBackgroundAlpha(1f);
        }
    }

    /**
     * 拍照后执行
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("--89--", "执行onActivityResult,path=" + imagePath+",resultCode="+resultCode);
        switch (requestCode) {
            case 0:
                // Only request 0 from openCamera is handled. The photo is added only when fewer
                // than 6 images are held, the camera returned RESULT_OK and a target path exists;
                // with 6 images already, the shot is dropped.
                if (selectedImages.size() < 6 && resultCode == RESULT_OK && !TextUtils.isEmpty(imagePath)) {
                    ImageItem takePhotoImageItem = new ImageItem();
                    takePhotoImageItem.imagePath = imagePath;
                    selectedImages.add(takePhotoImageItem);
                    Log.i("--89--", "执行onActivityResult,mDataList.size()=" + selectedImages.size());
                    // onResume, which follows this callback, refreshes the adapter again from the
                    // same list.
                    imageAdapter.setData(selectedImages);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击按钮事件
     */
    public void doBtnAction(View view) {
        switch (view.getId()) {
            case R.id.ap_ll_back:
                onBackPressed();
                break;
            case R.id.ll_choose_classes:
                // The adapter is reloaded with all classes and the current choice before the
                // dialog opens, so checks left over from a cancelled dialog are reset.
                classAdapter.updateData(allClasses, selectedClasses);
                if (chooseAllButton != null) {
                    // The label comes from the counts: 5 chosen of 5 shows no_choose_all, and 3 of
                    // 5 shows choose_all.
                    if (allClasses.size() == selectedClasses.size())
                        chooseAllButton.setText(getResources().getText(R.string.no_choose_all));
                    else {
                        chooseAllButton.setText(getResources().getText(R.string.choose_all));
                    }
                }
                classDialog.show();
            default:
                break;
        }
    }

    /**
     * 初始化资源
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("--89--", "执行onCreate");
        super.onCreate(savedInstanceState);
        CommonUtils.changeAppLanguage(this);
        setContentView(R.layout.act_publish_tz);
        // 初始化变量
        if (savedInstanceState != null) {
            // The session saved by onSaveInstanceState is copied back into the AppSession
            // singleton, which the class lists below read from.
            AppSession appSession = (AppSession) savedInstanceState.getSerializable("UserInfo");
            if (appSession != null) {
                AppSession.getInstance().copyFrom(appSession);
            }
        }
        // 从缓存中加载照片地址
        if (savedInstanceState != null) {
            // Restores the pending camera path, so a result arriving after recreation still finds
            // its file.
            imagePath = savedInstanceState.getString("path", "");
        }
        //尝试从缓存中加载之前添加的图片数据
        loadTempImages();
        //获取传递过来的照片列表数据
        List temp = (List) getIntent().getSerializableExtra("image_list");
        //添加数据到主界面gridview数据源中
        if (temp != null) {
            // Images from the incoming intent are appended after any saved draft images.
            selectedImages.addAll(temp);
        }
        allClasses = new ArrayList();
        allClasses.addAll(AppSession.getInstance().getChapters());
        selectedClasses = new ArrayList();
        // The session's current class, when set, is preselected.
        currentClass = AppSession.getInstance().getCurrentClass();
        if (currentClass != null) {
            selectedClasses.add(currentClass);
        }
        //找到gridview组件，并设置点击事件监听器
        imageGridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector hides the press highlight on grid cells.
        imageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new ImageGridAdapter3(this, selectedImages);
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setOnItemClickListener(new PublishTzGridClickListener(this));

        contentEdit = ((EditText) findViewById(R.id.et_content));
        titleEdit = ((EditText) findViewById(R.id.et_title));
        selectedClassesText = ((TextView) findViewById(R.id.tv_now_choosed_classes));
        // Called as soon as the text view is found, so the preselected class shows at once.
        refreshSelectedClasses();

        publishLayout = ((LinearLayout) findViewById(R.id.ap_ll_publish));
        //设置发布按钮的点击事件监听器
        publishLayout.setOnClickListener(new PublishTzSubmitListener(this));


        // The class dialog is built once here and reused on every tap of the choose-classes row.
        View classChoiceView = LayoutInflater.from(this).inflate(R.layout.view_dialog_tz_class_choice, null);
        ListView vdrsListView = (ListView) classChoiceView.findViewById(R.id.lv_vdrc_class);
        Button ok = (Button) classChoiceView.findViewById(R.id.btn_vdrc_ok);
        Button cancel = (Button) classChoiceView.findViewById(R.id.btn_vdrc_cancel);
        chooseAllButton = ((Button) classChoiceView.findViewById(R.id.btn_vdrc_choose_all));
        classAdapter = new RecordChoiceAdapter2(this, this.allClasses, this.selectedClasses);
        vdrsListView.setAdapter(classAdapter);
        // Mode 2 is multiple choice, so several classes can be checked at once.
        vdrsListView.setChoiceMode(2);
        vdrsListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        vdrsListView.setOnItemClickListener(new ClassChoiceItemClickListener(this));
        ok.setOnClickListener(new ClassChoiceOkListener(this));
        cancel.setOnClickListener(new ClassChoiceCancelListener(this));
        chooseAllButton.setOnClickListener(new ClassChoiceAllListener(this));
        classDialog = new Dialog(this, R.style.dialog);
        classDialog.setContentView(classChoiceView);

        Window window = this.classDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 80% of the short screen side and height is 50% of the long side; for example,
        // 1080 by 1920 gives 864 by 960.
        params.width = ((int) (MyApplication.screenShortSide * 0.8D));
        params.height = ((int) (MyApplication.screenLongSide * 0.5D));
        window.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDestroy() {
        Log.i("--89--", "执行onDestroy");
        // An open popup is closed before the activity goes, so its window is not left attached to
        // a destroyed activity.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 当Activity的启动模式为singleTask或者singleTop时起作用
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("--89--", "执行onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        //获取传递过来的照片列表数据
        selectedImages.clear();
        loadTempImages();
        List temp = (List) getIntent().getSerializableExtra("image_list");
        //添加数据到主界面gridview数据源中
        if (temp != null) {
            selectedImages.addAll(temp);
        }
        Log.i("--89--", "执行mDataList.size()=" + selectedImages.size());
    }

    @Override
    protected void onPause() {
        Log.i("--89--", "执行onPause");
        // Saving on every pause keeps the draft images when the user leaves for the camera, the
        // album or another app.
        super.onPause();
        //保存临时图片.
        saveTempImages();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Log.i("--89--", "执行onResume");
        super.onResume();
        Log.i("--89--", "执行onResume,mDataList.size()=" + selectedImages.size());
        // Refreshes the grid from the shared list, showing any changes made to it while this
        // screen was hidden.
        imageAdapter.setData(selectedImages);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i("--89--", "执行onSaveInstanceState");
        // The camera path and the session are saved here, and onCreate restores both after
        // recreation.
        outState.putString("path", imagePath);
        outState.putSerializable("UserInfo", AppSession.getInstance());
        super.onSaveInstanceState(outState);
        //保存临时图片.
        saveTempImages();
    }
}
