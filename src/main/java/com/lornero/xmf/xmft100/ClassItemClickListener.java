package com.lornero.xmf.xmft100;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.model.ClassInfo;

/**
 * 选择班级.
 */
final class ClassItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    ClassItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.switchClass((ClassInfo) activity.classList.get(position));
    }
}
