/*
 * Handles a tap in the category dialog: saves the one-based position as pageCode, shows the chosen
 * label, closes the dialog and posts code 3, on which the handler calls loadData.
 */
package com.lornero.xmf.xmft100.bk.view;

import android.view.View;
import android.widget.AdapterView;

final class BKJYTCategoryListener implements AdapterView.OnItemClickListener {

	BKJYTCategoryListener(BKJYTActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// 记录选择的序号
		activity.pageCode = (position+1)+"";
		// 显示选择项
		activity.ageText.setText((CharSequence) activity.ageList.get(position));
		// 重新加载
		activity.handler.sendEmptyMessage(3);
		activity.ageDialog.dismiss();
	}
	private final BKJYTActivity activity;

}
