/*
 * Shows one class's attendance for a chosen day as a grid and lets the user change the status of
 * one student or of several at once. The grid adapter and the batch-selection dialog adapter are
 * both built on the same items list. Loading and saving run on plain threads (AttendRecordsLoader,
 * SetSingleStatusTask, SetBatchStatusTask), and those threads report back through DaoYuanHandler
 * with numeric what codes. selectedTime is the day being asked for, and updateSummary copies it
 * into previousTime once the header is redrawn. A CalendarPopup picks the date, and its listeners
 * receive both the popup and this activity.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.Tag;
import com.lornero.xmf.xmft100.ui.adapter.AttendRecordAdapter;
import com.lornero.xmf.xmft100.ui.adapter.RecordChoiceAdapter;
import com.lornero.xmf.xmft100.ui.adapter.StatusChoiceAdapter;
import com.lornero.xmf.xmft100.ui.widget.KCalendar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DaoYuanActivity extends Activity {
	private static final String logTag = "xmft100-" + DaoYuanActivity.class.getSimpleName();
	
	/**
	 * Kept as strings and joined as they are into the summary line by updateSummary, so they must
	 * be set before it runs.
	 */
	String arrivedCount;
	String totalCount;
	String leaveCount;
	
	//fields
	private TextView classNameView;
	TextView dateView;
	TextView statsView;
	PullToRefreshGridView gridRefresh;
	private GridView gridView;
	
	/**
	 * Read once from the session singleton in onCreate and may be null, in which case only a log
	 * line and an empty class name follow.
	 */
	private ClassInfo currentClass;
	Tag currentStudent;
	private long startTime;
	/**
	 * The day currently asked for; it starts at the moment onCreate ran, so the first load is for
	 * today.
	 */
	long selectedTime;
	/**
	 * In the shown code this changes only in updateSummary, where it takes the value of
	 * selectedTime.
	 */
	long previousTime;
	boolean isLoaded;
	/**
	 * The same list instance goes to gridAdapter and recordAdapter, so both show whatever this
	 * list holds.
	 */
	List items;
	/**
	 * Status codes offered by the single-status dialog, filled with three fixed entries in
	 * onCreate.
	 */
	List statusOptions;
	/**
	 * Records picked in the batch dialog; cleared each time that dialog opens, and
	 * applyBatchStatus saves nothing when it is empty.
	 */
	List selectedRecords;
	
	Dialog statusDialog;
	Dialog recordDialog;
	AttendRecordAdapter gridAdapter;
	RecordChoiceAdapter recordAdapter;
	
	Button chooseAllButton;
	
	private CalendarPopup calendarPopup;
	ProgressDialog progressDialog;
	
	/**
	 * Bound to this activity; the worker threads post results here so the views are touched on the
	 * main thread.
	 */
	Handler handler = new DaoYuanHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);

		// Restore state
		if (savedInstanceState != null) {
			// Restore saved information
			Serializable serializable = savedInstanceState
					.getSerializable("UserInfo");
			// Refills the session singleton after the process was recreated, using the bundle
			// written by onSaveInstanceState; it must run before getCurrentClass below reads the
			// session.
			if (serializable != null) {
				AppSession.getInstance().copyFrom((AppSession)serializable);
			}
		}

		setContentView(R.layout.activity_daoyuan);
		currentStudent = null;
		currentClass = AppSession.getInstance().getCurrentClass();
		if (currentClass == null) {
			Log.i(logTag, "currentClassInfo == null");
		}

		// All three times start equal, so the first summary and the date label show the same day.
		startTime = System.currentTimeMillis();
		selectedTime = startTime;
		previousTime = selectedTime;
		items = new ArrayList();
		statusOptions = new ArrayList();
		statusOptions.add("1");
		statusOptions.add("2");
		statusOptions.add("3");
		selectedRecords = new ArrayList();
		
		classNameView = (TextView) findViewById(R.id.ad_tv_bj);
		dateView = (TextView) findViewById(R.id.ad_tv_rq);
		dateView.setText(formatDate(selectedTime));
		statsView = (TextView) findViewById(R.id.ad_tv_tj);
		if (currentClass != null) {
			classNameView.setText(currentClass.getClassName());
		} else {
			classNameView.setText("");
		}
		statsView.setText("");
		// gridRefresh & gridView
		gridRefresh = (PullToRefreshGridView) findViewById(R.id.ad_pull_refresh_gridview);
		gridRefresh.setOnRefreshListener(new DaoYuanRefreshListener(this));
		gridView = gridRefresh.getRefreshableView();
		// Four students per grid row.
		gridView.setNumColumns(4);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridAdapter = new AttendRecordAdapter(this, items);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new RecordItemClickListener(this));
		// Inflated with no parent because the view becomes the content of a Dialog, not part of
		// the activity layout.
		View statusView = LayoutInflater.from(this).inflate(R.layout.view_dialog_status_choice, null);
		ListView statusListView = (ListView)statusView.findViewById(R.id.lv_vdsc_status);
		statusListView.setAdapter(new StatusChoiceAdapter(this, statusOptions));
		statusListView.setOnItemClickListener(new SelectDayItemClickListener(this));
		statusDialog = new Dialog(this, R.style.dialog);
		statusDialog.setContentView(statusView);
		Window window = statusDialog.getWindow();
		LayoutParams params = window.getAttributes();
		// 70% of the shorter screen side, e.g. a short side of 1080 gives a dialog 756 pixels
		// wide.
		params.width = (int)(MyApplication.screenShortSide * 0.7d);
		window.setGravity(Gravity.CENTER);
		
		View recodView = LayoutInflater.from(this).inflate(R.layout.view_dialog_record_choice, null);
		ListView recordListView = (ListView)recodView.findViewById(R.id.lv_vdrc_record);
		Button daoyuanButton = (Button)recodView.findViewById(R.id.btn_vdrc_daoyuan);
		Button weidaoButton = (Button)recodView.findViewById(R.id.btn_vdrc_weidao);
		Button qingjiaButton = (Button)recodView.findViewById(R.id.btn_vdrc_qingjia);
		Button cancelButton = (Button)recodView.findViewById(R.id.btn_vdrc_cancel);
		chooseAllButton = (Button)recodView.findViewById(R.id.btn_vdrc_choose_all);
		// Built on the shared items list; doBtnAction still calls updateData before every show.
		recordAdapter = new RecordChoiceAdapter(this, items);
		recordListView.setAdapter(recordAdapter);
		// Multiple choice lets several students be ticked for one batch status.
		recordListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		recordListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		recordListView.setOnItemClickListener(new StudentCheckItemClickListener(this));
		daoyuanButton.setOnClickListener(new StatusOneClickListener(this));
		weidaoButton.setOnClickListener(new StatusTwoClickListener(this));
		qingjiaButton.setOnClickListener(new StatusThreeClickListener(this));
		cancelButton.setOnClickListener(new DialogDismissClickListener(this));
		chooseAllButton.setOnClickListener(new ChooseAllClickListener(this));
		recordDialog = new Dialog(this, R.style.dialog);
		recordDialog.setContentView(recodView);
		Window window2 = recordDialog.getWindow();
		LayoutParams params2 = window2.getAttributes();
		// 80% of each screen side, e.g. 1080x1920 gives an 864x1536 dialog.
		params2.width = (int)(MyApplication.screenShortSide * 0.8d);
		params2.height = (int)(MyApplication.screenLongSide * 0.8d);
		window2.setGravity(Gravity.CENTER);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the first one right after onCreate.
		refresh();
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
		// Saves the whole session singleton under the key onCreate reads back.
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
    }

	/**
	 * The lock covers only creating and starting the thread; the loading runs after this returns,
	 * so two calls can load at the same time.
	 */
	final synchronized void refresh() {
		Thread thread = new Thread(new AttendRecordsLoader(this));
		thread.start();
	}
	
	final synchronized void loadRecords(String status){
		// what 8 is posted before the worker starts, so the handler acts on it before any result
		// can arrive.
		handler.sendEmptyMessage(8);
		Thread thread = new Thread(new SetSingleStatusTask(this, status));
		thread.start();
	}
	
	/**
	 * A new formatter on each call, so callers on different threads share no formatter state;
	 * output is four-digit year, month and day joined by hyphens.
	 */
	static String formatDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return format.format(time);
	}

	/**
	 * Same as formatDate but with no separators, always eight digits.
	 */
	static String formatCompactDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		return format.format(time);
	}

	private synchronized void saveRecords(String status){
		// what 17 is posted first, then SetBatchStatusTask works on the chosen status.
		handler.sendEmptyMessage(17);
		Thread thread = new Thread(new SetBatchStatusTask(this, status));
		thread.start();
	}

	/**
	 * Created once and reused; it cannot be cancelled by the user, and it is not shown when
	 * already visible or while the activity is finishing, so no window is attached to an activity
	 * that is going away.
	 */
	void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Redraws the header from the count fields and selectedTime, then records that time as the one
	 * last shown.
	 */
	void updateSummary() {
		statsView.setText("已到/总数:" + arrivedCount + "/" + totalCount + " 请假:" + leaveCount);
		dateView.setText(formatDate(selectedTime));
		previousTime = selectedTime;
	}

	/**
	 * The status load starts before the dialog closes.
	 */
	void applyStatus(String status) {
		loadRecords(status);
		statusDialog.dismiss();
	}

	/**
	 * The dialog always closes; with no records picked it posts what 18 and starts no thread.
	 */
	void applyBatchStatus(String status) {
		recordDialog.dismiss();
		if (selectedRecords != null && selectedRecords.size() != 0) {
			saveRecords(status);
		} else {
			handler.sendEmptyMessage(18);
		}
	}

	/**
	 * Public with a single View parameter, the form Android uses for layout onClick handlers; the
	 * view id chooses the action.
	 */
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.ad_ll_back:
			onBackPressed();
			break;
		case R.id.ad_ll_rl:
			// A view is inflated on every tap, but only the one from the first tap is kept,
			// because the popup is then reused.
			View contentView = View.inflate(DaoYuanActivity.this, R.layout.popupwindow_calendar, null);
			if (calendarPopup == null) {
				calendarPopup = new CalendarPopup(DaoYuanActivity.this, contentView);
			}
			calendarPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ad_btn_plsz:
			// Resets the batch dialog to the current items with nothing ticked and the choose-all
			// label restored before it is shown.
			recordAdapter.updateData(items);
			selectedRecords.clear();
			recordAdapter.clearSelection();
			if (chooseAllButton != null) {
				chooseAllButton.setText(getResources().getText(R.string.choose_all));
			}
			recordDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Full-screen popup holding a KCalendar; choosing a day, dismissing and moving between months
	 * are all handled by listener classes that get this popup and the activity.
	 */
	public final class CalendarPopup extends PopupWindow {

		String selectedDate = null;

		View contentView;

		@SuppressWarnings("deprecation")
		public CalendarPopup(final Context context, View rootView) {
			super(rootView);
			this.contentView = rootView;
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
			contentView.startAnimation(animation);
			LinearLayout popupLayout = (LinearLayout)contentView.findViewById(R.id.ll_popup);
			popupLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_1));

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// 设置弹窗外可点击
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(contentView);
			// Applies the size, focus and touch settings made above to the popup.
			update();

			final TextView textMonth = (TextView) contentView.findViewById(R.id.popupwindow_calendar_month);
			final KCalendar calendar = (KCalendar) contentView
					.findViewById(R.id.popupwindow_calendar);
			final Button button = (Button) contentView.findViewById(R.id.popupwindow_calendar_bt_enter);
			RelativeLayout pcRootRL = (RelativeLayout)contentView.findViewById(R.id.pc_root);
			// A tap on the root layout around the calendar goes to DateDialogDismissListener.
			pcRootRL.setOnClickListener(new DateDialogDismissListener(this, DaoYuanActivity.this));
			textMonth
					.setText(calendar.getCurrentYear() + "年" + calendar.getMonth() + "月");
			if (selectedDate != null) {
				int z1 = Integer.parseInt(selectedDate.substring(0, selectedDate.indexOf("-")));
				int z2 = Integer.parseInt(selectedDate.substring(selectedDate.indexOf("-")+1, selectedDate.lastIndexOf("-")));
				textMonth.setText(z1 + "年" + z2 + "月");
				calendar.showMonth(z1, z2);
				calendar.selectDate(selectedDate);
			}
			List<String> list = new ArrayList<String>();
			list.add("2014-04-01");
			list.add("2014-04-02");
			// Marks a fixed list of days on the calendar.
			calendar.addMarks(list);
			calendar.setOnCalendarClickListener(new CalendarDayClickListener(this, DaoYuanActivity.this, calendar));
			// Month changes go to CalendarMonthTitleListener with textMonth, so the title can
			// follow the month shown.
			calendar.setOnCalendarDateChangedListener(new CalendarMonthTitleListener(this, DaoYuanActivity.this, textMonth));
			// 上月
			RelativeLayout leftBn = (RelativeLayout) contentView
					.findViewById(R.id.popupwindow_calendar_last_month);
			// The previous and next month areas each get their own listener holding the calendar.
			leftBn.setOnClickListener(new CalendarPrevClickListener(this, DaoYuanActivity.this, calendar));
			// 下月
			RelativeLayout rightBn = (RelativeLayout) contentView
					.findViewById(R.id.popupwindow_calendar_next_month);
			rightBn.setOnClickListener(new CalendarNextClickListener(this, DaoYuanActivity.this, calendar));

			// The confirm button's handler receives both the popup and the activity.
			button.setOnClickListener(new DateConfirmClickListener(this, DaoYuanActivity.this));
		}
	}
}
