/*
 * Stores LoginActivity_yx's remember-password checkbox state in the default shared preferences
 * under "rembmer_password". LoginActivity's listener writes the same key, so both login screens
 * change one shared setting.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

/**
 * 记住密码.
 */
final class RememberPasswordYxListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity_yx activity;

    RememberPasswordYxListener(LoginActivity_yx activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("rembmer_password", true);
            // commit writes synchronously on the calling thread, and each toggle overwrites the
            // previous value with isChecked.
            editor.commit();
        } else {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("rembmer_password", false);
            editor.commit();
        }
    }
}
