/*
 * Opens the app's SQLite database, creates its sixteen tables on first use, and on a version
 * change rebuilds the library table while keeping the data in columns the old and new layouts
 * share. SQLiteOpenHelper calls onCreate when no database exists and onUpgrade when the stored
 * version is below VERSION. The upgrade renames library to a backup, lets onCreate make a fresh
 * library table, reads both column lists with queryColumnNames, copies the shared columns and
 * drops the backup, all in one transaction.
 */
package com.lornero.xmf.xmft100.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Whichever DataFacade builds this helper passes the same instance to every DAO.
 */
public final class DatabaseHelper extends SQLiteOpenHelper
{
    private Context context;

    /**
     * Database version
     */
    private static final int VERSION = 3;

    public DatabaseHelper(Context context)
    {
        // Every helper built through this constructor opens the same database file, named
        // "xmft100".
        this(context, "xmft100");
    }

    private DatabaseHelper(Context context, String name)
    {
        // A null cursor factory makes SQLite use its default cursors; VERSION decides whether
        // onUpgrade runs.
        super(context, name, null, VERSION);
        this.context = context;
    }

    /**
     * 查询所有字段名
     */
    private static String[] queryColumnNames(SQLiteDatabase db, String table)
    {
        Cursor cursor = null;
        String[] columns = null;

        try
        {
            cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            if(null != cursor)
            {
                int columnIndex = cursor.getColumnIndex("name");
                if(-1 != columnIndex)
                {
                    // The array is sized to the row count, so a table with three columns gives
                    // exactly three entries.
                    columns = new String[cursor.getCount()];
                    int i = 0;
                    for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext(), i++)
                    {
                        String columnName = cursor.getString(columnIndex);
                        columns[i] = columnName;
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            cursor.close();
        }

        return columns;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Every table uses IF NOT EXISTS, so calling onCreate again from onUpgrade only creates
        // tables that are absent, which after the rename is just library.
        db.execSQL("CREATE TABLE IF NOT EXISTS loginInfo (userId INT, account TEXT, password TEXT, chatToken TEXT, portraitUrl TEXT, userName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS assignment (assignmentId TEXT, assignmentName TEXT, assignmentType TEXT, statusId TEXT, userId TEXT, createTime TEXT, assignTime TEXT, startTime TEXT, finishTime TEXT, limitTime TEXT, classId TEXT, subjectId TEXT, textbookId TEXT, chapterId TEXT, sectionId TEXT, score TEXT, submittedCount TEXT, correctedCount TEXT, assignmentZipSize TEXT, isMultiMedia TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS class (userId INT, schoolId TEXT, schoolName TEXT, classId TEXT, className TEXT, isDefault TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS remark (userId INT, remarkId TEXT, remarkText TEXT, remarkLang TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS subject (userId INT, subjectId TEXT, subjectName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS textbook (userId INT, schoolId TEXT, schoolName TEXT, textbookId TEXT, textbookName TEXT, subjectId TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS student (userId INT, classId TEXT, className TEXT, studentId TEXT, studentName TEXT, portraitUrl TEXT, gender TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS chapter (userId INT, textbookId TEXT, textbookName TEXT, chapterId TEXT, chapterName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS section (userId INT, chapterId TEXT, chapterName TEXT, sectionId TEXT, sectionName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS question (questionId TEXT, assignmentId TEXT, userId TEXT, subScore TEXT, questionNum TEXT, answer TEXT, score TEXT, subQueCount TEXT, optionsCount TEXT, questionType TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS resource (resourceId TEXT, questionId TEXT, assignmentId TEXT, userId TEXT, resourceName TEXT, filePath TEXT, resourceNum TEXT, fileSuffix TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS stuAsmStatus (beginSubmitTime TEXT, statusId TEXT, beginSendbackTime TEXT, cycleCount TEXT, endSendbackTime TEXT, assignTime TEXT, endAnswerTime TEXT, stuId TEXT, endSubmitTime TEXT, fileUrl TEXT, beginAnswerTime TEXT, assignmentId TEXT, classId TEXT, userId TEXT, score TEXT, assignmentName TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS StuAsm (assignmentId TEXT, userId TEXT, classId TEXT, statusId TEXT, assignTime TEXT, beginAnswerTime TEXT, endAnswerTime TEXT, beginSendbackTime TEXT, endSendbackTime TEXT, beginSubmitTime TEXT, endSubmitTime TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS stuAnswer (userId TEXT, classId TEXT, assignmentId TEXT, questionId TEXT, questionType TEXT, questionNum TEXT, questionAnswer TEXT, questionScore TEXT, questionSubScore TEXT, optionsCount TEXT, studentAnswer TEXT, answerTime TEXT, studentScore TEXT, needCorrect TEXT, remarkId TEXT, corrected TEXT, needRectify TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS answerItem (userId TEXT, classId TEXT, assignmentId TEXT, questionId TEXT, answerNum TEXT, answerType TEXT, answerItem TEXT, createTime TEXT, cycleNum TEXT, isPiGai TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS library (libraryId TEXT, libraryName TEXT, categoryName TEXT, playTimes TEXT, fileSuffix TEXT, isFavoured TEXT, fileUrl TEXT, fileSize TEXT, fileMd5 TEXT)");
    }

    /**
     * Only the library table is rebuilt here, whatever oldVersion and newVersion are; other tables
     * keep their existing layout.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        try
        {
            // The rename, copy and drop succeed or roll back together, since endTransaction
            // commits only after setTransactionSuccessful.
            db.beginTransaction();

            // 备份表
            String backupTable = "library" + "_temp";
            // Renaming first frees the name library so onCreate can create the table with the
            // current layout.
            db.execSQL("ALTER TABLE " + "library" + " RENAME TO " + backupTable);
            // 创建新表
            onCreate(db);
            // 取得新字段
            String[] newColumns = queryColumnNames(db, "library");
            // Wrapped in a List so contains can test membership; a null result here or in
            // newColumns throws, lands in the catch, and the transaction rolls back.
            List<String> oldColumns = Arrays.asList(queryColumnNames(db, backupTable));
            StringBuilder sql = new StringBuilder();

            StringBuilder colNames = new StringBuilder();
            // Builds a comma-separated list of the columns present in both tables, e.g. {"a","b","c"}
            // gives "a, b, c", with no trailing comma.
            for(int i = 0; i < newColumns.length; i++)
            {
                if(!oldColumns.contains(newColumns[i]))
                {
                    continue;
                }
                if(colNames.length() > 0)
                {
                    colNames.append(", ");
                }
                colNames.append(newColumns[i]);
            }

            // With shared columns a and b, this builds "INSERT INTO library (a, b) SELECT a, b
            // FROM library_temp".
            sql.append("INSERT INTO " + "library" + " (");
            sql.append(colNames);
            sql.append(")");
            sql.append(" ");
            sql.append("SELECT ");
            sql.append(colNames);
            sql.append(" ");
            sql.append("FROM " + backupTable);
            // Copies only the columns of the new schema that the backup table also has; columns
            // added by the new schema keep their default values.
            db.execSQL(sql.toString());

            // 删除旧表
            sql.delete(0, sql.length());
            // The backup is dropped only after its rows have been copied into the new table.
            sql.append("DROP TABLE IF EXISTS ");
            sql.append(backupTable);
            db.execSQL(sql.toString());

            db.setTransactionSuccessful();
        }
        catch(SQLException e)
        {
            // Errors are printed and not rethrown, so onUpgrade returns normally and the rollback
            // leaves the tables as they were before the upgrade.
            e.printStackTrace();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            db.endTransaction();
        }
    }
}
