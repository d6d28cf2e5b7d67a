/*
 * Gives the rest of the app one object for all local database reads and writes: the constructor
 * builds a single DatabaseHelper and hands it to sixteen DAO objects, and every public method
 * passes its arguments, in the same order, to exactly one DAO call and returns that call's result,
 * or nothing when void. No state is shared beyond the helper and the DAOs, and no method checks
 * arguments, so behaviour on null, empty or duplicate input is whatever the DAO does. Field and
 * method names often differ from the DAO type and DAO method actually called, so go by the
 * delegated call, not the name.
 */
package com.lornero.xmf.xmft100.db;

import android.content.ContentValues;
import android.content.Context;

import com.lornero.xmf.xmft100.dao.AnswerItemDAO;
import com.lornero.xmf.xmft100.dao.AssignmentInfoDAO;
import com.lornero.xmf.xmft100.db.dao.AssignmentStatusDao;
import com.lornero.xmf.xmft100.dao.ChapterDAO;
import com.lornero.xmf.xmft100.dao.ClassDAO;
import com.lornero.xmf.xmft100.dao.LibraryDAO;
import com.lornero.xmf.xmft100.dao.LoginInfoDAO;
import com.lornero.xmf.xmft100.dao.QuestionDao;
import com.lornero.xmf.xmft100.dao.RemarkDao;
import com.lornero.xmf.xmft100.dao.ResourceDao;
import com.lornero.xmf.xmft100.dao.SectionDao;
import com.lornero.xmf.xmft100.dao.StuAnswerDao;
import com.lornero.xmf.xmft100.dao.StudentAssignmentDao;
import com.lornero.xmf.xmft100.dao.StudentInClassDao;
import com.lornero.xmf.xmft100.dao.SubjectDao;
import com.lornero.xmf.xmft100.dao.TextbookDao;
import com.lornero.xmf.xmft100.model.AnswerRecord;
import com.lornero.xmf.xmft100.model.AssignmentDetail;
import com.lornero.xmf.xmft100.model.AssignmentInfo;
import com.lornero.xmf.xmft100.model.AssignmentStatus;
import com.lornero.xmf.xmft100.model.LibraryItem;
import com.lornero.xmf.xmft100.model.QuestionAnswer;
import com.lornero.xmf.xmft100.model.StudentInfo;
import com.lornero.xmf.xmft100.model.UserAccount;

import java.util.HashMap;
import java.util.List;

/**
 * Database data facade
 */
public final class DataFacade
{
    /**
     * Kept only to build the DatabaseHelper in the constructor.
     */
    private Context context;

    /**
     * The one helper every DAO below is built with, so all of them work on the same database file.
     */
    private DatabaseHelper dbHelper;
    private LoginInfoDAO loginInfoDao;
    private ClassDAO classDao;
    /**
     * Field names do not follow the DAO type they hold (assignmentDao holds a RemarkDao, stuAsmDao
     * a SubjectDao, and so on), so check the declared type before reusing a field.
     */
    private RemarkDao assignmentDao;
    private SubjectDao stuAsmDao;
    private TextbookDao stuAsmStatusDao;
    private StudentInClassDao studentDao;
    private ChapterDAO subjectDao;
    private SectionDao sectionDao;
    private AssignmentInfoDAO textbookDao;
    private QuestionDao stuAnswerDao;
    private ResourceDao answerItemDao;
    private StudentAssignmentDao questionDao;
    private AssignmentStatusDao chapterDao;
    private StuAnswerDao libraryDao;
    private AnswerItemDAO resourceDao;
    private LibraryDAO remarkDao;

    /**
     * Builds the helper first because each DAO constructor takes it; the helper itself creates or
     * upgrades tables when the database is first used.
     */
    public DataFacade(Context context)
    {
        this.context = context;
        dbHelper = new DatabaseHelper(this.context);
        loginInfoDao = new LoginInfoDAO(dbHelper);
        classDao = new ClassDAO(dbHelper);
        assignmentDao = new RemarkDao(dbHelper);
        stuAsmDao = new SubjectDao(dbHelper);
        stuAsmStatusDao = new TextbookDao(dbHelper);
        studentDao = new StudentInClassDao(dbHelper);
        subjectDao = new ChapterDAO(dbHelper);
        sectionDao = new SectionDao(dbHelper);
        textbookDao = new AssignmentInfoDAO(dbHelper);
        stuAnswerDao = new QuestionDao(dbHelper);
        answerItemDao = new ResourceDao(dbHelper);
        questionDao = new StudentAssignmentDao(dbHelper);
        chapterDao = new AssignmentStatusDao(dbHelper);
        libraryDao = new StuAnswerDao(dbHelper);
        resourceDao = new AnswerItemDAO(dbHelper);
        remarkDao = new LibraryDAO(dbHelper);
    }

