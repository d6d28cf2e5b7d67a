/*
 * Shows a two-tab contacts screen. A ViewPager holds a StudentFragment at index 0 and a
 * TeacherFragment at index 1, and two text tabs above it mirror the current page. Tapping a tab
 * moves the pager, and the pager's onPageSelected callback repaints the tabs. Because of this, the
 * tab colours follow page changes from both taps and swipes. The pager is kept in a static field,
 * and the session singleton is saved and restored through the "UserInfo" bundle key.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.ui.fragment.StudentFragment;
import com.lornero.xmf.xmft100.ui.fragment.TeacherFragment;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{
    private static final String TAG = ContactsActivity.class.getSimpleName();
    /**
     * This field is static, and each onCreate assigns it, so it holds the pager of the instance
     * created most recently.
     */
    public static ViewPager viewPager;
    /**
     * Holds the pages in order: index 0 is the student fragment and index 1 is the teacher
     * fragment, the same order that highlightTab and doBtnAction use.
     */
    List fragments = new ArrayList();

    private TextView studentTab;
    private TextView teacherTab;

    private StudentFragment studentFragment;
    private TeacherFragment   teacherFragment;

    private AppSession userInfo;

    private void resetTabColors() {
        studentTab.setTextColor(getResources().getColor(R.color.grey));
        teacherTab.setTextColor(getResources().getColor(R.color.grey));
    }

    /**
     * Only indexes 0 and 1 turn a tab white, and any other index leaves both tabs grey. Call
     * resetTabColors first so that only one tab ends up white.
     */
    private void highlightTab(int index) {

        switch (index) {
            case 0: {
                studentTab.setTextColor(getResources().getColor(R.color.white));
            }
            break;
            case 1: {
                teacherTab.setTextColor(getResources().getColor(R.color.white));
            }
            break;
        }
    }

    public void doBtnAction(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ac_ll_stu: {
                // Passing false jumps to the page without smooth scrolling. When the page actually
                // changes, the pager calls onPageSelected, which repaints the tabs.
                viewPager.setCurrentItem(0,false);
            }
            break;

            case R.id.ac_ll_tea: {
                viewPager.setCurrentItem(1,false);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed:" + getSupportFragmentManager().getBackStackEntryCount());
        // With exactly one back-stack entry, super pops it and finish also closes the activity.
        // With no entries, super finishes the activity itself. With two or more, only the top
        // entry is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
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
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_contacts);
        if (savedInstanceState != null) {
            userInfo = (AppSession) savedInstanceState.getSerializable("UserInfo");
            if (userInfo != null) {
                AppSession.getInstance().copyFrom(userInfo);
            }
        }

        studentTab = (TextView) findViewById(R.id.contacts_stu);
        teacherTab = (TextView) findViewById(R.id.contacts_tea);

        resetTabColors();
        // The pager starts on page 0, so tab 0 is highlighted here directly, before any
        // page-change callback exists.
        highlightTab(0);

        Log.d(TAG, "initViewPager");
        viewPager = (ViewPager) findViewById(R.id.contacts_viewpager);
        studentFragment = new StudentFragment();
        teacherFragment = new TeacherFragment();
        fragments.add(studentFragment);
        fragments.add(teacherFragment);
        ContactsPagerAdapter pagerAdapter = new ContactsPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 is more than the two pages, so both fragments are kept instead of being
        // rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(this);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putSerializable("UserInfo", AppSession.getInstance());

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Repaints the tabs on every selection, whether it came from a tab tap or a swipe.
        resetTabColors();
        highlightTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
