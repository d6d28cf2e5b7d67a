/*
 * Checks the global state the Application sets up when Robolectric creates it: the app code, the
 * screen side lengths, the SQLite database "xmft100" with its tables, and the chat SDK's extension
 * modules. It needs no server, only the application instance the runner builds before the test.
 */
package com.lornero.xmf.xmft100.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lornero.xmf.xmft100.chat.ChatExtensionModule;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@Test
	public void startCreatesDatabaseSetsDefaultsAndChat() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		assertEquals("yx100", MyApplication.getAppCode());
		// The short side must be positive and no larger than the long side, whatever orientation
		// the emulated screen has.
		assertTrue(MyApplication.screenShortSide > 0 && MyApplication.screenShortSide <= MyApplication.screenLongSide);

		// the first query opens the database and creates its tables
		assertEquals(null, MyApplication.getDbHelper().queryLoginInfo("nobody"));
		// A separate read-only connection reads the file on disk, so the tables must really have
		// been created, not just be pending in the helper's handle.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("xmft100").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select count(*) from sqlite_master where type='table' and name in ('loginInfo','assignment','class','remark','subject','textbook','student','chapter','section','question','resource','stuAsmStatus','StuAsm','stuAnswer','answerItem','library')", null);
		c.moveToFirst();
		// Sixteen equals the number of names in the list, so every one must exist as a table; a
		// renamed or dropped table lowers the count.
		assertEquals(16, c.getInt(0));
		c.close();
		db.close();

		// RongIMHelper swapped the chat SDK's default extension module for the app's own
		List<IExtensionModule> modules = RongExtensionManager.getInstance().getExtensionModules();
		assertEquals(1, modules.size());
		assertTrue(modules.get(0) instanceof ChatExtensionModule);
	}
}