    //PUBLIC----------------------------------------------------------------Login Info

    public UserAccount queryLoginInfo(String account)
    {
        return loginInfoDao.queryLoginInfoByAccount(account);
    }

    /**
     * Despite the name, the argument is a user id and the lookup goes through
     * queryLoginInfoByUserId.
     */
    public UserAccount queryLoginInfoByAccount(String userId)
    {
        return loginInfoDao.queryLoginInfoByUserId(userId);
    }

    public long insertLoginInfo(ContentValues values)
    {
        return loginInfoDao.insertLoginInfo(values);
    }

    /**
     * This overload of insertLoginInfo updates existing rows matched by account instead of
     * inserting; the int is whatever updateLoginInfoByAccount returns.
     */
    public int insertLoginInfo(ContentValues values, String account)
    {
        return loginInfoDao.updateLoginInfoByAccount(values, account);
    }

    public int updateLoginInfo(ContentValues values, String userId)
    {
        return loginInfoDao.updateLoginInfoByUserId(values, userId);
    }

    //PUBLIC----------------------------------------------------------------Class
    public List queryClasses(String userId)
    {
        return classDao.queryClassesByUser(userId);
    }

    public void insertClasses(List classList)
    {
        classDao.insertClasses(classList);
    }

    /**
     * The DAO's result is dropped, so callers cannot tell whether any class row matched userId and
     * classId.
     */
    public void updateClass(ContentValues values, String userId, String classId)
    {
        classDao.updateClass(values, userId, classId);
    }

    /**
     * Removes every class stored for the user, not one class.
     */
    public void deleteClass(String userId)
    {
        classDao.deleteClassesByUser(userId);
    }
    //PUBLIC----------------------------------------------------------------Remark
    public List queryRemarks(String userId)
    {
        // Remark rows come from the RemarkDao held in the field named assignmentDao.
        return assignmentDao.findByUser(userId);
    }

    public void insertRemarks(List remarkList)
    {
        assignmentDao.insertAll(remarkList);
    }

    public void deleteRemarks(String userId)
    {
        assignmentDao.deleteByUser(userId);
    }

    //PUBLIC----------------------------------------------------------------assignment
    public List queryClassAssignments(String userId)
    {
        // Assignment lists come from the SubjectDao held in stuAsmDao.
        return stuAsmDao.findAll(userId);
    }

    public void insertAssignments(List assignmentList)
    {
        stuAsmDao.insertAll(assignmentList);
    }

    public void deleteAssignments(String userId)
    {
        stuAsmDao.deleteByUser(userId);
    }

    //PUBLIC------------------------------------------------------------Assignment status
    public List queryStuAsmStatuses(String userId)
    {
        // These status lists come from the TextbookDao held in stuAsmStatusDao.
        return stuAsmStatusDao.findAll(userId);
    }

    public void insertStuAsms(List assignmentList)
    {
        stuAsmStatusDao.insertAll(assignmentList);
    }

    public void deleteStuAsms(String userId)
    {
        stuAsmStatusDao.deleteByUser(userId);
    }

    //PUBLIC------------------------------------------------------------Student
    public List queryStudentsByClass(String userId)
    {
        return studentDao.findAll(userId);
    }

    /**
     * Returns a StudentInfo looked up by user, class and student id through StudentInClassDao.
     */
    public StudentInfo queryAssignment(String assignmentId, String userId, String classId)
    {
        return studentDao.findStudentInClass(assignmentId, userId, classId);
    }

    public void insertStudents(List studentList)
    {
        studentDao.insertAll(studentList);
    }

    /**
     * Deletes only the students of one class for the user, while deleteStudentsByUser below
     * deletes all of that user's students.
     */
    public void deleteStudents(String userId, String classId)
    {
        studentDao.deleteByUserAndClass(userId, classId);
    }

    public void deleteStudentsByUser(String userId)
    {
        studentDao.deleteByUser(userId);
    }

    //PUBLIC------------------------------------------------------------Chapter
    public List queryChapters(String userId)
    {
        // Chapters are read through the ChapterDAO held in the field named subjectDao.
        return subjectDao.queryChaptersByUser(userId);
    }

    public void insertChapters(List chapterList)
    {
        subjectDao.insertChapters(chapterList);
    }

