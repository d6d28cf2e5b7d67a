/*
 * Shows one student's answers to one assignment question as a chat-style list under a header with
 * the question page, its attachments and a rating bar, and lets the viewer add image replies and
 * step to the next selected student. onCreate reads ids from the Intent and the shared AppSession,
 * loads the assignment, question, evaluation and answer records from DataFacade, adds synthetic
 * type "100" timestamp rows, then builds the header, input bar and recording popup. The mode field
 * decides whether the rating bar is editable and whether saveAnswerState writes anything on back
 * or next. persistAnswers rewrites the evaluation and the stored records for the current question
 * and student from answerList, skipping the timestamp rows. Image answers arrive through
 * onActivityResult, are compressed into the question's answer directory under a number from
 * computeNextIndex, and are appended to answerList.
 */
package com.lornero.xmf.xmft100.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.FileOpener;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.StoragePaths;
import com.lornero.xmf.xmft100.db.DataFacade;
import com.lornero.xmf.xmft100.model.AnswerRecord;
import com.lornero.xmf.xmft100.model.AnswerRecord2;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.AssignmentDetail;
import com.lornero.xmf.xmft100.model.AssignmentInfo;
import com.lornero.xmf.xmft100.model.AssignmentStatus;
import com.lornero.xmf.xmft100.model.QuestionAnswer;
import com.lornero.xmf.xmft100.model.StudentInfo;
import com.lornero.xmf.xmft100.ui.adapter.MessageAdapter;
import com.lornero.xmf.xmft100.ui.adapter.ResourceListAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most state lives in fields filled by onCreate; the view fields stay null when onCreate finishes
 * early, so methods that touch views assume its data-ready branch ran.
 */
@SuppressLint("DefaultLocale")
public class AnswerActivity extends Activity {

    private static final String TAG = "xmft100-" + AnswerActivity.class.getSimpleName();
    /**
     * This is the list which containe all the items related to current question and student
     */
    List answerList;

    /**
     * answer list adapter for chatting history
     */
    MessageAdapter chatAdapter;

    /**
     * database store
     */
    private DataFacade dataStore;

    // handler for updating UI
    final Handler uiHandler = new AnswerHandler(
            this);

    /**
     * receives the new notice broadcasts
     */
    private BroadcastReceiver noticeReceiver = new NoticeReceiver(this);

    private long lastClickTime = 0;

    /**
     * return a time label like "12-25 12:30" or "2014-12-25 12:30"
     */
    private static String formatTimestamp(String timestamp) {
        // The current year and the item's year are compared so that an item from the current year
        // drops the year from its label.
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy", Locale.getDefault());

        String curYear = sdfYear.format(currentTimeMillis);
        // Timestamps are stored as seconds in a string; appending "000" turns them into
        // milliseconds as text, e.g. "1419481800" becomes 1419481800000. A non-numeric string
        // throws NumberFormatException.
        long assignTime = Long.parseLong(timestamp + "000");
        String itemYear = sdfYear.format(assignTime);

        SimpleDateFormat sdf = null;
        // Example: now in 2014 and an item in 2014 gives "12-25 12:30", an item in 2013 gives
        // "2013-12-25 12:30"; both use the default locale and time zone.
        if (curYear.equals(itemYear)) {
            sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }

        return sdf.format(assignTime);
    }

