/*
 * Tapping a teacher row logs the teacher's name and opens a RongIM private chat keyed by the
 * teacher's id.
 */
package com.lornero.xmf.xmft100.ui.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.model.TextItem;

import io.rong.imkit.RongIM;

final class TeacherItemClickListener implements AdapterView.OnItemClickListener {

	final TeacherFragment fragment;

	TeacherItemClickListener(TeacherFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemClick(AdapterView adapterView, View itemView, int paramInt,
								long _long) {
		// Position 0 is ignored and the others shift down by one, so position 1 opens teachers
		// index 0.
		if (paramInt > 0) {
			TextItem textItem = (TextItem) fragment.teachers.get(paramInt - 1);
			Log.d(TeacherFragment.TAG, "chat with " + textItem.getValue());
			RongIM.getInstance().startPrivateChat(fragment.activity, textItem.getKey() + "", textItem.getValue());
		}
	}

}