    public void deleteChapters(String userId)
    {
        subjectDao.deleteChaptersByUser(userId);
    }

    //PUBLIC------------------------------------------------------------Section
    public List querySections(String userId)
    {
        return sectionDao.findByUser(userId);
    }

    public void insertSections(List sectionList)
    {
        sectionDao.insertAll(sectionList);
    }

    public void deleteSections(String userId)
    {
        sectionDao.deleteByUser(userId);
    }

    //PUBLIC------------------------------------------------------------Textbook
    public List queryTextbooks(String userId)
    {
        // Textbook methods use the AssignmentInfoDAO held in textbookDao, and single results come
        // back as AssignmentInfo.
        return textbookDao.queryAssignmentsByUser(userId);
    }

    public AssignmentInfo queryTextbook(String userId, String subjectId, String textbookId)
    {
        return textbookDao.queryAssignment(userId, subjectId, textbookId);
    }

    public List queryTextbooks(String userId, String subjectId)
    {
        // The subjectId argument is passed as the second argument of
        // queryAssignmentsByUserAndClass.
        return textbookDao.queryAssignmentsByUserAndClass(userId, subjectId);
    }

    public long insertTextbook(AssignmentInfo textbookInfo)
    {
        return textbookDao.insertAssignment(textbookInfo);
    }

    public int updateTextbook(ContentValues values, String userId, String subjectId, String textbookId)
    {
        return textbookDao.updateAssignment(values, userId, subjectId, textbookId);
    }

    public int deleteTextbook(String userId, String subjectId, String textbookId)
    {
        return textbookDao.deleteAssignment(userId, subjectId, textbookId);
    }

    public void updateSubjectTime(String userId, long lastTime)
    {
        // Nothing is updated here: the call deletes the user's assignment rows older than
        // lastTime.
        textbookDao.deleteAssignmentsBefore(userId, lastTime);
    }

    //PUBLIC------------------------------------------------------------Question
    public List queryQuestions(String assignmentId, String userId)
    {
        // Questions go through the QuestionDao held in the field named stuAnswerDao.
        return stuAnswerDao.findByAssignmentAndUser(assignmentId, userId);
    }

    public void insertQuestions(List questionList)
    {
        stuAnswerDao.insertAll(questionList);
    }

    public void insertStudentList(List studentList)
    {
        // The student list is inserted through the StuAnswerDao held in libraryDao, not through
        // the student DAO.
        libraryDao.insertAll(studentList);
    }

    public int deleteQuestions(String assignmentId, String userId)
    {
        return stuAnswerDao.deleteByAssignmentAndUser(assignmentId, userId);
    }

    public QuestionAnswer queryAssignmentsByClass(String assignmentId, String userId, String classId)
    {
        // Returns a single QuestionAnswer from StuAnswerDao.findOne, keyed by assignment, user and
        // class.
        return libraryDao.findOne(assignmentId, userId, classId);
    }

    public long insertStudent(QuestionAnswer studentInfo)
    {
        return libraryDao.insert2(studentInfo);
    }

    //PUBLIC------------------------------------------------------------Stu asm
    public AssignmentStatus queryAnswerItems(String assignmentId, String answerId, String answerType)
    {
        // These methods use the AssignmentStatusDao held in the field named chapterDao.
        return chapterDao.findAssignment(assignmentId, answerId, answerType);
    }

    public long insertAnswerItem(AssignmentStatus stuAsmInfo)
    {
        return chapterDao.insert(stuAsmInfo);
    }

    public int updateSection(ContentValues values, String assignmentId, String userId, String answerId)
    {
        // The values are applied to rows matched by assignmentId, userId and answerId; the int is
        // the DAO's update result.
        return chapterDao.update(values, assignmentId, userId, answerId);
    }

    public int countStuAsms(String answerId, String userId)
    {
        // Rows are deleted, not just counted; the int is whatever deleteByAssignmentAndClass
        // returns.
        return chapterDao.deleteByAssignmentAndClass(answerId, userId);
    }

    public int deleteAnswerItems(String assignmentId, String answerId, String answerType)
    {
        return chapterDao.deleteByAssignmentUserClass(assignmentId, answerId, answerType);
    }

    //PUBLIC------------------------------------------------------------Stu asm status
    public List queryStuAsmStatuses(String userId, String stuId, String assignmentId)
    {
        // Status lists with three keys come from the StudentAssignmentDao held in questionDao.
        return questionDao.findAll(userId, stuId, assignmentId);
    }

