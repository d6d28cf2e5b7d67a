/*
 * Feeds the contacts view pager from the activity's fragments list. The page count is the list
 * size, and each page index returns the fragment at that index.
 */
package com.lornero.xmf.xmft100.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class ContactsPagerAdapter extends FragmentPagerAdapter {
    final ContactsActivity activity;

    ContactsPagerAdapter(ContactsActivity a, FragmentManager fm) {
        super(fm);
        activity = a;
    }

    @Override
    public final int getCount() {
        return activity.fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return (Fragment) activity.fragments.get(position);
    }
}
