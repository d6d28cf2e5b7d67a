/*
 * Keeps the app's working state in one process-wide object: login and school details, cached lists
 * of classes, students, assignments and other content, and the selections made on screens. Callers
 * reach it through getInstance. The list getters hand back the live lists, so changes one caller
 * makes to them are seen by every other caller. replaceStudents is the one public method that
 * edits the student list under the instance lock. copyFrom overwrites this object's state from
 * another instance and gives each list its own new container.
 */
package com.lornero.xmf.xmft100.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppSession implements Serializable {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AppSession instance;
    private boolean loaded = false;

    private String schoolId = "";
    private String schoolName = "";

    private String tokenId = "";
    private String textbookName = "";

    private String subjectId = "";

    private List<ClassInfo> chapters = new ArrayList();
    private List sections = new ArrayList();
    private List questions = new ArrayList();
    private List answers = new ArrayList();
    private List<StudentInfo> students = new ArrayList();
    private List<ChapterInfo> subjects = new ArrayList<ChapterInfo>();
    private List<ChapterSection> textbooks = new ArrayList<ChapterSection>();
    private AssignmentInfo currentAssignment = null;
    private ClassInfo currentClass;
    private List<ClassInfo> classes = new ArrayList();
    private List schools = new ArrayList();
    private List<AssignmentInfo> assignments = new ArrayList<AssignmentInfo>();
    private String currentSchoolId = "0";
    private String currentClassId = "0";
    private int page = 0;
    private int selectedIndex = -1;
    private List<StudentInfo> selectedStudents = new ArrayList<StudentInfo>();
    private int pageCount = -1;
    private String currentQuestionId = "0";
    private AssignmentInfo selectedAssignment = null;
    private String userName = "";
    private String portraitUrl = "";

    private AppSession() {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static AppSession getInstance() {
        if (instance == null) {
            synchronized (AppSession.class) {
                if (instance == null) {
                    instance = new AppSession();
                }
            }
        }
        return instance;
    }

    // "0" clears all students; otherwise only those of the given class are dropped
    private synchronized void removeStudentsByClassId(String classId) {
        if (classId.equals("0")) {
            students.clear();
        } else {
            // Rebuilds the list from the students that survive instead of removing while
            // iterating, which the for-each iterator would reject with
            // ConcurrentModificationException. For students in classes "3", "3" and "4" and
            // classId "3", only the class "4" student remains. A null classId throws
            // NullPointerException, and a student whose class id is null is always kept.
            List<StudentInfo> list = new ArrayList<StudentInfo>();
            for (StudentInfo info : students) {
                if (!classId.equals(info.getClassId())) {
                    list.add(info);
                }
            }
            // Clears and refills the same list object rather than assigning the new one, so
            // references already handed out by getStudents keep showing the current data.
            students.clear();
            students.addAll(list);
        }
    }

    public final void setSelectedIndex(int value) {
        this.selectedIndex = value;
    }

    /** The students of the assignment screen's grid, in its order; getSelectedIndex points into it. */
    public final void setSelectedStudents(List<StudentInfo> value) {
        this.selectedStudents = value;
    }

    public final List<StudentInfo> getSelectedStudents() {
        return selectedStudents;
    }

    /**
     * Makes a shallow copy. Every list gets a fresh ArrayList holding the same element objects, so
     * adding or removing items in one session leaves the other untouched, but editing a shared
     * StudentInfo or ClassInfo shows in both. The current class, current assignment and selected
     * assignment are shared by reference. No lock is taken, so the source must not change while
     * this runs.
     */
    public final void copyFrom(AppSession source) {
        this.loaded = source.loaded;
        this.schoolId = source.schoolId;
        this.schoolName = source.schoolName;
        this.tokenId = source.tokenId;
        this.textbookName = source.textbookName;
        this.subjectId = source.subjectId;
        this.chapters = new ArrayList();
        this.chapters.addAll(source.chapters);
        this.sections = new ArrayList();
        this.sections.addAll(source.sections);
        this.questions = new ArrayList();
        this.questions.addAll(source.questions);
        this.answers = new ArrayList();
        this.answers.addAll(source.answers);
        this.students = new ArrayList();
        this.students.addAll(source.students);
        this.subjects = new ArrayList();
        this.subjects.addAll(source.subjects);
        this.textbooks = new ArrayList();
        this.textbooks.addAll(source.textbooks);
        this.currentAssignment = source.currentAssignment;
        this.classes = new ArrayList();
        this.classes.addAll(source.classes);
        this.schools = new ArrayList();
        this.schools.addAll(source.schools);
        this.assignments = new ArrayList();
        this.assignments.addAll(source.assignments);
        this.currentSchoolId = source.currentSchoolId;
        this.currentClassId = source.currentClassId;
        this.page = source.page;
        this.selectedIndex = source.selectedIndex;
        this.selectedStudents = new ArrayList<StudentInfo>();
        this.selectedStudents.addAll(source.selectedStudents);
        this.pageCount = source.pageCount;
        this.currentQuestionId = source.currentQuestionId;
        this.currentClass = source.currentClass;
        this.selectedAssignment = source.selectedAssignment;
        this.userName = source.userName;
        this.portraitUrl = source.portraitUrl;
    }

    public final void setCurrentClass(final ClassInfo value) {
        this.currentClass = value;
    }

    public final void setPortraitUrl(final String value) {
        this.portraitUrl = value;
    }

    /**
     * Drops the students of classId, or every student when classId is "0", then appends list at
     * the end, all under the instance lock. The private helper's lock is reentrant, so calling it
     * from here does not block.
     */
    public final synchronized void replaceStudents(String classId, List<StudentInfo> list) {
        removeStudentsByClassId(classId);
        this.students.addAll(list);
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it are seen through
     * getClasses.
     */
    public final void setClasses(final List<ClassInfo> value) {
        this.classes = value;
    }

    public final void setLoaded(final boolean value) {
        this.loaded = value;
    }

    public final String getPortraitUrl() {
        return portraitUrl;
    }

    public final void setUserName(final String value) {
        this.userName = value;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setSchoolId(final String value) {
        this.schoolId = value;
    }

    public final void setSchoolName(final String value) {
        this.schoolName = value;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final String getSchoolId() {
        return schoolId;
    }

    public final void setTokenId(final String value) {
        this.tokenId = value;
    }

    public final String getSchoolName() {
        return schoolName;
    }

    public final void setTextbookName(final String value) {
        this.textbookName = value;
    }

    public final String getTokenId() {
        return tokenId;
    }

    public final void setSubjectId(final String value) {
        this.subjectId = value;
    }

    public final List<ClassInfo> getChapters() {
        return chapters;
    }

    public final List getSections() {
        return sections;
    }

    public final List getQuestions() {
        return questions;
    }

    public final List getAnswers() {
        return answers;
    }

    /**
     * Returns the live list, which replaceStudents edits in place. copyFrom swaps in a new list
     * instead, and after that, references taken earlier no longer follow this session.
     */
    public final List<StudentInfo> getStudents() {
        return students;
    }

    public final List<ChapterInfo> getSubjects() {
        return subjects;
    }

    public final List<ChapterSection> getTextbooks() {
        return textbooks;
    }

    public final ClassInfo getCurrentClass() {
        return currentClass;
    }

    public final List<ClassInfo> getClasses() {
        return classes;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final AssignmentInfo getSelectedAssignment() {
        return selectedAssignment;
    }
}