    public void insertStuAsmStatuses(List stuAsmStatusList)
    {
        questionDao.insertAll(stuAsmStatusList);
    }

    public int updateStuAsm(ContentValues values, String userId, String stuId, String classId, String assignmentId)
    {
        return questionDao.update(values, userId, stuId, classId, assignmentId);
    }

    public int countStuAsmStatuses(String userId, String assignmentId, String stuId)
    {
        // Deletes rows through deleteByAssignmentUserClass, passing userId, assignmentId and stuId
        // in that order.
        return questionDao.deleteByAssignmentUserClass(userId, assignmentId, stuId);
    }

    //PUBLIC------------------------------------------------------------Resource
    public List queryResources(String userId, String assignmentId)
    {
        // Resource lists are read from the StuAnswerDao held in libraryDao.
        return libraryDao.findByAssignmentAndUser(userId, assignmentId);
    }

    public int countResources(String userId, String assignmentId)
    {
        // Deletes rows through StuAnswerDao rather than counting them.
        return libraryDao.deleteByAssignmentAndUser(userId, assignmentId);
    }

    public long insertResource(AnswerRecord answerInfo)
    {
        // Answer records go through the AnswerItemDAO held in the field named resourceDao.
        return resourceDao.insertAnswerItem(answerInfo);
    }

    /**
     * The two deleteAnswerRecords overloads differ by key count: two keys call
     * deleteByAssignmentAndClass, three add questionId and call deleteByQuestionAssignmentUser.
     */
    public int deleteAnswerRecords(String userId, String assignmentId)
    {
        return resourceDao.deleteByAssignmentAndClass(userId, assignmentId);
    }

    public List queryAnswerRecords(String userId, String assignmentId, String questionId)
    {
        return resourceDao.queryAnswerItems(userId, assignmentId, questionId);
    }

    public int deleteAnswerRecords(String userId, String assignmentId, String questionId)
    {
        return resourceDao.deleteByQuestionAssignmentUser(userId, assignmentId, questionId);
    }

    public void insertAnswerRecords(List answerList)
    {
        resourceDao.insertAnswerItems(answerList);
    }

    public List queryResourceFiles(String assignmentId, String userId, String questionId)
    {
        // Resource files use the ResourceDao held in the field named answerItemDao.
        return answerItemDao.findByQuestionAssignmentAndUser(assignmentId, userId, questionId);
    }

    public int deleteResourceFiles(String assignmentId, String userId)
    {
        return answerItemDao.deleteByAssignmentAndUser(assignmentId, userId);
    }

    public void insertResourceFiles(List resourceList)
    {
        answerItemDao.insertAll(resourceList);
    }

    public int countResourcesByQuestion(String userId, String assignmentId, String localAsmId)
    {
        // Deletes the rows matched by userId, assignmentId and localAsmId through
        // StuAnswerDao.delete.
        return libraryDao.delete(userId, assignmentId, localAsmId);
    }

    public int updateResource(String userId, String assignmentId, String localAsmId, ContentValues values)
    {
        return libraryDao.update(userId, assignmentId, localAsmId, values);
    }

    //PUBLIC------------------------------------------------------------Library
    public int countRemarks()
    {
        // Takes no filter and calls deleteAllLibraries, so it clears the stored library items
        // instead of counting remarks.
        return remarkDao.deleteAllLibraries();
    }

    public void insertRemark(LibraryItem remarkInfo)
    {
        remarkDao.insertLibrary(remarkInfo);
    }

    public int countRemarkById(String libraryId)
    {
        // Deletes the library item with this id through LibraryDAO.deleteLibrary.
        return remarkDao.deleteLibrary(libraryId);
    }

    public AssignmentDetail queryStuAsmStatus(String userId, String stuId, String classId, String assignmentId)
    {
        // Reads an AssignmentDetail through StudentAssignmentDao using user, student, class and
        // assignment ids.
        return questionDao.findStudentAssignment(userId, stuId, classId, assignmentId);
    }

    public HashMap queryRemarkMap(String userId)
    {
        // Both queryRemarkMap overloads build their map through StuAnswerDao; the keys and values
        // are set there.
        return libraryDao.findMapByAssignment(userId);
    }

    public HashMap queryRemarkMap(String userId, String assignmentId)
    {
        return libraryDao.findMapByAssignmentAndUser(userId, assignmentId);
    }

    public LibraryItem queryRemark(String libraryId)
    {
        // Reads one LibraryItem by id through the LibraryDAO held in remarkDao.
        return remarkDao.queryLibrary(libraryId);
    }
}