    /**
     * Row images are found by a tag equal to their list position, so only rows the list has
     * currently built are reached and the others give null and are skipped. Passing -1 matches no
     * row and stops every visible animation.
     */
    void showPlayingAnimation(int playingIndex) {
        chatAdapter.setPlayingPosition(playingIndex);
        // set animation for playingIndex ImageView and cancel other ImageView animation
        for (int i = 0; i < answerList.size(); i++) {
            ImageView image = (ImageView) chatListView.findViewWithTag(i);
            if (image == null) {
                continue;
            }

            AnimationDrawable drawable = (AnimationDrawable) image.getDrawable();
            if (drawable == null) {
                continue;
            }

            // AnimationDrawable.start does nothing while it is already running, so stopping first
            // restarts the playing row's animation from its first frame.
            if (playingIndex == i) { // restart the animation of the playing item
                drawable.stop();
                drawable.start();
                image.setVisibility(View.VISIBLE);
            } else { // other ImageView cancel animation
                drawable.stop();
                image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * stop the voice playing and hide all playing animations
     */
    void stopPlaying() {
        // Does nothing until onCreate has created the player. reset returns the player to its idle
        // state so playAudio can set a new source.
        if (mediaPlayer != null) {
            playingIndex = -1;
            mediaPlayer.reset();
            isPlaying = false;
            showPlayingAnimation(-1);
        }
    }

    /**
     * play the voice file at the given path
     */
    void playAudio(String path) throws IOException {
        // reset first so a new data source is accepted whatever state the player is in; prepare is
        // synchronous and blocks until the file is ready. An IOException from a missing or
        // unreadable file goes to the caller with isPlaying unchanged.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        mediaPlayer.start();
        isPlaying = true;
    }

    /**
     * open a video, with the own player where possible
     */
    void playVideo(String path) {
        // On API 11 and above the in-app VideoPlayActivity receives the path; older devices ask
        // FileOpener for an intent typed as mp4 and show a toast when it returns null or starting
        // it throws, for example when no app matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
        } else {
            Intent intent = FileOpener.getOpenIntent(path, "mp4");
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
    }

    /**
     * show only the volume image of the given level
     */
    void showVolumeLevel(int level) {
        // level indexes voiceViews, which onCreate fills with ten images in order, so a level
        // outside 0 to 9 hides all of them.
        Log.v("--90", String.valueOf(level));
        for (int i = 0; i < voiceViews.size(); i++) {
            if (i == level) {
                ((ImageView) voiceViews.get(i)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) voiceViews.get(i)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the list's height to the sum of its rows so the attachment list, which sits inside the
     * chat list's header, shows every row at once.
     */
    private static void fitListHeight(ListView list) {

        ListAdapter adapter = list.getAdapter();
        if (adapter != null) {

            int height = 0;
            for (int i = 0, count = adapter.getCount(); i < count; i++) {
                // measure item view height first, and then sum up
                View view = adapter.getView(i, null, list);
                // measure(0, 0) passes UNSPECIFIED specs, so each freshly built row reports its
                // natural height.
                view.measure(0, 0);
                height += view.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = list.getLayoutParams();
            // Dividers sit only between rows, hence count minus one. Example: three rows of 60 px
            // with a 2 px divider give 180 + 4 = 184 px.
            params.height = height + list.getDividerHeight() * (adapter.getCount() - 1);
            list.setLayoutParams(params);
        }
    }

    /**
     * Shows or hides the question web view, the attachment header and the attachment list, and
     * turns the arrow by rotating its image matrix 180 degrees about its centre; isExpanded
     * records the state that the expand button in doBtnAction toggles.
     */
    private void setExpanded(boolean expanded, boolean hasAttachments) {

        if (!expanded) {
            Matrix matrix = new Matrix();

            // A zero rotation is the identity matrix, so the arrow returns to its unrotated image.
            matrix.postRotate(0);

            expandIcon.setImageMatrix(matrix);
            isExpanded = false;

            if (attachmentLayout != null) {
                attachmentLayout.setVisibility(View.GONE);
            }

            if (attachmentList != null) {
                attachmentList.setVisibility(View.GONE);
            }

            if (questionWebView != null) {
                questionWebView.setVisibility(View.GONE);
            }
        } else {
            Matrix matrix = new Matrix();

            matrix.postRotate(180, expandIcon.getWidth() / 2, expandIcon.getHeight() / 2);

            expandIcon.setImageMatrix(matrix);
            isExpanded = true;

            // The attachment header appears only when hasAttachments is true, so a question
            // without attachments keeps it hidden even when expanded.
            if (attachmentLayout != null && hasAttachments) {
                attachmentLayout.setVisibility(View.VISIBLE);
            } else {
                attachmentLayout.setVisibility(View.GONE);
            }

            if (attachmentList != null) {
                attachmentList.setVisibility(View.VISIBLE);
            }

            if (questionWebView != null) {
                questionWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * judge weather the storage sd card is exist.
     *
     * @return if the SDcard is exsit return true else return false
     */
    public static boolean isSdCardMounted() {
        // True only for MEDIA_MOUNTED; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Builds a record for the current student, assignment and question, numbered by
     * computeNextIndex so it follows the highest number in answerList; callers set the answer item
     * and add it to the list themselves.
     */
    AnswerRecord buildAnswer(String answerType) {

        computeNextIndex();

        AnswerRecord answer = new AnswerRecord();
        answer.setUserId(studentId);
        answer.setAssignmentId(homeworkInfo.getAssignmentId());
        answer.setQuestionId(currentQuestion.getQuestionId());
        answer.setAnswerType(answerType);
        // Creation time is Unix seconds as text, the same form formatTimestamp reads.
        answer.setCreateTime("" + (System.currentTimeMillis() / 1000L));
        answer.setCycleNum("0");
        // IsPiGai "1" is the flag onCreate looks for when placing the send-back timestamp before
        // the first flagged record.
        answer.setIsPiGai("1");
        answer.setClassId(classId);
        answer.setAnswerNum("" + nextIndex);

        return answer;
    }

    /**
     * answer directory of the current assignment
     */
    String getAssignmentAnswerPath() {
        // Ends with a separator, so a file name can be appended directly.
        return CommonUtils.buildAnswerPath(userSession.getSchoolId(), assignmentId, studentId,
                classId) + File.separator + assignmentId + File.separator;
    }

    /**
     * Same base as getAssignmentAnswerPath plus the question id of questionItems at questionIndex,
     * without a trailing separator, so callers add one before a file name; an index beyond
     * questionItems throws.
     */
    String getQuestionPath(int questionIndex) {

        StringBuilder s = new StringBuilder();
        s.append(CommonUtils.buildAnswerPath(userSession.getSchoolId(), assignmentId, studentId,
                classId)).append(File.separator);

        s.append(assignmentId).append(File.separator);
        s.append(((AnswerRecord2) questionItems.get(questionIndex)).getQuestionId());

        return s.toString();
    }

    /**
     * Sets nextIndex to one more than the largest AnswerNum in answerList, or 1 for an empty list;
     * each element is cast to AnswerRecord and its AnswerNum parsed as an int. Example: numbers 1,
     * 3 and 2 give 4.
     */
    final void computeNextIndex() {

        // Reset first so numbering from a previous student's list does not carry over.
        nextIndex = 1;

        if (answerList.size() == 0) {
            nextIndex = 1;
        } else {
            for (AnswerRecord r : (List<AnswerRecord>) answerList) {

                if (Integer.parseInt(r.getAnswerNum()) >= nextIndex) {
                    nextIndex = Integer.parseInt(r.getAnswerNum()) + 1;
                }
            }
        }
    }

    private void refreshMessageText() {

        // Looks up the shown student by userId, which onCreate sets from the session's school id,
        // plus class and student id; no row found leaves the label empty.
        StudentInfo studentInfo = dataStore.queryAssignment(userId, classId, studentId);
        if (studentInfo != null) {
            msgText.setText(studentInfo.getStudentName());
        } else {
            msgText.setText("");
        }

    }

    private void saveAnswerState() {

        // Only mode 0 writes: the student's answer status row is set to "7" and the evaluation and
        // records are saved.
        if (mode == 0) {
            AssignmentStatus report = dataStore.queryAnswerItems(assignmentId,
                    studentId, classId);
            if (null != report) {
                report.setStatusId("7");
                dataStore.updateSection(report.toContentValues(),
                        assignmentId, studentId, classId);
            }

            // The correction flag is "1" for any rating above zero and "0" when the bar is at
            // zero.
            if (ratingBar.getRating() > 0) {
                evaluation.setCorrected("1");
            } else {
                evaluation.setCorrected("0");
            }
            persistAnswers();
        }
    }

    final void persistAnswers() {
        // The count this call returns is not assigned to anything here.
        dataStore.countResourcesByQuestion(
                evaluation.getQuestionId(),
                evaluation.getAssignmentId(),
                evaluation.getUserId());

        // Deleting all stored records before inserting the current list means the database ends up
        // holding exactly what is displayed, so a record removed from answerList disappears on the
        // next call.
        dataStore.insertStudent(evaluation);
        dataStore.deleteAnswerRecords(
                evaluation.getQuestionId(),
                evaluation.getAssignmentId(),
                evaluation.getUserId());

        // discard the time stamp item
        List<AnswerRecord> items = new ArrayList<AnswerRecord>();
        for (AnswerRecord r : (List<AnswerRecord>) answerList) {

            // Type "100" marks the timestamp rows, which are rebuilt from the assignment detail on
            // each load rather than read back from stored records.
            if (!r.getAnswerType().equals("100")) {
                items.add(r);
            }
        }

        dataStore.insertAnswerRecords(items);
    }

    void clearTempImages() {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously on the calling thread.
        getSharedPreferences("myApp", 0).edit().remove("pref_temp_images").commit();
    }

    void showSubmitDialog() {
        // The spinner is created once and reused; it cannot be cancelled, so every show needs a
        // matching dismissSubmitDialog.
        if (submitDialog == null) {
            submitDialog = new ProgressDialog(this);
            submitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            submitDialog.setIndeterminate(false);
            submitDialog.setMessage(getString(R.string.submitting_info));
            submitDialog.setCancelable(false);
        }
        // Skips showing while the activity is finishing, when its window is being torn down.
        if (!submitDialog.isShowing() && !isFinishing()) {
            submitDialog.show();
        }
    }

    void dismissSubmitDialog() {
        if (submitDialog != null && submitDialog.isShowing()) {
            submitDialog.dismiss();
        }
    }

    void showShareDialog(int position) {
        // The row is kept in a field because the click on the one-item list only reports the
        // dialog and the item index.
        sharePosition = position;
        new AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.share_to_class)},
                        new PublishConfirmListener(this)).show().setCanceledOnTouchOutside(true);
    }

    void showDeleteDialog(int position) {
        // Same pattern as sharing: the row to delete is held in deletePosition until the listener
        // runs.
        deletePosition = position;
        new AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.delete)}, new DeleteConfirmListener(this)).show()
                .setCanceledOnTouchOutside(true);
    }

    /**
     * Handles the back, next and expand views, dispatched by view id.
     */
    public void doBtnAction(View view) {

        switch (view.getId()) {
            case R.id.aa_ll_back:
                // Saves while mode is still 0 and before onBackPressed closes the screen.
                if (mode == 0) {
                    saveAnswerState();
                }
                onBackPressed();
                break;

            case R.id.aa_btn_next_button:

                // Repeated fast clicks and clicks while isBusy is set are ignored.
                if (CommonUtils.isFastDoubleClick() || isBusy) {
                    return;
                }

                if (mode == 0) {
                    saveAnswerState();
                }

                // questionList holds the session's selected students, so next moves to the
                // following student on the same question; after the last one the screen closes.
                int size = questionList.size();
                if (questionIndex < size - 1) {

                    // Message 7 is posted before the switch and message 8 after both the valid and
                    // the invalid outcome, so the handler always sees the pair.
                    uiHandler.sendEmptyMessage(7);

                    questionIndex++;

                    StudentInfo studentsInfo = (StudentInfo) questionList.get(questionIndex);
                    String targetStuId = studentsInfo.getStudentId();
                    String targetClassId = AppSession.getInstance().getCurrentClass().getClassId();
                    String targetSchoolId = AppSession.getInstance().getSchoolId();

                    AssignmentDetail detailInfo = MyApplication.getDbHelper().queryStuAsmStatus(
                            assignmentId, targetSchoolId,
                            targetClassId, targetStuId);
                    AssignmentStatus answer = MyApplication.getDbHelper().queryAnswerItems(
                            assignmentId, targetStuId,
                            targetClassId);

                    // The next student is shown only when both status rows exist and match: detail
                    // status 5 with answer status 5, 6 or 7, or detail status 8, 9 or 10 with
                    // answer status 8, 9 or 10; any other combination closes the screen.
                    boolean validItem = false;
                    if (detailInfo == null || answer == null) {
                        // stays invalid
                    } else if (detailInfo.getStatusId().equals("0")
                            || detailInfo.getStatusId().equals("1")) {
                        // stays invalid
                    } else if (detailInfo.getStatusId().equals("4")) {
                        // stays invalid
                    } else if (detailInfo.getStatusId().equals("5")) {
                        if (answer.getStatusId().equals("5")
                                || answer.getStatusId().equals("6")
                                || answer.getStatusId().equals("7")) {
                            validItem = true;
                        }
                    } else if (detailInfo.getStatusId().equals("8") ||
                            detailInfo.getStatusId().equals("9") ||
                            detailInfo.getStatusId().equals("10")) {
                        if (answer.getStatusId().equals("8") ||
                                answer.getStatusId().equals("9") ||
                                answer.getStatusId().equals("10")) {
                            validItem = true;
                        }
                    }

                    // if available, go to the next item, otherwise finish
                    if (validItem) {

                        // Only studentId is replaced; currentQuestion and the header stay as they
                        // are.
                        studentId = studentsInfo.getStudentId();
                        refreshMessageText();

                        // check the mode:0 1 2 3 4 5
                        int mode = -1;

                        String userId = studentId;
                        String schoolId = AppSession.getInstance().getSchoolId();
                        String classId = AppSession.getInstance().getCurrentClass().getClassId();

                        AssignmentDetail itemInfo = MyApplication.getDbHelper().queryStuAsmStatus(
                                assignmentId, schoolId, classId, userId);

                        // Traced mapping: no detail row or a cycle count above 0 gives 5; detail
                        // status 0, 1 or 2 gives 5; 4 gives 0; 5 checks the answer row (missing
                        // gives 0, 5 or 6 gives 2, 7 gives 1, anything else 0); 8 or 9 gives 3; 10
                        // gives 4; anything else 5.
                        if (itemInfo == null) {
                            mode = 5;
                        } else {
                            if (Integer.parseInt(itemInfo.getCycleCount()) > 0) {
                                mode = 5;
                            } else if (Integer.parseInt(itemInfo.getStatusId()) == 0
                                    || Integer.parseInt(itemInfo.getStatusId()) == 1
                                    || Integer.parseInt(itemInfo.getStatusId()) == 2) {

                                mode = 5;
                            } else if (Integer.parseInt(itemInfo.getStatusId()) == 4) {

                                mode = 0;
                            } else if (Integer.parseInt(itemInfo.getStatusId()) == 5) {

                                AssignmentStatus assignmentItem = MyApplication.getDbHelper()
                                        .queryAnswerItems(assignmentId, userId, classId);
                                if (assignmentItem == null) {
                                    mode = 0;

                                } else if (Integer.parseInt(assignmentItem.getStatusId()) == 5) {

                                    mode = 2;
                                } else if (Integer.parseInt(assignmentItem.getStatusId()) == 6) {
                                    mode = 2;
                                } else if (Integer.parseInt(assignmentItem.getStatusId()) == 7) {
                                    mode = 1;
                                } else {
                                    mode = 0;

                                }
                            } else if (Integer.parseInt(itemInfo.getStatusId()) == 8) {

                                mode = 3;
                            } else if (Integer.parseInt(itemInfo.getStatusId()) == 9) {

                                mode = 3;
                            } else if (Integer.parseInt(itemInfo.getStatusId()) == 10) {

                                mode = 4;
                            } else {
                                mode = 5;
                            }
                        }

                        // Only local modes 1 and 2 make the screen editable with the input bar
                        // shown. Together with the validity check above, editing happens only for
                        // detail status 5 with a cycle count not above 0; example: detail 5 with
                        // answer 7 gives local 1 and field mode 0.
                        if (mode == 2 || mode == 1) {
                            this.mode = 0;
                            bottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            this.mode = 1;
                            bottomLayout.setVisibility(View.GONE);
                        }

                        // The evaluation and records are reloaded for the same question but the
                        // new student; a missing evaluation starts blank for that student.
                        evaluation = dataStore.queryAssignmentsByClass(
                                currentQuestion.getQuestionId(),
                                homeworkInfo.getAssignmentId(), studentId);

                        if (evaluation == null) {
                            evaluation = new QuestionAnswer();
                            evaluation.setUserId(studentId);
                            evaluation.setAssignmentId(homeworkInfo.getAssignmentId());
                            evaluation.setQuestionId(currentQuestion.getQuestionId());
                            evaluation.setClassId(this.classId);
                        }

                        answerList = dataStore.queryAnswerRecords(
                                currentQuestion.getQuestionId(),
                                homeworkInfo.getAssignmentId(), studentId);

                        if (answerList == null) {
                            answerList = new ArrayList<AnswerRecord>();
                        }

                        // time stamp
                        AssignmentDetail assignment = dataStore.queryStuAsmStatus(
                                homeworkInfo.getAssignmentId(), this.userId, this.classId, studentId);

                        String sumbitTime = assignment != null ? assignment.getBeginSubmitTime() : null;

                        // A positive first-submit time becomes a type "100" row at the top of the
                        // new list.
                        if (null != assignment && CommonUtils.isNotEmpty(sumbitTime)
                                && Long.valueOf(Long.parseLong(sumbitTime)) > 0) {
                            AnswerRecord item = new AnswerRecord();
                            item.setAnswerType("100");
                            item.setAnswerItem(assignment.getBeginSubmitTime());

                            answerList.add(0, item);
                        }

                        // The adapter gets the new list, student and mode; the question page in
                        // the header is not reloaded since the question does not change.
                        chatAdapter.refresh(answerList,
                                assignmentId,
                                questionId,
                                studentId,
                                this.classId,
                                this.mode);

                        // Numbering now follows the new student's records.
                        computeNextIndex();

                        // Editable mode shows the stored score or, when it is not above 0, shows 4
                        // and writes "4" into the evaluation, so saving without touching the bar
                        // stores 4 and a correction flag of "1". Read-only mode shows any
                        // non-negative score and leaves the bar otherwise untouched.
                        if (this.mode == 0) {
                            ratingBar.setIsIndicator(false);
                            Float temp = Float.parseFloat(evaluation.getStudentScore());
                            if (temp > 0f) {
                                ratingBar.setRating(temp);
                            } else {
                                ratingBar.setRating(4);
                                evaluation.setStudentScore("4");
                            }
                        } else {
                            ratingBar.setIsIndicator(true);
                            Float temp = Float.parseFloat(evaluation.getStudentScore());
                            if (temp >= 0f) {
                                ratingBar.setRating(temp);
                            }
                        }

                        uiHandler.sendEmptyMessage(8);
                    } else {
                        // questionIndex steps back so it points at the last shown student again
                        // before the screen closes.
                        questionIndex--;
                        uiHandler.sendEmptyMessage(8);
                        this.finish();
                    }
                } else {
                    this.finish();
                }

                break;

            case R.id.viqd_ll_exp:

                // Toggles using the current isExpanded and the attachment state found in onCreate.
                if (isExpanded) {
                    setExpanded(false, hasAttachments);
                } else {
                    setExpanded(true, hasAttachments);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        Intent intent = null;
        // Request 0 with RESULT_OK hands the image path to CameraActivity as request 1; request 1
        // with result code 2 and request 3 with RESULT_OK (-1) add an image answer.
        if (request == 0 && result == Activity.RESULT_OK) {

            intent = new Intent(AnswerActivity.this, CameraActivity.class);
            intent.putExtra("restorePath", tempImagePath);
            startActivityForResult(intent, 1);

        } else if (request == 1 && result == 2) {
            moreChooseLayout.setVisibility(View.GONE);

            // The file goes to <answer dir>/<assignmentId>/<questionId>/<nextIndex>.cmimg for the
            // question at currentIndex.
            String path = getQuestionPath(currentIndex);
            computeNextIndex();
            // Example: with answers numbered 1 and 2 the file is 3.cmimg and the stored item is
            // "<questionId>/3.cmimg", a path relative to getAssignmentAnswerPath.
            String newName = nextIndex + ".cmimg";

            // The record is added, persisted and shown only when compressImage reports success;
            // otherwise answerList stays unchanged and a toast appears.
            if (CommonUtils.compressImage(tempImagePath, path + File.separator + newName)) {
                if (tempImagePath.toString().length() > 0) {
                    String absPath = currentQuestion.getQuestionId() + File.separator
                            + newName;

                    AnswerRecord answer = buildAnswer("2");
                    answer.setAnswerItem(absPath);
                    answerList.add(answer);

                    // Writing at once keeps the new record even if the screen later closes without
                    // going through saveAnswerState.
                    persistAnswers();

                    chatAdapter.refresh(answerList, assignmentId, questionId, studentId, classId,
                            mode);
                }

            } else {
                Toast.makeText(this, getString(R.string.image_damaged), Toast.LENGTH_SHORT).show();
            }

        } else if (request == 3 && result == -1) {
            // Request 3 is a picked image: its Uri is resolved to a file path, and a null path
            // ends here without a message.
            moreChooseLayout.setVisibility(View.GONE);

            if (data != null) {
                Uri uri = data.getData();
                String path = CommonUtils.getFilePathFromUri(this, uri);
                if (path != null) {

                    String targetPath = getQuestionPath(currentIndex);
                    computeNextIndex();
                    String newName = nextIndex + ".cmimg";

                    // The picked file is compressed into the same numbered target used for camera
                    // images.
                    if (CommonUtils.compressImage(path, targetPath + File.separator + newName)) {
                        if (tempImagePath.toString().length() > 0) {
                            String absPath = currentQuestion.getQuestionId() + File.separator
                                    + newName;

                            AnswerRecord answer = buildAnswer("2");
                            answer.setAnswerItem(absPath);
                            answerList.add(answer);

                            persistAnswers();

                            chatAdapter.refresh(answerList, assignmentId, questionId, studentId,
                                    classId, mode);
                        }

                    } else {
                        Toast.makeText(this, getString(R.string.image_damaged), Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            }

        }
    }

    /**
     * Shows the recording volume images; onCreate builds it as a square whose side is 30% of the
     * screen's short side.
     */
    PopupWindow voicePopup = null;

    /**
     * Message views
     */
    private TextView msgText;
    ImageButton voiceButton;
    ImageButton keyboardButton;
    EditText messageInput;
    View recordingLayout;
    Button sendButton;

    private RelativeLayout bottomLayout;
    ImageButton plusButton;
    RelativeLayout moreChooseLayout;
    private ImageButton cameraButton;
    private ImageButton albumButton;

    /**
     * Set from StoragePaths.cropPicPath in onCreate and passed to CameraActivity as restorePath;
     * the camera branch of onActivityResult compresses from it.
     */
    String tempImagePath;

    /**
     * Input Method Manager
     */
    InputMethodManager inputMethodManager;

    /**
     * Header item views
     */
    private View headerView;
    private ImageView broadcastIcon;
    private ImageView homeworkIcon;
    private ImageView homeworkIcon2;

    private TextView broadcastText;
    private TextView homeworkText;
    private TextView homeworkText2;
    private TextView nameText;
    private TextView assignTimeText;
    private TextView finishTimeText;
    private TextView statusText;
    private WebView questionWebView;
    private RatingBar ratingBar;
    private ImageView expandIcon;
    private Button nextButton;
    private boolean isExpanded = false;
    private ImageView flowerIcon1;
    private ImageView flowerIcon2;
    private ImageView flowerIcon3;
    private ImageView flowerIcon4;
    private ImageView flowerIcon5;
    private ListView attachmentList;
    private TextView attachmentCountText;
    private LinearLayout attachmentLayout;
    private ResourceListAdapter attachmentAdapter;

    private AssignmentInfo homeworkInfo;
    private int questionCount;
    /**
     * The AppSession singleton, which onCreate may first overwrite from saved state.
     */
    AppSession userSession;
    /**
     * The assignment's questions as AnswerRecord2 items; currentIndex and getQuestionPath index
     * into it.
     */
    List questionItems;
    String assignmentId;
    String classId;
    String studentId;
    String questionId;
    File cacheFile;
    File backupFile;

    /**
     * Position in questionList of the shown student, starting from the session's selected index.
     */
    private int questionIndex;
    private List questionList;
    /**
     * Index of the shown question in questionItems; stays 0 when the intent's questionId is
     * missing or not found.
     */
    int currentIndex;

    long shortPressMs = 400;
    long longPressMs = 1000;

    /**
     * File whose playback position is restored; onRestoreInstanceState sets it from the saved
     * "path".
     */
    private File savedFile;
    /**
     * Playback position in milliseconds, taken by onPause, saved by onSaveInstanceState and
     * applied by onResume when savedFile is set.
     */
    private int playPosition;

    /**
     * 0: the answer can still be rated and replied to, 1: read only, the input bar is hidden
     */
    int mode;

    // judge is playing or not
    boolean isPlaying;
    /**
     * While true the next button does nothing; onCreate starts it false.
     */
    boolean isBusy;

    // time info
    long lastTickTime;
    long recordStartTime;
    /**
     * onCreate sets it to 60000 ms, one minute.
     */
    long timeoutMillis;

    /**
     * AudioPlayer
     */
    MediaPlayer mediaPlayer;

    /**
     * ListView index
     */
    int playingIndex;

    /**
     * -1 until showDeleteDialog records a row.
     */
    int deletePosition;
    /**
     * -1 until showShareDialog records a row.
     */
    int sharePosition;

    int nextIndex; // number of the next answer

    private ImageView voice1View;
    private ImageView voice2View;
    private ImageView voice3View;
    private ImageView voice4View;
    private ImageView voice5View;
    private ImageView voice6View;
    private ImageView voice7View;
    private ImageView voice8View;
    private ImageView voice9View;
    private ImageView voice10View;

    /**
     * The ten volume images in order, so index i is level i for showVolumeLevel.
     */
    List voiceViews;

    TextView pleaseTalkText;
    TextView voiceMsgText;

    boolean isVoiceActive = false;

    ListView chatListView;

    com.czt.mp3recorder.b recorder;

    boolean isTouchActive = false;

    // timer for update time
    Timer timer;
    TimerTask timerTask;

    /**
     * Rating row for the current question and student; created blank when none is stored and
     * written by persistAnswers.
     */
    QuestionAnswer evaluation;

    /**
     * Set once in onCreate from questionItems at currentIndex; switching students keeps it.
     */
    AnswerRecord2 currentQuestion;

    // progress dialogue
    ProgressDialog submitDialog;

    /**
     * Starts true and is set from the attachment query in onCreate; setExpanded uses it to keep
     * the attachment header hidden when there are none.
     */
    private boolean hasAttachments = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The session is restored from saved state before anything below reads it from AppSession.
        super.onCreate(savedInstanceState);
        // Runs before any layout is inflated so strings and views use the chosen language.
        CommonUtils.changeAppLanguage(this);
        if (savedInstanceState != null) {
            AppSession session =
                    (AppSession) savedInstanceState.getSerializable("UserInfo");
            if (session != null) {
                AppSession.getInstance().copyFrom(session);
            }
        }

        // keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Kept for the input listeners constructed with this activity.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        dataStore = MyApplication.getDbHelper();

        deletePosition = -1;
        sharePosition = -1;

        // not playing yet
        isPlaying = false;
        playingIndex = -1;

        // temporary image path
        tempImagePath = StoragePaths.cropPicPath;

        timeoutMillis = 60000L;

        // set the flag false
        isBusy = false;

        currentIndex = 0;

        userSession = AppSession.getInstance();
        // userId holds the session's school id and is what the assignment, question, status and
        // resource queries below receive as their user argument.
        userId = userSession.getSchoolId();
        // The position and list of selected students come from the session, not from the intent.
        questionIndex = userSession.getSelectedIndex();
        questionList = userSession.getSelectedStudents();

        Intent intent = getIntent();

        assignmentId = intent.getStringExtra("assignmentId");
        classId = intent.getStringExtra("classId");
        studentId = intent.getStringExtra("stuId");
        questionId = intent.getStringExtra("questionId");
        mode = intent.getIntExtra("mode", 0);
        DataFacade dao = MyApplication.getDbHelper();

        homeworkInfo = dao.queryTextbook(assignmentId, userId, classId);
        // load the question items
        questionItems = dao.queryQuestions(assignmentId, userId);

        // With no question id in the intent or none matching, the first question is shown.
        if (questionId != null && questionItems != null) {
            for (int i = 0; i < questionItems.size(); i++) {
                if (((AnswerRecord2) questionItems.get(i)).getQuestionId().equals(questionId)) {
                    currentIndex = i;
                    break;
                }
            }
        }

        questionCount = questionItems != null ? questionItems.size() : 0;

        boolean dataReady = true;
        // Missing assignment or question data ends the screen without inflating the layout or
        // registering the receiver; onDestroy tolerates the receiver not being registered.
        if (homeworkInfo == null || questionItems == null || questionCount == 0) {
            dataReady = false;
        } else {

            // get question
            currentQuestion = (AnswerRecord2) questionItems.get(currentIndex);
            evaluation = dao.queryAssignmentsByClass(currentQuestion.getQuestionId(),
                    homeworkInfo.getAssignmentId(),
                    studentId);

            if (evaluation == null) {
                evaluation = new QuestionAnswer();
                evaluation.setUserId(studentId);
                evaluation.setAssignmentId(homeworkInfo.getAssignmentId());
                evaluation.setQuestionId(currentQuestion.getQuestionId());
                evaluation.setClassId(classId);
            }

            answerList = dao.queryAnswerRecords(currentQuestion.getQuestionId(),
                    homeworkInfo.getAssignmentId(), studentId);

            if (answerList == null) {
                answerList = new ArrayList<AnswerRecord>();
            }

            // first submit time stamp
            AssignmentDetail assignmentInfo = dao.queryStuAsmStatus(
                    homeworkInfo.getAssignmentId(),
                    userId, classId, studentId);
            String sendbackTime = assignmentInfo != null ? assignmentInfo.getBeginSubmitTime() : null;

            // A positive first-submit time becomes a type "100" row at index 0.
            if (null != assignmentInfo && CommonUtils.isNotEmpty(sendbackTime)
                    && Long.valueOf(Long.parseLong(sendbackTime)) > 0) {
                AnswerRecord item = new AnswerRecord();
                item.setAnswerType("100");
                item.setAnswerItem(assignmentInfo.getBeginSubmitTime());
                answerList.add(0, item);
            }

            // send back time stamp, placed before the first item with "1" as IsPiGai
            String createdTime = assignmentInfo != null ? assignmentInfo.getBeginSendbackTime() : null;
            if (null != assignmentInfo && CommonUtils.isNotEmpty(createdTime)
                    && Long.valueOf(Long.parseLong(createdTime)) > 0) {
                AnswerRecord item = new AnswerRecord();
                item.setAnswerType("100");
                item.setAnswerItem(createdTime);

                // Example: records flagged "0", "0", "1" put the send-back row at index 2, between
                // the second and third; with no flagged record the index equals the size and the
                // row goes last.
                int index = 0;
                for (AnswerRecord answer : (List<AnswerRecord>) answerList) {
                    if (answer.getIsPiGai().equals("1")) {
                        break;
                    } else {
                        index++;
                    }
                }
                answerList.add(index, item);
            }

            // Numbering is computed after the timestamp rows are added, over the whole list.
            computeNextIndex();
        }

        if (!dataReady) {
            finish();
        } else {

            IntentFilter filter = new IntentFilter();

            // Registered only on this branch; onDestroy ignores the not-registered error raised
            // for the other branch.
            filter.addAction("NEW_NOTICE_FLAG");
            registerReceiver(noticeReceiver, filter);

            setContentView(R.layout.activity_answer);

            // message views
            msgText = (TextView) findViewById(R.id.aa_tv_msg);
            voiceButton = (ImageButton) findViewById(R.id.aa_ib_voice);
            keyboardButton = (ImageButton) findViewById(R.id.aa_ib_keyboard);
            messageInput = (EditText) findViewById(R.id.aa_et_sendmessage);
            recordingLayout = findViewById(R.id.aa_ll_recording);
            sendButton = (Button) findViewById(R.id.aa_btn_send_button);
            plusButton = (ImageButton) findViewById(R.id.aa_ib_plus);
            moreChooseLayout = (RelativeLayout) findViewById(R.id.aa_rl_moreChoose);
            bottomLayout = (RelativeLayout) findViewById(R.id.aa_rl_bottom);

            // read only mode hides the bottom layout
            if (this.mode == 1) {
                this.bottomLayout.setVisibility(View.GONE);
            } else {
                this.bottomLayout.setVisibility(View.VISIBLE);
            }

            cameraButton = (ImageButton) findViewById(R.id.aa_ib_chat_camera);
            albumButton = (ImageButton) findViewById(R.id.aa_ib_chat_xiangce);
            pleaseTalkText = (TextView) findViewById(R.id.aa_tv_pls_talk);

            // Initialize View
            headerView = LayoutInflater.from(this)
                    .inflate(R.layout.view_item_question_detail, null);
            chatListView = (ListView) findViewById(R.id.aa_lv_chatting_history);
            chatListView.addHeaderView(headerView);

            broadcastIcon = (ImageView) headerView
                    .findViewById(R.id.aa_ib_guangbo_icon);
            homeworkIcon = (ImageView) headerView
                    .findViewById(R.id.aa_ib_zuoye_icon);

            homeworkIcon2 = (ImageView) headerView
                    .findViewById(R.id.aa_ib_zuoye_icon2);

            broadcastText = (TextView) headerView
                    .findViewById(R.id.aa_tv_guangbo);

            homeworkText = (TextView) headerView
                    .findViewById(R.id.aa_tv_zuoye);

            homeworkText2 = (TextView) headerView
                    .findViewById(R.id.aa_tv_zuoye2);

            nameText = (TextView) headerView
                    .findViewById(R.id.aa_tv_name);
            assignTimeText = (TextView) headerView
                    .findViewById(R.id.aa_tv_assign_time);

            finishTimeText = (TextView) headerView
                    .findViewById(R.id.aa_tv_finishTime2);

            statusText = (TextView) headerView
                    .findViewById(R.id.aa_tv_status);

            nextButton = (Button) findViewById(R.id.aa_btn_next_button);

            expandIcon = (ImageView) headerView.findViewById(R.id.viqd_iv_exp);

            flowerIcon1 = (ImageView) headerView.findViewById(R.id.aa_ib_hua1);
            flowerIcon2 = (ImageView) headerView.findViewById(R.id.aa_ib_hua2);
            flowerIcon3 = (ImageView) headerView.findViewById(R.id.aa_ib_hua3);
            flowerIcon4 = (ImageView) headerView.findViewById(R.id.aa_ib_hua4);
            flowerIcon5 = (ImageView) headerView.findViewById(R.id.aa_ib_hua5);

            // Type "4" shows the broadcast icon and text, "5" the first homework pair, any other
            // type the second homework pair.
            if (homeworkInfo.getAssignmentType().equals("4")) {
                broadcastIcon.setVisibility(View.VISIBLE);
                broadcastText.setVisibility(View.VISIBLE);
                homeworkIcon.setVisibility(View.GONE);
                homeworkText.setVisibility(View.GONE);

                homeworkIcon2.setVisibility(View.GONE);
                homeworkText2.setVisibility(View.GONE);
            } else if (homeworkInfo.getAssignmentType().equals("5")) {
                broadcastIcon.setVisibility(View.GONE);
                broadcastText.setVisibility(View.GONE);
                homeworkIcon.setVisibility(View.VISIBLE);
                homeworkText.setVisibility(View.VISIBLE);

                homeworkIcon2.setVisibility(View.GONE);
                homeworkText2.setVisibility(View.GONE);
            } else {
                broadcastIcon.setVisibility(View.GONE);
                broadcastText.setVisibility(View.GONE);
                homeworkIcon.setVisibility(View.GONE);
                homeworkText.setVisibility(View.GONE);

                homeworkIcon2.setVisibility(View.VISIBLE);
                homeworkText2.setVisibility(View.VISIBLE);
            }

            nameText.setText(homeworkInfo.getAssignmentName());
            assignTimeText.setText(getString(R.string.send_time)
                    + formatTimestamp(homeworkInfo.getStartTime()));

            // A finish time of "0" or an empty string hides the line; otherwise it is formatted
            // like the start time.
            if (!homeworkInfo.getFinishTime().equals("0")
                    && !homeworkInfo.getFinishTime().equals("")) {
                finishTimeText.setText(getString(R.string.end_time)
                        + formatTimestamp(homeworkInfo.getFinishTime()));
                finishTimeText.setVisibility(View.VISIBLE);
            } else {
                finishTimeText.setVisibility(View.GONE);
            }

            statusText.setText("");

            // The flower icons all start hidden.
            flowerIcon1.setVisibility(View.GONE);
            flowerIcon2.setVisibility(View.GONE);
            flowerIcon3.setVisibility(View.GONE);
            flowerIcon4.setVisibility(View.GONE);
            flowerIcon5.setVisibility(View.GONE);

            questionWebView = (WebView) headerView.findViewById(R.id.aa_wv_question);
            questionWebView.getSettings().setBuiltInZoomControls(false);
            questionWebView.getSettings().setUseWideViewPort(true);

            String localQuestion = CommonUtils.buildOriginalDirectory(
                    userSession.getSchoolId(),
                    assignmentId,
                    classId);

            // The question is a local HTML page at <original
            // dir>/<assignmentId>/<questionId>/<questionId>.html, loaded through a file URL.
            String questionUrl = "file:///" + localQuestion + File.separator
                    + assignmentId
                    + File.separator
                    + currentQuestion.getQuestionId()
                    + File.separator
                    + currentQuestion.getQuestionId() + ".html";

            questionWebView.loadUrl(questionUrl);
            questionWebView.setOnTouchListener(new InterceptTouchListener(this));

            // deal with -- attachments
            attachmentList = (ListView) headerView.findViewById(R.id.aa_lv_fujian);
            attachmentCountText = (TextView) headerView.findViewById(R.id.aa_fj_num);

            attachmentLayout = (LinearLayout) headerView.findViewById(R.id.aa_fj_num_ll);

            // Attachments are queried by question, assignment and the school-id userId.
            attachments = dataStore.queryResourceFiles(
                    currentQuestion.getQuestionId(),
                    homeworkInfo.getAssignmentId(),
                    userId);

            if (attachments == null || attachments.size() <= 0) {
                attachments = new ArrayList();
                this.attachmentCountText.setVisibility(View.GONE);
                this.attachmentLayout.setVisibility(View.GONE);
                this.hasAttachments = false;
            } else {
                // Sorting a raw list requires the stored elements to implement Comparable.
                Collections.sort(attachments);
                this.attachmentCountText.setText(
                        getString(R.string.attachment_info1) + attachments.size() +
                                getString(R.string.attachment_info2)
                );
                this.attachmentCountText.setVisibility(View.VISIBLE);
                this.attachmentLayout.setVisibility(View.VISIBLE);
                this.hasAttachments = true;
            }

            attachmentAdapter = new ResourceListAdapter(
                    this, attachments);
            attachmentList.setAdapter(attachmentAdapter);
            // Run after setAdapter because fitListHeight measures rows through the list's adapter.
            fitListHeight(attachmentList);

            attachmentList.setOnItemClickListener(new FileItemClickListener(this));

            // bind score
            ratingBar = (RatingBar) headerView.findViewById(R.id.aa_rb_dafeng);

            // Same rule as in doBtnAction: editable mode defaults a score not above 0 to 4 and
            // stores it, read-only mode shows any non-negative score.
            if (mode == 0) {
                ratingBar.setIsIndicator(false);

                Float temp = Float.parseFloat(evaluation.getStudentScore());
                if (temp > 0) {
                    ratingBar.setRating(temp);

                } else {
                    ratingBar.setRating(4);
                    evaluation.setStudentScore("4");
                }

            } else {
                ratingBar.setIsIndicator(true);
                Float temp = Float.parseFloat(evaluation.getStudentScore());
                if (temp >= 0) {
                    ratingBar.setRating(temp);
                }
            }

            // Attached after the initial rating is set, so that first setRating does not reach the
            // listener.
            ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));

            // The question body starts collapsed.
            setExpanded(false, hasAttachments);
            chatAdapter = new MessageAdapter(AnswerActivity.this,
                    answerList,
                    homeworkInfo.getAssignmentId(),
                    currentQuestion.getQuestionId(),
                    studentId, classId, mode);
            chatListView.setAdapter(chatAdapter);

            // text input
            voiceButton.setOnClickListener(new SwitchInputClickListener(this));
            keyboardButton.setOnClickListener(new SwitchInputModeClickListener(this));
            plusButton.setOnClickListener(new PanelToggleClickListener(this));
            messageInput.setOnClickListener(new PanelHideClickListener(this));
            messageInput.addTextChangedListener(new InputTextWatcher(this));

            sendButton.setOnClickListener(new SendTextListener(this));

            cameraButton.setOnClickListener(new CaptureImageListener(this));
            albumButton.setOnClickListener(new AlbumButtonListener(this));
            // create audio player
            mediaPlayer = new MediaPlayer();

            // long click event for answering
            recordingLayout.setOnLongClickListener(new RecordTouchListener(this));

            recordingLayout.setOnTouchListener(new HoldToTalkListener(this));

            voiceViews = new ArrayList();

            // set volume view
            View voiceRecorderView = LayoutInflater.from(this)
                    .inflate(R.layout.audio_recorder_show, null);
            // Using the short side keeps the square popup the same size in portrait and landscape.
            int voiceSize = (int) (MyApplication.screenShortSide * 0.3);
            voicePopup = new PopupWindow(voiceRecorderView, voiceSize, voiceSize);

            voice1View = (ImageView) voiceRecorderView
                    .findViewById(R.id.ars_iv_voice1);
            voice2View = (ImageView) voiceRecorderView
                    .findViewById(R.id.ars_iv_voice2);

            voice3View = (ImageView) voiceRecorderView
                    .findViewById(R.id.ars_iv_voice3);

            voice4View = (ImageView) voiceRecorderView
                    .findViewById(R.id.ars_iv_voice4);
            voice5View = (ImageView) voiceRecorderView
                    .findViewById(R.id.ars_iv_voice5);
            voice6View = (ImageView) voiceRecorderView
                    .findViewById(R.id.ars_iv_voice6);
            voice7View = (ImageView) voiceRecorderView
                    .findViewById(R.id.ars_iv_voice7);
            voice8View = (ImageView) voiceRecorderView
                    .findViewById(R.id.ars_iv_voice8);
            voice9View = (ImageView) voiceRecorderView
                    .findViewById(R.id.ars_iv_voice9);
            voice10View = (ImageView) voiceRecorderView
                    .findViewById(R.id.ars_iv_voice10);
            voiceMsgText = (TextView) voiceRecorderView
                    .findViewById(R.id.ars_tv_msg);

            // Insertion order defines the levels: voice1View is level 0 and voice10View level 9.
            voiceViews.add(voice1View);
            voiceViews.add(voice2View);
            voiceViews.add(voice3View);
            voiceViews.add(voice4View);
            voiceViews.add(voice5View);
            voiceViews.add(voice6View);
            voiceViews.add(voice7View);
            voiceViews.add(voice8View);
            voiceViews.add(voice9View);
            voiceViews.add(voice10View);

            // show the student name
            refreshMessageText();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // After release the player cannot be used again.
            mediaPlayer.release();
        }
        try {
            unregisterReceiver(noticeReceiver);
        } catch (IllegalArgumentException e) {
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception.
                // This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key saves in mode 0 before the default handling; the on-screen back view saves
        // itself and calls onBackPressed, which does not pass through onKeyDown, so it saves once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (this.mode == 0) {
                saveAnswerState();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // stop the playing in case it is still playing in the background
        if (this.mediaPlayer.isPlaying()) {
            // The position is kept so onResume can seek back to it.
            this.playPosition = this.mediaPlayer.getCurrentPosition();
            this.mediaPlayer.stop();
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // restore position and file path
        this.playPosition = savedInstanceState.getInt("position");
        String path = savedInstanceState.getString("path");
        if (path != null) {
            this.savedFile = new File(path);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Seeks only when a file is known and the position is past 0, then clears the position so
        // a later resume does not seek again.
        if (this.savedFile != null && this.playPosition > 0) {

            this.mediaPlayer.seekTo(this.playPosition);
            this.playPosition = 0;
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // back up
        outState.putInt("position", this.playPosition);
        if (this.savedFile != null) {
            outState.putString("path", this.savedFile.getAbsolutePath());
        }

        // The session singleton is saved so onCreate can copy it back when the activity is
        // recreated.
        outState.putSerializable("UserInfo", AppSession.getInstance());
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the session's school id, set in onCreate, not a student id.
     */
    private String userId;

    /**
     * Attachment resources of the current question; after onCreate's data-ready branch it is a
     * list, empty when none were found.
     */
    List attachments;
}
