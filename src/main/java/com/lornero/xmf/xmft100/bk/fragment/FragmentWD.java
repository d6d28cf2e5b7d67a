/*
 * Shows a personal page with download and favourite counts and four entries, each opening its own
 * activity. The counts are reloaded on two new threads whenever the fragment resumes or becomes
 * visible again. messageHandler is created with the fragment and handed to those loads. The
 * session singleton is saved in onSaveInstanceState and copied back in onCreate.
 */
package com.lornero.xmf.xmft100.bk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.bk.view.BKJYTActivity;
import com.lornero.xmf.xmft100.bk.view.BKWDSCActivity;
import com.lornero.xmf.xmft100.bk.view.BKWDXZActivity;
import com.lornero.xmf.xmft100.bk.view.BKYEJActivity;
import com.lornero.xmf.xmft100.model.AppSession;

import java.util.ArrayList;
import java.util.List;

public class FragmentWD extends Fragment implements View.OnClickListener {

	TextView wdxzCountView;
	TextView wdscCountView;

	private RelativeLayout wdxzLayout;
	private RelativeLayout wdscLayout;
	private RelativeLayout yejLayout;
	private RelativeLayout jytLayout;

	/**
	 * Both lists are created in onCreateView, which runs before onResume first refreshes the
	 * counts.
	 */
	List wdxzItems;
	List wdscItems;

	Handler messageHandler = new ToastMessageHandler(this);

	/**
	 * Returns at once; the list load runs on a new thread tied to this fragment.
	 */
	private synchronized void refreshWdxzCount() {
		new Thread(new LoadLibraryListRunnable(this)).start();
	}

	private synchronized void refreshWdscCount() {
		new Thread(new LoadFavouriteListRunnable(this)).start();
	}

	@Override
	public void onClick(View view) {
		// Branches on the clicked view's id; a click on any other view does nothing.
		if (view.getId() == R.id.afw_rl_wdxz) {
			// 我的下载
			Intent intent = new Intent(getActivity(), BKWDXZActivity.class);
			getActivity().startActivity(intent);
		} else if (view.getId() == R.id.afw_rl_wdsc) {
			// 我的收藏
			Intent intent = new Intent(getActivity(), BKWDSCActivity.class);
			getActivity().startActivity(intent);
		} else if (view.getId() == R.id.afw_rl_yej) {
			Intent intent = new Intent(getActivity(),
					BKYEJActivity.class);
			getActivity().startActivity(intent);
		} else if (view.getId() == R.id.afw_rl_jyt) {
			Intent intent = new Intent(getActivity(),
					BKJYTActivity.class	);
			getActivity().startActivity(intent);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 读取 session 数据
		if (savedInstanceState != null) {
			// Restores the session singleton that onSaveInstanceState stored under "UserInfo".
			AppSession session = ((AppSession) savedInstanceState
					.getSerializable("UserInfo"));
			if (session != null) {
				AppSession.getInstance().copyFrom(session);
			}
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fragment_wd, container,
				false);

		wdxzCountView = (TextView) view.findViewById(R.id.afw_tv_wdxz);
		wdscCountView = (TextView) view.findViewById(R.id.afw_tv_wdsc);
		wdxzLayout = (RelativeLayout) view.findViewById(R.id.afw_rl_wdxz);
		wdxzLayout.setOnClickListener(this);
		wdscLayout = (RelativeLayout) view.findViewById(R.id.afw_rl_wdsc);
		wdscLayout.setOnClickListener(this);

		yejLayout = (RelativeLayout) view.findViewById(R.id.afw_rl_yej);
		yejLayout.setOnClickListener(this);

		jytLayout = (RelativeLayout) view.findViewById(R.id.afw_rl_jyt);
		jytLayout.setOnClickListener(this);

		wdxzItems = new ArrayList();
		wdscItems = new ArrayList();

		return view;
	}

	/**
	 * Showing a hidden fragment does not call onResume, so the counts are also refreshed here when
	 * the fragment becomes visible.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshWdxzCount();
			refreshWdscCount();
		}
	}

	public void onResume() {
		Log.i("789", "执行onResume");
		super.onResume();
		refreshWdxzCount();
		refreshWdscCount();
	}

	/**
	 * Stores the session singleton under "UserInfo" for onCreate to copy back.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}
}
