/*
 * Tests SessionManager's login against the test school server. A good login fills AppSession and
 * writes the account's rows into each local table, and bad credentials raise ApiException and
 * write nothing. autoLogin reads a saved account from the default preferences. A fresh server is
 * started before and stopped after each test, and rows() counts a table's rows for user 2001 by
 * reading the database file directly.
 */
package com.lornero.xmf.xmft100.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.lornero.xmf.xmft100.TestSession;
import com.lornero.xmf.xmft100.error.ApiException;
import com.lornero.xmf.xmft100.model.AppSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
	private SchoolServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSession.start();
	}

	@After
	public void stopServer() {
		TestSession.stop(server);
	}

	/**
	 * Opens and closes its own read-only connection on each call, so counts show only what
	 * SessionManager has written. The table name is concatenated into the SQL, so it must be one
	 * of the fixed names used below.
	 */
	private static int rows(String table) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("xmft100").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select count(*) from " + table + " where userId=?", new String[] {"2001"});
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void loginFillsSessionAndWritesEveryTable() throws Exception {
		SessionManager.login("teacher1", "123456");
		AppSession session = AppSession.getInstance();
		assertEquals("2001", session.getSchoolId());
		assertEquals("王丽", session.getSchoolName());
		// The server's token map sends the session's token back to user 2001, proving the token
		// was issued by this login.
		assertEquals("2001", server.tokens.get(session.getTokenId()));
		assertEquals("chat-2001", session.getUserName());
		assertEquals(2, session.getChapters().size());
		assertEquals(7, session.getStudents().size());

		assertEquals(1, rows("loginInfo"));
		assertEquals(2, rows("class"));
		assertEquals(2, rows("subject"));
		assertEquals(2, rows("textbook"));
		assertEquals(7, rows("student"));
		assertEquals(4, rows("chapter"));
		assertEquals(6, rows("section"));

		// a second login updates the account row and replaces the rest
		SessionManager.login("teacher1", "123456");
		// Still one account row and seven students after logging in again: a second login that
		// appended rather than replaced would give 2 and 14.
		assertEquals(1, rows("loginInfo"));
		assertEquals(7, rows("student"));
	}

	@Test
	public void loginRaisesTheServersErrorCodes() throws Exception {
		try {
			SessionManager.login("nobody", "123456");
			fail();
		} catch (ApiException e) {
			// An unknown account and a wrong password each raise ApiException carrying its own
			// error code, 10003 and 10004, which the caller can tell apart.
			assertEquals(10003, e.getErrorCode());
		}
		try {
			SessionManager.login("teacher1", "wrong");
			fail();
		} catch (ApiException e) {
			assertEquals(10004, e.getErrorCode());
		}
		// Neither failed login leaves a login row for teacher1.
		assertNull(MyApplication.getDbHelper().queryLoginInfo("teacher1"));
	}

	@Test
	public void autoLoginUsesTheSavedAccount() throws Exception {
		// With no saved account, autoLogin returns false rather than throwing.
		assertFalse(SessionManager.autoLogin(RuntimeEnvironment.getApplication()));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("defaultAccount", "teacher1").putString("defaultPassword", "123456").commit();
		assertTrue(SessionManager.autoLogin(RuntimeEnvironment.getApplication()));
		assertEquals("2001", server.tokens.get(AppSession.getInstance().getTokenId()));
	}
}
