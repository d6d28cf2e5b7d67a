/*
 * Shows Rong chat content for a push message or notification by putting a conversation,
 * conversation list or sub-conversation list fragment into R.id.de_content. onCreate restores the
 * saved AppSession and may add a conversation fragment built from three intent extras. It then
 * forwards to the main or login screen, shows a fragment chosen from the intent's URI, or
 * reconnects to RongIM behind a non-cancelable loading dialog. targetId, title and
 * conversationType are set along these paths, and title picks the header text. Intents delivered
 * to a running instance swap the content in onNewIntent, and onBackPressed closes the activity
 * when the last fragment entry is popped.
 */
package com.lornero.xmf.xmft100.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornero.xmf.xmft100.MainActivity;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.StudentInfo;
import com.lornero.xmf.xmft100.ui.ContactsActivity;
import com.lornero.xmf.xmft100.ui.LoginActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.SubConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.Locale;

/**
 * 根据push消息跳转到聊天界面
 */
public class ChatActivity extends FragmentActivity implements Handler.Callback {
    static final String logTag = ChatActivity.class.getSimpleName();

    LoadingDialog loadingDialog;
    /**
     * Built with this activity as its callback; used to post the dialog dismissal when
     * RongIM.connect throws.
     */
    Handler  handler;
    private TextView infoView;
    private LinearLayout addChatLayout;
    /**
     * Filled from the DEMO_* extras or the URI query; a null or empty title makes onCreate show
     * the generic chat header and the add-chat button.
     */
    private String targetId, title;
    private Conversation.ConversationType conversationType;

