/*
 * Applies the class picked after login on LoginActivity_yx. It connects to messaging, makes the
 * class current in the session, stores it as the default in the local database, then opens
 * MainActivity and finishes the login screen.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.MainActivity;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;

/**
 * 选择默认班级.
 */
final class LoginYxItemClickListener implements AdapterView.OnItemClickListener {
    final LoginActivity_yx activity;

    LoginYxItemClickListener(LoginActivity_yx activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        LoginActivity_yx.requestRongConnect(activity, AppSession.getInstance().getUserName());
        // position indexes the session's getChapters list directly, so the picker rows must match
        // its order. setDefault runs before toContentValues, so the saved row carries the flag.
        ClassInfo info = AppSession.getInstance().getChapters().get(position);
        AppSession.getInstance().setCurrentClass(info);
        info.setDefault(true);
        MyApplication.getDbHelper().updateClass(info.toContentValues(), info.getUserId(), info.getClassId());
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
