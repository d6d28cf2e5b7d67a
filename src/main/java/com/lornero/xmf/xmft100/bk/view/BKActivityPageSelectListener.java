/*
 * Handles a tap in the age list: saves the choice on the activity, shows its label and asks the
 * visible tab fragment, tagged "bbk", "bbt" or "bbx", to reload for that age.
 */
package com.lornero.xmf.xmft100.bk.view;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

/** <b>选择列表项监听器</b><br/> */
final class BKActivityPageSelectListener implements AdapterView.OnItemClickListener {

	BKActivityPageSelectListener(BKActivity activity) {
		this.activity = activity;
	}
	/**
	 * ageCode is one-based text: position 0 becomes "1", position 2 becomes "3", and the label
	 * comes from ageList at the same index.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// 记录选择的序号
		activity.ageCode = (position+1)+"";
		// 显示选择项
		activity.textAge.setText((CharSequence) activity.ageList.get(position));
		// 重新加载
		Fragment currentFragment = BKActivity.getVisibleFragment(activity);
		if (currentFragment != null) {
			if ("bbk".equals(currentFragment.getTag())) {
				activity.fragmentBbk.reloadForAgeCate();
			} else if ("bbt".equals(currentFragment.getTag())) {
				activity.fragmentBbt.reloadForAgeCate();
			} else if ("bbx".equals(currentFragment.getTag())) {
				activity.fragmentBbx.reloadForAgeCate();
			}
			// The dialog closes only when some fragment is visible.
			activity.ageDialog.dismiss();
		}
	}
	private final BKActivity activity;

}
