/*
 * Image viewer for a message's images that can also send reminders to chosen students about the
 * image on screen. onCreate reads three parallel lists from the intent: image URLs, image numbers
 * and image records. All three are indexed by the same page position. It then builds the pager,
 * narrows the session's students to the current class and prepares a selection dialog whose
 * buttons and rows are handled by small listener classes. Tapping the remind layout opens that
 * dialog, seeded from the current image's stored names. Confirming runs AddImageUserTask on a new
 * thread, and the result returns as message codes to FcMessageHandler on the UI thread.
 */
package com.lornero.xmf.xmft100.photoview;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.Metric;
import com.lornero.xmf.xmft100.model.StudentInfo;
import com.lornero.xmf.xmft100.ui.adapter.CheckedStudentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerFCActivity extends Activity {

    /** 当前图片下标 */
    int currentPosition;
    /** 图片提醒按钮布局 */
    private LinearLayout remindLayout;

    /** 当前图片是否可以提醒 */
    private Boolean canRemind;

    /** 图片url list */
    private List imageList;
    /** 图片num list */
    List imageNumList;
    /** 全部学生 */
    private List stuList;
    /** 当前班级可选人员 */
    private List selectedList;
    /** 全选按钮 */
    Button chooseAllButton;
    /** 人员选择dialog */
    Dialog dialog;
    /** 人员选择list适配器 */
    CheckedStudentAdapter choiceAdapter;

    /** 点评本图片提醒,当前班级Id */
    private String classId;

    /** 当前图片编号 */
    String currentImageNum;

    /** 消息Id */
    String messageId;

    /** 处理中进度框 */
    ProgressDialog progressDialog;

    /** 点评图片 List */
    List fcImageList;

    /** 当前点评图片 */
    Metric fcImageInfo;

    private PhotoViewPagerAdapter adapter;

    /**
     * 按钮事件
     *
     * @param view v
     */
    public void doBtnAction(View view) {
        List<String> items;
        String tempName;
        switch (view.getId()) {
            case R.id.ll_remind:
                // 弹窗选择提醒人员
                items = new ArrayList<>();

                // The record stores its reminded names as one comma-separated string, the same
                // format RemindClickListener builds. Splitting it rebuilds the earlier selection,
                // so "A,B" gives [A, B]. An empty string splits into one empty entry.
                tempName = ((Metric) fcImageList.get(currentPosition)).getName();
                String[] perStr = tempName.split(",");
                if (perStr != null && perStr.length > 0) {
                    for (int i = 0; i < perStr.length; i++) {
                        items.add(perStr[i]);
                    }
                }
                // Refreshed on every open, so the dialog reflects the image now on screen rather
                // than the one shown at the last open.
                choiceAdapter.updateData(selectedList, items);

                if (chooseAllButton != null) {
                    // Judged by count alone. When as many names are stored as there are selectable
                    // students, everything counts as chosen and the button offers deselect-all.
                    // ChooseAllClickListener reads this label as its state.
                    if (selectedList.size() == items.size()) {
                        chooseAllButton.setText(getResources().getText(R.string.no_choose_all));
                    } else {
                        chooseAllButton.setText(getResources().getText(R.string.choose_all));
                    }
                }

                dialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.changeAppLanguage(this);
        // When the activity is recreated, the session saved in onSaveInstanceState is copied back
        // into the singleton. This happens before the class and student lists are read from it
        // below.
        if (null != savedInstanceState) {
            AppSession appSession = (AppSession) savedInstanceState.getSerializable("UserInfo");
            if (appSession != null) {
                AppSession.getInstance().copyFrom(appSession);
            }
        }
        setContentView(R.layout.activity_view_pager_fc);

        HackyViewPager pager = (HackyViewPager) findViewById(R.id.view_pager);
        remindLayout = (LinearLayout) findViewById(R.id.ll_remind);

        Intent intent = getIntent();
        currentPosition = intent.getIntExtra("current_img_position", 0);
        imageList = (List) intent.getSerializableExtra("image_list");
        imageNumList = (List) intent.getSerializableExtra("imageNumList");
        fcImageList = (List) intent.getSerializableExtra("fcImageList");
        // Without this extra, reminding is off and the remind layout stays hidden.
        canRemind = intent.getBooleanExtra("canRemind", false);

        if (canRemind) {
            remindLayout.setVisibility(View.VISIBLE);
        } else {
            remindLayout.setVisibility(View.GONE);
        }

        messageId = intent.getStringExtra("messageId");

        // If any of the three lists is missing, the screen closes before the pager and dialog are
        // built.
        if (imageList == null || imageNumList == null || fcImageList == null) {
            finish();
            return;
        }

        adapter = new PhotoViewPagerAdapter(this, imageList);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPosition);
        // Registered after setCurrentItem, so the starting index comes from the intent above
        // rather than from this listener.
        pager.setOnPageChangeListener(new PageChangeListener(this));


        // 图片提醒事件初始化

        ClassInfo currentClass = AppSession.getInstance().getCurrentClass();
        if (currentClass != null) {
            classId = currentClass.getClassId();
        } else {
            // "0" stands for no current class and disables the class filter below.
            classId = "0";
        }


        stuList = new ArrayList<>();
        List temp = AppSession.getInstance().getStudents();
        if (temp != null) {
            stuList.addAll(temp);
        }

        selectedList = new ArrayList<>();
        // For "0", every session student can be chosen. Otherwise only students whose class ID,
        // turned into a string, equals classId are kept; a class ID of 12 becomes "12" and matches
        // "12".
        if (classId.equals("0")) {
            selectedList.addAll(stuList);
        } else {
            for (Object aStuList : stuList) {
                StudentInfo student = (StudentInfo) aStuList;
                String studentClassId = "" + student.getClassId();
                if (classId.equals(studentClassId)) {
                    selectedList.add(student);
                }
            }
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_stu_choice, null);

        ListView list = (ListView) dialogView.findViewById(R.id.lv_vdrc_class);
        Button ok = (Button) dialogView.findViewById(R.id.btn_vdrc_ok);
        Button cancel = (Button) dialogView.findViewById(R.id.btn_vdrc_cancel);
        chooseAllButton = (Button) dialogView.findViewById(R.id.btn_vdrc_choose_all);

        // Starts with no checked names; doBtnAction supplies the real ones each time the dialog
        // opens.
        choiceAdapter = new CheckedStudentAdapter(this, selectedList, new ArrayList<String>());
        list.setAdapter(choiceAdapter);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // ColorDrawable(0) is fully transparent, so tapped rows get no highlight and only the
        // check mark shows their state.
        list.setSelector(new ColorDrawable(0));
        list.setOnItemClickListener(new ItemClickListener(this));

        ok.setOnClickListener(new RemindClickListener(this));
        cancel.setOnClickListener(new CancelClickListener(this));
        chooseAllButton.setOnClickListener(new ChooseAllClickListener(this));

        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        // Sized to 80% of the screen's short side and 60% of its long side. For example, a 1080 by
        // 1920 screen gives an 864 by 1152 dialog.
        attributes.width = (int) (MyApplication.screenShortSide * 0.8);
        attributes.height = (int) (MyApplication.screenLongSide * 0.6);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The whole session singleton is saved so that onCreate can restore it after recreation.
        outState.putSerializable("UserInfo", AppSession.getInstance());
        super.onSaveInstanceState(outState);
    }

    /**
     * 向服务器提交点评图片提醒人员列表.
     *
     * @param userIdList 人员 list
     * @param imageNum   图片编号
     */
    final synchronized void sendImageUsers(String userIdList, String imageNum) {
        // Returns as soon as the thread starts. The outcome arrives later only as a message on
        // handler.
        new Thread(new AddImageUserTask(this, imageNum, userIdList)).start();
    }

    /**
     * 图片提醒消息处理.
     */
    Handler handler = new FcMessageHandler(this);

}