    /**
     * Scans the session's students in order and returns the first name whose id, turned into a
     * string, equals id, so id "42" matches a student id 42. Returns an empty string when nothing
     * matches, including when id is null.
     */
    private static String getNameById(String id) {
        List<StudentInfo> students = AppSession.getInstance().getStudents();
        for (StudentInfo s : students) {
            if (("" + s.getStudentId()).equals(id)) {
                return s.getStudentName();

            }
        }
        return "";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The AppSession singleton lives only in memory, so it is written into the saved state
        // here and copied back in onCreate before anything reads the user name.
        outState.putSerializable("UserInfo", AppSession.getInstance());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at this newest intent rather than the one that created the
        // activity.
        setIntent(intent);

        String tag = null;

        Fragment fragment = null;
        if (intent.getData() != null) {
            if (intent.getData().getPathSegments().get(0).equals("conversation")) {
                tag = "conversation";


                // An open conversation is left in place, so a second conversation intent does not
                // put another chat over it.
                if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
                    return;
                }

                fragment = Fragment.instantiate(this, ConversationFragment.class.getCanonicalName());

            } else if (intent.getData().getLastPathSegment().equals("conversationlist")) {
                tag = "conversationlist";
                fragment = Fragment.instantiate(this, ConversationListFragment.class.getCanonicalName());

            } else if (intent.getData().getLastPathSegment().equals("subconversationlist")) {
                tag = "subconversationlist";
                fragment = Fragment.instantiate(this, SubConversationListFragment.class.getCanonicalName());

            }
        }
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Unlike the add in onCreate, replace removes whatever fragment is in the container
            // before showing the new one; a URI that matches no case leaves the content unchanged.
            transaction.replace(R.id.de_content,
                    fragment, tag);
            // commitAllowingStateLoss lets the commit run even after the activity state has been
            // saved, where commit() would throw.
            transaction.addToBackStack(null).commitAllowingStateLoss();

        }
    }

    @Override
    public void onBackPressed() {
        // With one back-stack entry the default pop would leave an empty container, so the
        // activity is finished as well; with more entries only the top fragment is popped.
        if (getSupportFragmentManager()
                .getBackStackEntryCount() == 1) {
            super.onBackPressed();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.changeAppLanguage(this);


        // Restores the session written by onSaveInstanceState before the routing below reads the
        // user name from it.
        if (savedInstanceState != null) {
            AppSession savedUserInfo = (AppSession) savedInstanceState.getSerializable("UserInfo");
            if (savedUserInfo != null) {
                AppSession.getInstance().copyFrom(savedUserInfo);
            }
        }
        setContentView(R.layout.de_activity);
        loadingDialog = new LoadingDialog(this);
        handler = new Handler(this);

        infoView = (TextView)findViewById(R.id.da_tv_info);
        addChatLayout = (LinearLayout)findViewById(R.id.da_ll_add_chat);
        // Hidden until the header text is chosen at the end of onCreate.
        addChatLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        Log.i("--77--",intent.toString());

        // push或通知 点击进入  聊天界面
        if (intent != null
                && intent.hasExtra("DEMO_COVERSATIONTYPE")
                && intent.hasExtra("DEMO_TARGETID")
                && intent.hasExtra("DEMO_COVERSATION")) {
            Log.i("--77--","收到push消息后，先启动主页，再从主页切换过来的！");
            // Reached only when all three DEMO_* extras are present. The intent must also carry a
            // data URI here, since the title is read from its query.
            String coversation = intent.getStringExtra("DEMO_COVERSATION");
            targetId = intent.getStringExtra("DEMO_TARGETID");
            title = intent.getData().getQueryParameter("title");
            String conversationType = intent.getStringExtra("DEMO_COVERSATIONTYPE");
            //跳到私信界面
            String targetId = this.targetId ;
            if (coversation.equals("conversation")) {
                ConversationFragment fragment = new ConversationFragment();
                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(conversationType.toLowerCase(Locale.US))
                        .appendQueryParameter("targetId", targetId)
                        .build();
                fragment.setUri(uri);

                // valueOf needs the exact enum name, such as PRIVATE, and throws
                // IllegalArgumentException for any other text.
                this.conversationType = Conversation.ConversationType.valueOf(conversationType);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.de_content,
                        fragment, "conversation");
                transaction.addToBackStack(null).commitAllowingStateLoss();
                // Runs the add now, so that showFragmentFromIntent later in onCreate finds the
                // "conversation" tag and does not add a second conversation fragment.
                fragmentManager.executePendingTransactions();
            }
        }
        // push
        if (intent != null && intent.getData() != null
                && intent.getData().getScheme().equals("rong")
                && intent.getData().getQueryParameter("push") != null) {


            // This test runs even if the extras branch above already added a fragment. push=true
            // sends the user through the main or login screen; any other value shows the fragment
            // directly.
            if (intent.getData().getQueryParameter("push").equals("true")) {
                Log.i("--77--","2");
                routeByLoginState(intent);
            } else {
                Log.i("--77--","3");
                showFragmentFromIntent(intent);
            }
        } else if (intent != null) // 通知
        {

            // Every intent that fails the push test lands here. A live RongIM client means the
            // fragment can be shown at once; otherwise a connection is needed first.
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null
                    ) {
                Log.i("--77--","7");
                showFragmentFromIntent(intent);
            } else {
                Log.i("--77--","4");
                // The stored user name serves as the RongIM token; an empty one means no one is
                // logged in, so the user is routed to login.
                String token = AppSession.getInstance().getUserName();
                if (!token.equals("")) {

                    Log.i("--77--","5");
                    // The dialog cannot be cancelled, so the user cannot back out of it while the
                    // connection is pending.
                    loadingDialog.setCancelable(false);
                    loadingDialog.showMessage(getString(R.string.connecting));
                    Log.e(logTag, "----reconnect------:" );
                    loadingDialog.show();
                    try{
                        Log.e(logTag, "----reconnect----try--111111:" );
                        RongIM.connect(token, new ChatConnectCallback(this));
                        Log.e(logTag, "----reconnect----try--222222:" );
                    }catch (Exception e){
                        Log.e(logTag, "----reconnect----catch--:" );
                        // If connect throws, the dismissal is posted to the handler, which was
                        // created on the main thread, so it runs later from that thread's queue.
                        handler.post(new ChatActivityDismissTask(this));
                        e.printStackTrace();
                    }
                } else {
                    Log.i("--77--","6");
                    routeByLoginState(intent);
                }

            }
        }
        getNameById(targetId);
        String title;
        // An empty or null title, for example from a URI without a title parameter, gives the
        // generic chat header and shows the add-chat button; a given title hides the button.
        if (TextUtils.isEmpty(this.title)) {
            title = getString(R.string.chat);
            addChatLayout.setVisibility(View.VISIBLE);
        } else {
            title = this.title;
            addChatLayout.setVisibility(View.GONE);
        }
        infoView.setText(title);


    }

    /**
     * Picks a fragment from the URI path, records targetId, title and conversationType from its
     * query, then adds the fragment under its tag.
     */
    final void showFragmentFromIntent(Intent intent) {

        String tag = null;

        Fragment fragment = null;
        if (intent != null) {
            if (intent.getData() != null) {
                // Cases are tried in order: first segment conversation, last segment
                // conversationlist or subconversationlist, then first segment friend.
                if (intent.getData().getPathSegments().get(0).equals("conversation")) {
                    tag = "conversation";
                    fragment = Fragment.instantiate(this, ConversationFragment.class.getCanonicalName());
                } else if (intent.getData().getLastPathSegment().equals("conversationlist")) {
                    tag = "conversationlist";
                    fragment = Fragment.instantiate(this, ConversationListFragment.class.getCanonicalName());
                } else if (intent.getData().getLastPathSegment().equals("subconversationlist")) {
                    tag = "subconversationlist";
                    fragment = Fragment.instantiate(this, SubConversationListFragment.class.getCanonicalName());
                } else if (intent.getData().getPathSegments().get(0).equals("friend")) {
                    // The friend case sets a tag but no fragment, so nothing is added for it.
                    tag = "friend";
                }

                // These overwrite any values taken from the extras; a URI without these parameters
                // sets them to null.
                targetId = intent.getData().getQueryParameter("targetId");
                title = intent.getData().getQueryParameter("title");

                if (targetId != null) {
                    // The last path segment names the type: .../conversation/group?targetId=7
                    // gives GROUP.
                    conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
                }
            }
            // Uses add, not replace, and skips the add when a fragment with the same tag is
            // already attached, so repeated calls do not duplicate it.
            if (fragment != null && getSupportFragmentManager().findFragmentByTag(tag) == null) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.de_content,
                        fragment, tag);
                transaction.addToBackStack(null).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Forwards to the main screen with the user name and the push URI when a user name is stored,
     * or to the login screen otherwise; either way this activity finishes.
     */
    private void routeByLoginState(Intent intent) {
        //login
        String token = AppSession.getInstance().getUserName();
        Intent loginIntent = new Intent();
        if (!token.equals("")) {
            loginIntent.setClass(this, MainActivity.class);
            loginIntent.putExtra("PUSH_TOKEN", token);
            // The data Uri is Parcelable, so it can travel as an extra.
            loginIntent.putExtra("PUSH_INTENT", intent.getData());
        } else {
            loginIntent.setClass(this, LoginActivity.class);
            loginIntent.putExtra("PUSH_CONTEXT", "push");
        }
        startActivity(loginIntent);
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {

        return false;
    }

    /**
     * Dispatches clicks by view id; ids other than the back and add-chat views are ignored.
     */
    public void doBtnAction(View view){
        switch (view.getId()){
            case R.id.da_ll_back:
                onBackPressed();
                break;
            case R.id.da_ll_add_chat:
                Intent intent = new Intent(this, ContactsActivity.class);
                // NO_HISTORY keeps the contacts screen out of the back stack once the user leaves
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                break;
        }
    }
}
