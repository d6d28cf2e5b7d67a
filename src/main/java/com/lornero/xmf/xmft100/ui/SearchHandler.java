/*
 * Applies SearchActivity's background results to its views: the favourite and download state of
 * one result row, the finished search lists and history, the hot topic list, and error toasts.
 * Codes 20, 23 and 5 carry the row's tag in the Bundle under "tag". They find the row with
 * findViewWithTag, which compares tags with equals and searches only the rows currently attached
 * to searchResultList. Codes without a case fall to default and are ignored.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.ui.widget.CircleProgress;

final class SearchHandler extends Handler {

	final SearchActivity activity;

	SearchHandler(SearchActivity searchActivity) {
		super();
		activity = searchActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;
		case 20:
		{
			Bundle bundle = message.getData();
			String itemTag = bundle.getString("tag");
			// If no attached row carries this tag, the toast is skipped as well, because it sits
			// inside the null check.
			View itemView = activity.searchResultList
					.findViewWithTag(itemTag);
			if (itemView != null) {
				ImageButton bt1 = (ImageButton) itemView
						.findViewById(R.id.vili_ib_sc1);
				ImageButton bt2 = (ImageButton) itemView
						.findViewById(R.id.vili_ib_sc2);
				// vili_ib_sc1 and vili_ib_sc2 are shown one at a time: code 20 shows sc2 and code
				// 23 shows sc1. Neither changes unless both are found.
				if (bt1 != null && bt2 != null) {
					bt1.setVisibility(View.GONE);
					bt2.setVisibility(ImageButton.VISIBLE);
				}
				CommonUtils.showToast(activity, "收藏成功！");
			}
			break;
		}

		case 23:
		{
			Bundle bundle1 = message.getData();
			String itemTag1 = bundle1.getString("tag");
			View itemView1 = activity.searchResultList
					.findViewWithTag(itemTag1);
			if (itemView1 != null) {
				ImageButton bt1 = (ImageButton) itemView1
						.findViewById(R.id.vili_ib_sc1);
				ImageButton bt2 = (ImageButton) itemView1
						.findViewById(R.id.vili_ib_sc2);
				if (bt1 != null && bt2 != null) {
					bt1.setVisibility(ImageButton.VISIBLE);
					bt2.setVisibility(ImageButton.GONE);
				}
				CommonUtils.showToast(activity, "取消收藏成功！");
			}
			break;
		}
		case 5:
		{
			Bundle bundle2 = message.getData();
			String itemTag2 = bundle2.getString("tag");
			View itemView2 = activity.searchResultList
					.findViewWithTag(itemTag2);
			if (itemView2 != null) {
				CircleProgress mainProgress = (CircleProgress) itemView2
						.findViewById(R.id.vili_cp_download);
				ImageButton downloadBtn = (ImageButton) itemView2
						.findViewById(R.id.vili_ib_download);
				ImageButton openBtn = (ImageButton) itemView2
						.findViewById(R.id.vili_ib_open);
				// arg1 sets the download state. 0 shows the progress ring at the Bundle's
				// "mainProgress" value. 1 shows only the open button. 2 shows only the download
				// button and toasts the Bundle's "info" text. 3 shows the ring at 0. Any other
				// value changes nothing.
				if (message.arg1 == 0) {
					openBtn.setVisibility(View.GONE);
					downloadBtn.setVisibility(View.GONE);
					mainProgress.setVisibility(View.VISIBLE);
					mainProgress.setProgress(bundle2
							.getInt("mainProgress"));
				} else if (message.arg1 == 2) {
					String info = bundle2.getString("info");
					openBtn.setVisibility(View.GONE);
					downloadBtn.setVisibility(View.VISIBLE);
					mainProgress.setVisibility(View.GONE);
					Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
				} else if (message.arg1 == 1) {
					openBtn.setVisibility(View.VISIBLE);
					downloadBtn.setVisibility(View.GONE);
					mainProgress.setVisibility(View.GONE);
				} else if (message.arg1 == 3) {
					openBtn.setVisibility(View.GONE);
					downloadBtn.setVisibility(View.GONE);
					mainProgress.setVisibility(View.VISIBLE);
					mainProgress.setProgress(0);
				}
			}
			break;
		}
			
		case 7:
			CommonUtils.showToast(activity, "无网络连接！");
			break;

		case 6:
			CommonUtils.showToast(activity, "帐号错误，请重新登录！");
			break;
		case 9:
			CommonUtils.showToast(activity, "搜索失败");
			break;
		case 25:
			// Codes 25, 16 and 22 share this text, as do 7 and 33, and 6 and 32.
			CommonUtils.showToast(activity, "您的帐号已在其他地方登录，请重新登录！");
			break;
		case 21:
			CommonUtils.showToast(activity, "收藏失败！");
			break;
		case 16:
			CommonUtils.showToast(activity, "您的帐号已在其他地方登录，请重新登录！");
			break;
		case 24:
			CommonUtils.showToast(activity, "取消收藏失败！");
			break;
		case 22:
			CommonUtils.showToast(activity, "您的帐号已在其他地方登录，请重新登录！");
			break;
		case 33:
			CommonUtils.showToast(activity, "无网络连接！");
			break;
		case 32:
			CommonUtils.showToast(activity, "帐号错误，请重新登录！");
			break;
		case 8:
			// setRelatedSectionVisible receives whether any results exist. The header follows the same rule for
			// related items.
			if (activity.searchResultItems.size() == 0) {
				SearchActivity.setRelatedSectionVisible(activity, false);
			} else {
				SearchActivity.setRelatedSectionVisible(activity, true);
			}
			// The result adapter gets the new list before the footer is set, and the footer's
			// visibility follows searchInProgress.
			activity.resultAdapter.setLibraries(activity.searchResultItems);
			activity.setResultFooterVisible(activity.searchInProgress);
			if (activity.relatedItems.size() == 0) {
				activity.setResultHeaderVisible(Boolean.valueOf(false));
			} else {
				activity.setResultHeaderVisible(Boolean.valueOf(true));
			}
			activity.relatedAdapter.updateItems(activity.relatedItems);
			CommonUtils.setListViewHeight(activity.relatedList);
			// showPanel takes a page state: 3 when both lists are empty, 2 otherwise.
			// SearchTextWatcher2 uses 1 for empty input.
			if (activity.searchResultItems.size() == 0
					&& activity.relatedItems.size() == 0) {
				// 无搜索结果
				SearchActivity.showPanel(activity, 3);
			} else {
				// 返回有结果
				SearchActivity.showPanel(activity, 2);
			}
			// The trimmed query goes to saveSearchHistory before history is reloaded, so the rebuilt
			// list below reflects this search.
			String s = activity.searchInput.getText().toString().trim();
			SearchActivity.saveSearchHistory(activity, s);
			activity.loadHistory();
			// historyItems is emptied and refilled from historyRecords, so it ends with exactly
			// historyRecords' entries in their order. HotTopicClickListener depends on that order
			// when it maps a child position to an item.
			if (activity.historyItems.size() > 0)
				activity.historyItems.clear();
			activity.historyItems.addAll(activity.historyRecords);
			activity.refreshHistoryView();
			activity.historyContent.setVisibility(View.VISIBLE);
			activity.clearHistoryButton.setVisibility(View.VISIBLE);
			break;

		case 3:
			// FetchHotTopicsTask fills hotSearchItems and then sends code 3; here the whole list
			// goes to hotSearchAdapter.
			activity.hotSearchAdapter.setTopics(activity.hotSearchItems);
			break;
		}
	}
}
