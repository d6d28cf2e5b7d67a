/*
 * Activity that shows class messages in a pull-to-refresh list, together with reply and
 * comment-input popups, a category filter dialog and a publish button. User actions come in
 * through CommentActionCallbacks, which are handed to the adapter. Each server action starts a new
 * Thread running a task object, and the task reports back by sending HANDLE_* codes to the shared
 * FriendCircleHandler. The tasks and the handler share moments (all loaded CourseInfo),
 * filteredMoments (the subset shown for currentCategory) and pageIndex. onCreate must build these
 * lists, the adapter and currentCategory before onResume starts loading, either from cache or from
 * the server.
 */
package com.lornero.xmf.xmft100.friendcircle.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.image.view.PublishActivity;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.friendcircle.adapter.FriendCircleInfoAdapter;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.CourseInfo;
import com.lornero.xmf.xmft100.model.StringPair2;
import com.lornero.xmf.xmft100.ui.adapter.AgeChoiceAdapter2;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleActivity extends Activity{
	private final static String logTag = "xmft100-" + FriendCircleActivity.class.getSimpleName();
	// handler messages
	final static int HANDLE_LOAD_COMPLETE = 256;
	/**
	 * Message codes for FriendCircleHandler's switch; they must stay distinct from each other.
	 */
	final static int HANDLE_LOAD_FAILED = 257;
	final static int HANDLE_FAVOUR_COMPLETE = 258;
	final static int HANDLE_FAVOUR_FAILED = 259;
	final static int HANDLE_COMMENT_COMPELTE = 260;
	final static int HANDLE_COMMENT_FAILED = 261;
	final static int HANDLE_MARK_PRIVATE = 262;
	final static int HANDLE_LOGIN_FAILED = 263;
	final static int HANDLE_NETWORK_FAILED = 264;
	final static int HANDLE_DELETE_PROCESSING = 265;
	final static int HANDLE_DELETE_SUCC = 272;
	final static int HANDLE_DELETE_FAILED = 273;
	final static int HANDLE_DELETE_COMMENT_PROCESSING = 274;
	final static int HANDLE_DELETE_COMMENT_SUCC = 275;
	final static int HANDLE_DELETE_COMMENT_FAILED = 276;
	final static int HANDLE_BTN_FILTER_SELECT = 277;
	// UI controls
	PullToRefreshListView pullRefreshList;
	/**
	 * Created in onCreate with moments, but the handler later feeds it filteredMoments through
	 * updateItems.
	 */
	FriendCircleInfoAdapter momentAdapter;
	PopupWindow replyPopup;
	PopupWindow inputPopup;
	EditText replyInput;
	InputMethodManager inputMethodManager;
	private Button sendButton;
	private RelativeLayout rootLayout;
	private TextView titleView;

	Dialog typeChoiceDialog;

	// data/bean
	int pageIndex;
	/**
	 * Raw (untyped) lists; callers cast them to List<CourseInfo> when iterating.
	 */
	List moments;
	/**
	 * Rebuilt by the handler from moments each time data changes, keeping only entries whose
	 * rating matches currentCategory's first value.
	 */
	List filteredMoments;
	/**
	 * Starts as the "-1" pair from onCreate, which the handler treats as "show everything".
	 */
	StringPair2 currentCategory;
	List categories;

	/**
	 * Created lazily by the handler and shared by both delete flows.
	 */
	ProgressDialog progressDialog;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that creates the
	 * activity, so every handled message and posted runnable runs on the UI thread.
	 */
	Handler handler = new FriendCircleHandler(this);

	/**
	 * Builds a title such as "<moments label>(<category label>)" from currentCategory's second
	 * value; it needs currentCategory set and does nothing until titleView has been found.
	 */
	final void updateTitle() {
		if (titleView != null) {
			String title = getString(R.string.class_moments)
				+ "(" + currentCategory.getSecond() + ")";
			titleView.setText(title);
		}
	}
	

	// delete an message and its comment command
	private final synchronized void deleteMessage(final String messageId) {
		// synchronized only covers starting the thread; each call starts a separate request, so
		// two quick taps send two deletions.
		new Thread(new DeleteMessageTask(this, messageId)).start();
	}

	/**
	 * The ids are handed to DeleteCommentTask in reversed order to match that constructor's
	 * parameters.
	 */
	final synchronized void deleteComment(final String messageId, final String messageCommentId) {
		new Thread(new DeleteCommentTask(this, messageCommentId, messageId)).start();
	}

	final synchronized void sendComment(final String messageId, final String content, final String replyName, final String replyUserId) {
		new Thread(new CommentMessageTask(this, messageId, content, replyName, replyUserId)).start();
	}

	/**
	 * Used in place of loadRemoteMoments when no network is available, both in onResume and after
	 * a filter change.
	 */
	final synchronized void loadLocalMoments() {
		new Thread(new CachedMessagesLoader(this)).start();
	}

	/**
	 * Reached from CommentActionCallbacks.expandReplies; MarkLikedTask changes moments on the new
	 * thread without a network call.
	 */
	private final synchronized void markLiked(final String messageId) {
		new Thread(new MarkLikedTask(this, messageId)).start();
	}
	  
	final synchronized void loadRemoteMoments() {
		new Thread(new RefreshMessagesTask(this)).start();
	}
	
	/**
	 * favourMessage and unFavourMessage both end in HANDLE_FAVOUR_COMPLETE or
	 * HANDLE_FAVOUR_FAILED.
	 */
	private final synchronized void favourMessage(final String messageId) {
		new Thread(new FavourMessageTask(this, messageId)).start();
	}
	private final synchronized void unFavourMessage(final String messageId) {
		new Thread(new UnFavourMessageTask(this, messageId)).start();
	}

	// comma-separated ids of all loaded moments
	final String getMomentIds() {
		// Joins every loaded CourseInfo id with commas, for example ids a, b and c give "a,b,c";
		// an empty list gives "".
		String ids = "";
		int index = 0;
		for (CourseInfo course : (List<CourseInfo>) moments) {
			// index 0 skips the separator, so the result never starts with a comma.
			ids = index == 0 ? ids + course.getCourseId() : ids + "," + course.getCourseId();
			index++;
		}
		return ids;
	}


	/**
	 * Implementation of the adapter's ActionListener; each method either opens UI on the activity
	 * or starts one of the task methods above.
	 */
	private final class CommentActionCallbacks implements FriendCircleInfoAdapter.ActionListener {
		
		/**
		 * Opens the input popup at the bottom of rootLayout with an empty field, raises the
		 * keyboard, and closes the reply popup if one is showing.
		 */
		@Override
		public final void comment(final String messageId, final String replyName, final String replyUserId) {
			// reset input content
			replyInput.setText("");

			// Focus is requested before the popup is shown so that typing goes to the reply field.
			replyInput.setFocusable(true);
            replyInput.requestFocus();

			inputPopup.setFocusable(true);
			inputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			inputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			inputPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			// toggling soft input method
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's state; SoftInputDismissListener toggles it
			// again when the popup closes.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            // Set on each call; it relies on inputMethodManager having been assigned just above.
            inputPopup.setOnDismissListener(new SoftInputDismissListener(FriendCircleActivity.this));

            // A new listener replaces the previous one on every call, so Send always targets the
            // message and reply user from the latest comment() call.
            sendButton.setOnClickListener(new SendCommentClickListener(FriendCircleActivity.this, messageId, replyName, replyUserId));

            // dimiss reply popup
            if (replyPopup != null) {
            	replyPopup.dismiss();
            }
		}
		
		@Override
		public final void favour(String messageId) {
			favourMessage(messageId);
		}
		
		@Override
		public final void cancelFavour(String messageId) {
			unFavourMessage(messageId);
		}
		
		@Override
		public final void expandReplies(String messageId) {
			markLiked(messageId);
		}
			
		/**
		 * Shows a dialog with a single delete item; ConfirmDialogClickListener handles the choice
		 * using both ids.
		 */
		@Override
		public final void replyTo(String messageId, final String messageCommentId) {
			new AlertDialog.Builder(FriendCircleActivity.this).
				setItems(new String[]{getString(R.string.delete)}, 
						new ConfirmDialogClickListener(
								FriendCircleActivity.this,
								messageId, 
								messageCommentId)
						).show().setCanceledOnTouchOutside(true);
		}
		
		@Override
		public final void deleteFeed(String messageId) {
			deleteMessage(messageId);
		}
	}
	
	/**
	 * Dispatches on the clicked view id, covering back, the title (opens the category dialog once
	 * it exists) and the publish action.
	 */
	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.afc_ll_back:
			onBackPressed();
			break;
		case R.id.afc_ll_title:
			if (typeChoiceDialog != null) {
				typeChoiceDialog.show();
			}
			break;
		case R.id.afc_ll_action:
			// clear temporary images before publishing
			getSharedPreferences("myApp",
					Context.MODE_PRIVATE).edit().remove(
					"pref_temp_images").commit();
			// The saved pref_temp_images entry and the static selectedImages list are both
			// cleared, so PublishActivity starts with no images selected.
			PublishActivity.selectedImages.clear();
			Intent intent = new Intent(this, PublishActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP brings back an existing PublishActivity in the task rather
			// than stacking a second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The language is applied before setContentView, so inflated strings use it.
		CommonUtils.changeAppLanguage(this);
		// Copies back the session that onSaveInstanceState stored under "UserInfo", before
		// anything reads AppSession.
		if (savedInstanceState != null) {
			AppSession info = (AppSession)savedInstanceState.getSerializable("UserInfo");
			if (info != null) {
				AppSession.getInstance().copyFrom(info);
			}
		}
		setContentView(R.layout.activity_friend_circle);
		 // init data
        pageIndex = 0;
        // The lists must exist before the adapter and the handler use them, since neither creates
        // moments.
        moments = new ArrayList();
        filteredMoments = new ArrayList();
        categories = new ArrayList();
        // Category ids: "-1" means all messages, and "0", "1" and "2" are compared against each
        // CourseInfo's rating by the handler.
        StringPair2 defaultPair = new StringPair2("-1", getString(R.string.all));
        StringPair2 pair1 = new StringPair2("0", getString(R.string.general));
        StringPair2 pair2 = new StringPair2("1", getString(R.string.teach));
        StringPair2 pair3 = new StringPair2("2", getString(R.string.honor));
        categories.add(defaultPair);
        categories.add(pair1);
        categories.add(pair2);
        categories.add(pair3);
        currentCategory = defaultPair;

        // init ui controls
        titleView = (TextView)findViewById(R.id.afc_tv_title);
        // Safe to call here only because currentCategory and titleView have both been set just
        // above.
        updateTitle();
        
		rootLayout = (RelativeLayout) findViewById(R.id.friend_circle);
		// init popwinow holder
		View replyView = getLayoutInflater().inflate(R.layout.fc_reply, null);
		// Focusable and dismissed on outside touch; BackKeyDismissListener on its view handles the
		// back key while it is open.
		replyPopup = new PopupWindow(replyView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		replyPopup.setAnimationStyle(R.style.reply_window_anim2);
		replyPopup.setOutsideTouchable(true);
		CommonUtils.disableTouchModal(replyPopup);
		replyView.setFocusable(true);
		replyView.setFocusableInTouchMode(true);
		replyView.setOnKeyListener(new BackKeyDismissListener(this));

		//  set inputPopup dialog
        View replyInputView = getLayoutInflater().inflate(R.layout.fc__replay_input, null);
        // Full-width, content-height popup for typing a comment; its field and send button are
        // reused by every comment() call.
        inputPopup = new PopupWindow(replyInputView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        inputPopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        inputPopup.setOutsideTouchable(true);
        replyInput = (EditText)replyInputView.findViewById(R.id.reply);
        sendButton = (Button)replyInputView.findViewById(R.id.send_msg);
        // init pulling refresh list view
        pullRefreshList = (PullToRefreshListView)this.findViewById(R.id.afc_pull_refresh_list);
		pullRefreshList.setOnRefreshListener(new PullRefreshListener(this));
		// add popup dismiss on touch action
		pullRefreshList.setOnTouchListener(new PopupDismissOnTouchListener(this));
		// add outside menu dismiss
		((ListView)pullRefreshList.getRefreshableView()).setOnTouchListener(new PopupDismissOnTouchAltListener(this));
		// The adapter receives the popups so that list rows can open them, and
		// CommentActionCallbacks routes row actions back here.
		momentAdapter = new FriendCircleInfoAdapter(this, moments, replyPopup, inputPopup, new CommentActionCallbacks());
        //添加并且显示
		((ListView)pullRefreshList.getRefreshableView()).setSelector(new ColorDrawable(0));
        ((ListView)pullRefreshList.getRefreshableView()).setAdapter(momentAdapter);

        // Pulling is enabled at both ends; the labels below are set only on the end (bottom)
        // loading layout, where pulling loads more.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
    	//set pull refresh label
    	pullRefreshList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
    	pullRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
    	pullRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

    	// prepare type chooser dialog
    	View age_choice_window = LayoutInflater.from(this).inflate(
              	R.layout.view_dialog_type_choice, null);
        ListView lv_age = (ListView) age_choice_window
              	.findViewById(R.id.lv_vdcc_type);
		lv_age.setAdapter(new AgeChoiceAdapter2(this, categories));

		// Picks the current category from the dialog list, which is built from categories.
		lv_age.setOnItemClickListener(new FriendCircleItemClickListener(this));
		typeChoiceDialog = new Dialog(this, R.style.dialog);
		typeChoiceDialog.setContentView(age_choice_window);
		Window dialogWindow = typeChoiceDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Dialog width is 70% of the screen's short side; for example, a short side of 1080 gives
		// (int) 756.0 = 756.
		lp.width = (int) (MyApplication.screenShortSide * 0.7);
		dialogWindow.setGravity(Gravity.CENTER);
	}
	
	@Override
	protected void onPause() {
		// The reply popup is dismissed when the screen goes to the background so it is not left
		// open over the list.
		super.onPause();
		if (replyPopup != null) {
			replyPopup.dismiss();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen always reloads the data.
		if (!CommonUtils.isNetworkAvailable(this)) {
			// if no network available, just show stored messages
			pageIndex = 0;
			// pageIndex is reset to 0 before loading from cache; the network-error toast is queued
			// right after the loader starts.
			loadLocalMoments();
			handler.sendEmptyMessage(HANDLE_NETWORK_FAILED);
		} else {
			loadRemoteMoments();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The session singleton is saved so that onCreate can restore it after the activity is
		// recreated.
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}
}
