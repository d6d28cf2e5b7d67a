/*
 * Hosts four tabs in one content container and switches between them by hiding and showing
 * fragments rather than replacing them. onCreate builds the bottom tab bar and an age-choice
 * dialog. After a restart, it first finds again the fragments that the FragmentManager already
 * restored, using their tags, and only then calls selectTab. Every tab change goes through
 * selectTab, which resets all tab styles, hides every existing fragment, highlights the chosen tab
 * and adds that tab's fragment the first time it is picked. The session singleton and the selected
 * index are written to the saved state and read back in onCreate.
 */
package com.lornero.xmf.xmft100.bk.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.bk.fragment.FragmentBB;
import com.lornero.xmf.xmft100.bk.fragment.FragmentWD;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.ui.SearchActivity;
import com.lornero.xmf.xmft100.ui.adapter.AgeChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class BKActivity extends FragmentActivity implements View.OnClickListener, FragmentBB.AgeCateProvider {
	private FragmentManager fragmentManager;

	private LinearLayout layoutBbk, layoutBbt, layoutBbx, layoutWd;

	private ImageView iconBbk, iconBbt, iconBbx, iconWd;

	private TextView textBbk, textBbt, textBbx, textWd;

	TextView textAge;

	private LinearLayout layoutRightItem;

	FragmentBB fragmentBbt, fragmentBbk, fragmentBbx;

	FragmentWD fragmentWd;

	private int selectedIndex = 0;

	/**
	 * Tags indexed by tab number. selectTab adds each fragment under its tag so onCreate can look
	 * it up again after recreation, so this order must match the indexes used in selectTab and
	 * onClick: 0 bbt, 1 bbk, 2 bbx, 3 wd.
	 */
	private static final String[] fragmentTags = { "bbt", "bbk", "bbx", "wd" };

	List ageList;

	Dialog ageDialog;
	
	/**
	 * Handed to the fragments through getAgeCate; the field is package-visible, so other classes
	 * in this package can set it.
	 */
	String ageCode = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copies the saved session back into the singleton before any view is built, so session
		// state survives when the activity is recreated from a saved bundle.
		if (savedInstanceState != null) {
			AppSession session = (AppSession) savedInstanceState.getSerializable("UserInfo");
			if (session != null) {
				AppSession.getInstance().copyFrom(session);
			}
		}
		setContentView(R.layout.activity_bk);
		fragmentManager = getSupportFragmentManager();
		
		// Five labels in display order, the last being the all-ages choice; the dialog's
		// AgeChoiceAdapter lists them in this order.
		ageList = new ArrayList();
		ageList.add("0-3岁");
		ageList.add("3-4岁");
		ageList.add("4-5岁");
		ageList.add("5-6岁");
		ageList.add("全部");
		
		ageCode = "1";

		layoutBbk = (LinearLayout) findViewById(R.id.ab_ll_bbk);
		layoutBbt = (LinearLayout) findViewById(R.id.ab_ll_bbt);
		layoutBbx = (LinearLayout) findViewById(R.id.ab_ll_bbx);
		layoutWd = (LinearLayout) findViewById(R.id.ab_ll_wd);
		layoutBbk.setOnClickListener(this);
		layoutBbt.setOnClickListener(this);
		layoutBbx.setOnClickListener(this);
		layoutWd.setOnClickListener(this);

		iconBbk = (ImageView) findViewById(R.id.ab_iv_bbk);
		textBbk = (TextView) findViewById(R.id.ab_tv_bbk);
		iconBbt = (ImageView) findViewById(R.id.ab_iv_bbt);
		textBbt = (TextView) findViewById(R.id.ab_tv_bbt);
		iconBbx = (ImageView) findViewById(R.id.ab_iv_bbx);
		textBbx = (TextView) findViewById(R.id.ab_tv_bbx);
		iconWd = (ImageView) findViewById(R.id.ab_iv_wd);
		textWd = (TextView) findViewById(R.id.ab_tv_wd);
		
		textAge = (TextView) findViewById(R.id.ab_tc_age);
		
		layoutRightItem = (LinearLayout) findViewById(R.id.ab_ll_right_item);

		View view = LayoutInflater.from(BKActivity.this).inflate(R.layout.view_dialog_age_choice, null);

		ListView lvAgeChoice = (ListView) view.findViewById(R.id.lv_vdcc_age);
		lvAgeChoice.setAdapter(new AgeChoiceAdapter(this, ageList));
		lvAgeChoice.setOnItemClickListener(new BKActivityPageSelectListener(this));

		ageDialog = new Dialog(BKActivity.this, R.style.dialog);
		ageDialog.setContentView(view);
		Window dialogWindow = ageDialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Width is 70% of the screen's short side, truncated by the int cast: a short side of 1080
		// gives 756.
		p.width = (int) (MyApplication.screenShortSide * 0.7); //设置宽度  
		dialogWindow.setGravity(Gravity.CENTER);
		
		// The FragmentManager restores the tab fragments by itself; without finding them again
		// here the fields would stay null and selectTab would add a second copy of the tab on top
		// of the restored one.
		if (savedInstanceState != null) {
			selectedIndex = savedInstanceState.getInt("PREV_SELINDEX", selectedIndex);
			fragmentBbt = (FragmentBB) fragmentManager.findFragmentByTag(fragmentTags[0]);
			fragmentBbk = (FragmentBB) fragmentManager.findFragmentByTag(fragmentTags[1]);
			fragmentBbx = (FragmentBB) fragmentManager.findFragmentByTag(fragmentTags[2]);
			fragmentWd = (FragmentWD) fragmentManager.findFragmentByTag(fragmentTags[3]);
		}
		
		// Runs on every start, fresh or restored, so the bar and the visible fragment match
		// selectedIndex, which is 0 on a fresh start.
		selectTab(selectedIndex);
	}

	/**
	 * Resets all four tabs to the normal icon and white text, then applies the pressed look only
	 * to the chosen one, so for indexes 0 to 3 exactly one tab looks selected.
	 */
	private void selectTab(int index) {
		iconBbk.setImageResource(R.drawable.icon_bbk_normal);
		textBbk.setTextColor(getResources().getColor(R.color.white));
		layoutBbk.setSelected(false);
		iconBbt.setImageResource(R.drawable.icon_bbt_normal);
		textBbt.setTextColor(getResources().getColor(R.color.white));
		layoutBbt.setSelected(false);
		iconBbx.setImageResource(R.drawable.icon_bbx_normal);
		textBbx.setTextColor(getResources().getColor(R.color.white));
		layoutBbx.setSelected(false);
		iconWd.setImageResource(R.drawable.icon_wd_normal);
		textWd.setTextColor(getResources().getColor(R.color.white));
		layoutWd.setSelected(false);

		Log.i("999", "执行setTabSelection,index=" + index);

		// Every fragment that exists is hidden first in the same transaction, so after commit only
		// the chosen one is visible; the others stay alive with their state instead of being
		// destroyed.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (fragmentBbk != null) {
			transaction.hide(fragmentBbk);
		}
		if (fragmentBbt != null) {
			transaction.hide(fragmentBbt);
		}
		if (fragmentBbx != null) {
			transaction.hide(fragmentBbx);
		}
		if (fragmentWd != null) {
			transaction.hide(fragmentWd);
		}

		// Stored before the switch so onSaveInstanceState saves it; an index outside 0 to 3 is
		// stored too, but then every fragment stays hidden and no tab is highlighted.
		selectedIndex = index;

		switch (index) {
			case 0:
				iconBbt.setImageResource(R.drawable.icon_bbt_pressd);
				textBbt.setTextColor(getResources().getColor(R.color.buttom_tab_text_color_pressed));
				layoutBbt.setSelected(true);
				break;
			case 1:
				iconBbk.setImageResource(R.drawable.icon_bbk_pressd);
				textBbk.setTextColor(getResources().getColor(R.color.buttom_tab_text_color_pressed));
				layoutBbk.setSelected(true);
				break;
			case 2:
				iconBbx.setImageResource(R.drawable.icon_bbx_pressd);
				textBbx.setTextColor(getResources().getColor(R.color.buttom_tab_text_color_pressed));
				layoutBbx.setSelected(true);
				break;
			case 3:
				iconWd.setImageResource(R.drawable.icon_wd_pressd);
				textWd.setTextColor(getResources().getColor(R.color.buttom_tab_text_color_pressed));
				layoutWd.setSelected(true);
				break;
			default:
				break;
		}

		// Fragments are created only the first time their tab is picked. Indexes 0 to 2 pass "1",
		// "2" and "3" to newInstance and register this activity as the age provider. Example: the
		// first tap on index 1 creates a fragment with "2" and adds it under tag "bbk"; later taps
		// only show it.
		switch (index) {
			case 0:
				Log.i("999", "宝宝听");
				layoutRightItem.setVisibility(View.VISIBLE);
				if (fragmentBbt == null) {
					fragmentBbt = FragmentBB.newInstance("1");
					fragmentBbt.setAgeCateProvider(this);
					transaction.add(R.id.id_content, fragmentBbt, fragmentTags[index]);
				} else {
					transaction.show(fragmentBbt);
				}
				break;
			case 1:
				Log.i("999", "宝宝看");
				layoutRightItem.setVisibility(View.VISIBLE);
				if (fragmentBbk == null) {
					fragmentBbk = FragmentBB.newInstance("2");
					fragmentBbk.setAgeCateProvider(this);
					transaction.add(R.id.id_content, fragmentBbk, fragmentTags[index]);
				} else {
					transaction.show(fragmentBbk);
				}
				break;
			case 2:
				Log.i("999", "宝宝学");
				layoutRightItem.setVisibility(View.VISIBLE);
				if (fragmentBbx == null) {
					fragmentBbx = FragmentBB.newInstance("3");
					fragmentBbx.setAgeCateProvider(this);
					transaction.add(R.id.id_content, fragmentBbx, fragmentTags[index]);
				} else {
					transaction.show(fragmentBbx);
				}
				break;
			case 3:
				// The header's right-hand item is shown for indexes 0 to 2 and hidden only for
				// index 3.
				layoutRightItem.setVisibility(View.GONE);
				if (fragmentWd == null) {
					fragmentWd = new FragmentWD();
					transaction.add(R.id.id_content, fragmentWd, fragmentTags[index]);
				} else {
					transaction.show(fragmentWd);
				}
				break;
		}
		// commit schedules the transaction to run later on the main thread, so the hidden flags
		// change only after it has run.
		transaction.commit();
	}

	// Returns the tab fragment that is currently shown, or null if none is.
	static Fragment getVisibleFragment(BKActivity activity) {
		// Checks the fields in the order bbk, bbt, bbx, wd and returns the first that exists and
		// is not hidden; a tab whose fragment was never created is skipped.
		if (activity.fragmentBbk != null && !activity.fragmentBbk.isHidden()) {
			return activity.fragmentBbk;
		}
		if (activity.fragmentBbt != null && !activity.fragmentBbt.isHidden()) {
			return activity.fragmentBbt;
		}
		if (activity.fragmentBbx != null && !activity.fragmentBbx.isHidden()) {
			return activity.fragmentBbx;
		}
		if (activity.fragmentWd != null && !activity.fragmentWd.isHidden()) {
			return activity.fragmentWd;
		}
		return null;
	}

	/**
	 * Provider callback for the tab fragments; it returns the current age code, which starts as
	 * "1".
	 */
	@Override
	public final String getAgeCate() {
		return ageCode;
	}
	
	/**
	 * Public with a single View argument, the shape Android needs for a layout onClick attribute;
	 * it dispatches the back, search and age buttons by view id, and any other id does nothing.
	 */
	public void doBtnAction(View v) {
		switch (v.getId()) {
			case R.id.ab_ll_back:
				onBackPressed();
				break;
			case R.id.ab_ll_search:
				startActivity(new Intent(BKActivity.this, SearchActivity.class));
				break;
			case R.id.ab_ll_right_item:
				ageDialog.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Maps each tab container's id, registered in onCreate, to its index for selectTab.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ab_ll_bbt:
				selectTab(0);
				break;
			case R.id.ab_ll_bbk:
				selectTab(1);
				break;
			case R.id.ab_ll_bbx:
				selectTab(2);
				break;
			case R.id.ab_ll_wd:
				selectTab(3);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * The index is written before super and read back in onCreate, with the current value as the
	 * default. The whole session singleton is stored so that onCreate can copy it back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("PREV_SELINDEX", selectedIndex);
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}
}
