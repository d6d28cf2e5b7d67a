/*
 * Robolectric tests of the login screens against a local school server: online login and class
 * choice, login errors, the second login screen, offline login from tables saved by an earlier
 * login, the remember-password box, the language toggle and the school-code dialog. Each test
 * starts the server and points Screens at it before any activity is built; teardown stops it and
 * resets the language. The static helpers drive the screen the way a user would: login waits out
 * the double-click window, fills both fields and clicks, pickClass waits for the class dialog and
 * clicks a row, and next waits for and takes the screen the activity started.
 */
package com.lornero.xmf.xmft100.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.MainActivity;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.Screens;
import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

import io.rong.imkit.RongIM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private SchoolServer server;
	/**
	 * Default preferences of the test application, where the screens keep the remember flag, saved
	 * account, language and server.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void start() throws Exception {
		server = TestSession.start();
		Screens.pointAt(server);
	}

	@After
	public void stop() {
		TestSession.stop(server);
		MyApplication.setLanguage(0); // the language the login screen set
	}

	/** Types the account and password and presses login, after the screen's double-click window. */
	static void login(Activity a, String account, String password) throws InterruptedException {
		// Without this pause a click soon after the previous one would be dropped by the screen's
		// double-click guard.
		Thread.sleep(510);
		shadowOf(a).setCurrentFocus(a.findViewById(R.id.al_et_password)); // the field typed in has the focus
		((EditText) a.findViewById(R.id.al_et_account)).setText(account);
		((EditText) a.findViewById(R.id.al_et_password)).setText(password);
		a.findViewById(R.id.al_btn_login).performClick();
	}

	/** Picks the class at the position in the class dialog once it shows. */
	static void pickClass(int position) throws Exception {
		// The dialog is built asynchronously after login, so the wait needs it both showing and
		// holding the class list.
		TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lv_vdcc_class) != null);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_vdcc_class);
		// Positions start at 0: position 1 picks the second class, which the tests later find has
		// id 302.
		shadowOf(list).performItemClick(position);
	}

	/** The next screen the activity starts. */
	static Intent next(Activity a) throws Exception {
		TestSession.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// peekNextStartedActivity only looks, while getNextStartedActivity removes the intent, so
		// a later call waits for a newer start.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void waitForToast(String text) throws Exception {
		TestSession.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void onlineLoginPicksAClassThenOpensMain() throws Exception {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		login(a, "teacher1", "123456");
		pickClass(1);
		Intent main = next(a);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertEquals("三年级二班", ((TextView) m.findViewById(R.id.am_tv_class_name)).getText().toString());
		assertEquals("城南实验小学", ((TextView) m.findViewById(R.id.am_tv_school_name)).getText().toString());
		// the picked class is now the default: the next start logs in by itself and goes straight on
		Thread.sleep(510);
		assertEquals(MainActivity.class.getName(), next(Robolectric.setupActivity(LoginActivity.class)).getComponent().getClassName());
		assertEquals("302", AppSession.getInstance().getCurrentClass().getClassId());
	}

	@Test
	public void loginErrorsToast() throws Exception {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		login(a, "teacher1", "");
		// An empty password is rejected before any request, so the toast is read without waiting.
		assertEquals(a.getString(R.string.account_or_password_is_null), ShadowToast.getTextOfLatestToast());
		login(a, "nobody", "123456");
		waitForToast(a.getString(R.string.account_not_exit));
		login(a, "teacher1", "654321");
		waitForToast(a.getString(R.string.password_not_match));
	}

	@Test
	public void yxLoginPicksAClassThenOpensMain() throws Exception {
		LoginActivity_yx a = Robolectric.setupActivity(LoginActivity_yx.class);
		login(a, "teacher1", "123456");
		pickClass(0);
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertEquals("301", AppSession.getInstance().getCurrentClass().getClassId());
	}

	@Test
	public void offlineLoginReadsTheTablesOfAnEarlierLogin() throws Exception {
		// Logs in once through SessionManager so the tables that offline login reads already
		// exist.
		SessionManager.login("teacher1", "123456");
		AppSession.getInstance().setUserName(""); // a new process holds no chat token
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen takes its offline path.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		login(a, "teacher1", "654321");
		// Offline, a wrong password is rejected at once with password_error rather than the online
		// password_not_match.
		assertEquals(a.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
		login(a, "nobody", "123456");
		// An account missing from the saved tables can't be checked offline, so the screen reports
		// no network.
		waitForToast("无网络连接");
		login(a, "teacher1", "123456");
		pickClass(1);
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(AppSession.getInstance().isLoaded());
		assertEquals("2001", AppSession.getInstance().getSchoolId());
		assertEquals(2, AppSession.getInstance().getChapters().size());
		assertEquals("三年级二班", AppSession.getInstance().getCurrentClass().getClassName());
		// Running the main looper lets posted work finish before the chat user id is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2001", RongIM.getInstance().getCurrentUserId());
	}

	@Test
	public void rememberPassword() throws Exception {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		a.findViewById(R.id.al_cb_remember_pw).performClick();
		// The box starts checked; reading with a default of true proves a stored false rather than
		// a missing key.
		assertFalse(prefs.getBoolean("rembmer_password", true));
		prefs.edit().putString("defaultAccount", "teacher1").putString("defaultPassword", "123456").commit();
		LoginActivity b = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("teacher1", ((EditText) b.findViewById(R.id.al_et_account)).getText().toString());
		assertEquals("", ((EditText) b.findViewById(R.id.al_et_password)).getText().toString());
		// With remembering off the saved password is not filled in and no automatic login starts.
		assertEquals(null, shadowOf(b).getNextStartedActivity());
	}

	/** The login screen its language button restarts. */
	private static LoginActivity toggle(LoginActivity a) {
		a.findViewById(R.id.btn_al_language).performClick();
		// The language button starts a fresh login screen, and building it from that intent is how
		// the test reaches the restarted screen.
		Intent restart = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, restart).setup().get();
	}

	/** The class circle tile's name on the main screen the login screen opens. */
	private static String tile(LoginActivity a) throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class, next(a)).setup().get();
		// The first child of the tile row must be a TextView, or the cast fails.
		return ((TextView) ((ViewGroup) m.findViewById(R.id.am_ll_bjq_ll)).getChildAt(0)).getText().toString();
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void languageToggleRestartsInEnglish() throws Exception {
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("登录", ((TextView) a.findViewById(R.id.al_btn_login)).getText().toString());
		LoginActivity b = toggle(a);
		// Toggling from Chinese stores 2, toggling back stores 1, and teardown sets 0 again.
		assertEquals(2, prefs.getInt("language", 0));
		assertEquals("Login", ((TextView) b.findViewById(R.id.al_btn_login)).getText().toString());
		login(b, "teacher1", "123456");
		pickClass(1);
		assertEquals("Class circle", tile(b));
		Thread.sleep(510);
		LoginActivity c = toggle(b); // the class picked is the default now: this start logs in by itself
		assertEquals(1, prefs.getInt("language", 0));
		assertEquals("登录", ((TextView) c.findViewById(R.id.al_btn_login)).getText().toString());
		assertEquals("班级圈", tile(c));
	}

	/** Types the school code into the dialog the server line opens, and confirms it. */
	private static void enterSchoolCode(LoginActivity a, String name) {
		a.findViewById(R.id.ll_al_server).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(name);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void schoolCodeSetsTheServer() throws Exception {
		// Clearing both keys makes the test start with no server chosen.
		prefs.edit().remove("server_name").remove("server_url").commit();
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		enterSchoolCode(a, "nosuch"); // a code the directory does not list
		waitForToast(a.getString(R.string.connect_error));
		// A failed lookup leaves server_name unset, so the default empty string comes back.
		assertEquals("", prefs.getString("server_name", ""));
		enterSchoolCode(a, "cnsy");
		TextView code = a.findViewById(R.id.tv_al_server);
		// The label updates only after the directory answers, so the test waits for it.
		TestSession.waitFor(() -> "cnsy".equals(code.getText().toString()));
		// The directory maps this code to the test server's url, and both the name and url are
		// stored.
		assertEquals(server.url(), prefs.getString("server_url", ""));
		assertEquals("cnsy", prefs.getString("server_name", ""));
	}
}
