/*
 * Turns message codes into UI updates on a FragmentBB, reading and writing the fragment's
 * package-visible fields directly. The fragment creates one instance as its messageHandler in a
 * field initializer, so the Handler is bound to the looper of the thread that constructs the
 * fragment, and the view work here runs on that thread. Failure and login cases show a short toast
 * and end the refresh and loading state. Success cases redraw the categories or the list, and the
 * download and favourite cases update one list row found by its tag.
 */
package com.lornero.xmf.xmft100.bk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.ItemGroup;
import com.lornero.xmf.xmft100.ui.widget.CircleProgress;

final class BBMessageHandler extends Handler {
	BBMessageHandler(FragmentBB fragment) {
		owner = fragment;
	}

	/**
	 * The fragment whose views, lists and loading flag the cases read or reset; it is fixed at
	 * construction.
	 */
	final FragmentBB owner;

	/**
	 * Codes not listed reach default and are ignored. Toast duration 0 is Toast.LENGTH_SHORT, and
	 * setVisibility(0) and setVisibility(8) are View.VISIBLE and View.GONE.
	 */
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			return;
		// Codes 85, 1, 2, 4, 7, 8, 16 and 17 share one pattern: a toast, then stop the refresh
		// animation, clear loading so another load may start, and close the progress dialog.
		case 85:// 帐号在其他地方登录
			Toast.makeText(this.owner.getActivity(), "您的帐号已在其他地方登录，请重新登录！", 0)
					.show();
			this.owner.refreshListView.onRefreshComplete();
			this.owner.loading = false;
			this.owner.dismissProgress();
			return;
		case 1:// 帐号验证错误
			Toast.makeText(this.owner.getActivity(), "帐号错误，请重新登录！", 0)
					.show();
			this.owner.refreshListView.onRefreshComplete();
			this.owner.loading = false;
			this.owner.dismissProgress();
			return;

		case 2:// 网络未连接
			Toast.makeText(this.owner.getActivity(), "无网络连接！", 0).show();
			this.owner.refreshListView.onRefreshComplete();
			this.owner.loading = false;
			this.owner.dismissProgress();
			return;

		// A null or empty category list shows the tips layout and closes the dialog. Otherwise the
		// dialog stays open, because loadSubCategories starts a further load.
		case 3:// 分类加载成功
			if (this.owner.categories == null
					|| this.owner.categories.size() == 0) {
				this.owner.dismissProgress();
				this.owner.tipsLayout.setVisibility(0);
			} else {
				this.owner.tipsLayout.setVisibility(8);
				// Needs selectedCategoryIndex inside categories. With three groups and index 2,
				// the third group supplies categoryId and the sub-category items.
				ItemGroup group = (ItemGroup) this.owner.categories
						.get(this.owner.selectedCategoryIndex);
				this.owner.categoryId = group.getGroupId();
				this.owner.subCategories = group.getItems();
				this.owner.renderCategories(this.owner.categories);
				this.owner.showSubCategories(this.owner.subCategories);
				this.owner.loadSubCategories();
			}
			this.owner.refreshListView.onRefreshComplete();
			this.owner.loading = false;
			return;
		case 4:// 获取失败
			Toast.makeText(this.owner.getActivity(), "获取消息失败", 0).show();
			this.owner.refreshListView.onRefreshComplete();
			this.owner.loading = false;
			this.owner.dismissProgress();
			return;

		case 5:// 下载消息
			Bundle data = message.getData();
			String tag = data.getString("tag");
			// The row is looked up by the tag string in the message bundle; when no row in the
			// list carries that tag, the update is dropped.
			View itemView = this.owner.refreshListView.findViewWithTag(tag);
			if (itemView == null) {
				return;
			}
			CircleProgress progress = (CircleProgress) itemView
					.findViewById(R.id.vili_cp_download);
			ImageButton downloadButton = (ImageButton) itemView
					.findViewById(R.id.vili_ib_download);
			ImageButton openButton = (ImageButton) itemView
					.findViewById(R.id.vili_ib_open);
			// arg1 picks the row state: 0 shows the ring at mainProgress, 2 restores the download
			// button and toasts info, 1 shows the open button, and 3 shows the ring at zero. Any
			// other value leaves the row unchanged.
			if (message.arg1 == 0) {

				openButton.setVisibility(View.GONE);
				downloadButton.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
				progress.setProgress(data.getInt("mainProgress"));

			} else {
				if (message.arg1 == 2) {
					String info = data.getString("info");

					openButton.setVisibility(View.GONE);
					downloadButton.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);

					Toast.makeText(this.owner.getActivity(), info, 0).show();
				} else if (message.arg1 == 1) {

					// 下载完成后 显示打开按钮
					openButton.setVisibility(View.VISIBLE);
					downloadButton.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);

				} else if (message.arg1 == 3) { // 开始下载
					// 显示进度条
					openButton.setVisibility(View.GONE);
					downloadButton.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
					progress.setProgress(0);
				}
			}
			return;
		case 6:// 列表数据加载成功
			if (this.owner.subCategoryContainer != null) {
				// The container is hidden when the loaded list is empty and shown otherwise; the
				// null check covers the time before onCreateView assigns it.
				this.owner.subCategoryContainer
						.setVisibility(this.owner.items.size() == 0 ? 8 : 0);
			}
			this.owner.adapter.setLibraries(this.owner.items);
			this.owner.refreshListView.onRefreshComplete();

			this.owner.loading = false;
			this.owner.dismissProgress();
			return;

		case 7:
			Toast.makeText(this.owner.getActivity(), "获取消息失败", 0).show();
			this.owner.refreshListView.onRefreshComplete();
			this.owner.loading = false;
			this.owner.dismissProgress();
			return;

		case 8:// 帐号在其他地方登录
			Toast.makeText(this.owner.getActivity(), "您的帐号已在其他地方登录，请重新登录！", 0)
					.show();
			this.owner.refreshListView.onRefreshComplete();
			this.owner.loading = false;
			this.owner.dismissProgress();
			return;

		// Same as code 6, except that the container is shown even when items is empty.
		case 9:// 列表数据加载成功
			if (this.owner.subCategoryContainer != null) {
				this.owner.subCategoryContainer.setVisibility(0);
			}
			this.owner.adapter.setLibraries(this.owner.items);
			this.owner.refreshListView.onRefreshComplete();
			this.owner.loading = false;
			this.owner.dismissProgress();
			return;

		case 16:// 获取失败
			Toast.makeText(this.owner.getActivity(), "获取消息失败", 0).show();
			this.owner.refreshListView.onRefreshComplete();
			this.owner.loading = false;
			this.owner.dismissProgress();
			return;

		case 17:// 帐号在其他地方登录
			Toast.makeText(this.owner.getActivity(), "您的帐号已在其他地方登录，请重新登录！", 0)
					.show();
			this.owner.refreshListView.onRefreshComplete();
			this.owner.loading = false;
			this.owner.dismissProgress();
			return;

		// Hides the first favourite button and shows the second on that row. The toast appears
		// only when the row is found.
		case 18:// 收藏成功
			Bundle favourData = message.getData();
			String favourTag = favourData.getString("tag");
			View favourView = this.owner.refreshListView.findViewWithTag(favourTag);
			if (favourView != null) {
				ImageButton favourButton = (ImageButton) favourView
						.findViewById(R.id.vili_ib_sc1);
				ImageButton favouredButton = (ImageButton) favourView
						.findViewById(R.id.vili_ib_sc2);
				if ((favourButton != null) && (favouredButton != null)) {
					favourButton.setVisibility(8);
					favouredButton.setVisibility(0);
				}

				Toast.makeText(this.owner.getActivity(), "收藏成功！", 0).show();
			}
			return;

		// The reverse of code 18: the first favourite button returns and the second is hidden.
		case 21:// 取消收藏成功
			Bundle unfavourData = message.getData();
			String unfavourTag = unfavourData.getString("tag");
			View unfavourView = this.owner.refreshListView.findViewWithTag(unfavourTag);
			if (unfavourView != null) {
				ImageButton favourButton = (ImageButton) unfavourView
						.findViewById(R.id.vili_ib_sc1);
				ImageButton favouredButton = (ImageButton) unfavourView
						.findViewById(R.id.vili_ib_sc2);
				if ((favourButton != null) && (favouredButton != null)) {

					favourButton.setVisibility(0);
					favouredButton.setVisibility(8);

				}
				Toast.makeText(this.owner.getActivity(), "取消收藏成功！", 0).show();
			}
			return;

		// Codes 19, 22, 20 and 23 only show a toast and leave the refresh state, loading and the
		// dialog as they are.
		case 19:
			Toast.makeText(this.owner.getActivity(), "收藏失败！", 0).show();
			return;

		case 22:
			Toast.makeText(this.owner.getActivity(), "取消收藏失败！", 0).show();
			return;

		case 20:
			Toast.makeText(this.owner.getActivity(), "您的帐号已在其他地方登录，请重新登录！",
					0).show();
			return;

		case 23:
			Toast.makeText(this.owner.getActivity(), "您的帐号已在其他地方登录，请重新登录！",
					0).show();
			return;

		// Like code 9, but the progress dialog is not closed here.
		case 24:// 列表数据加载成功
			if (this.owner.subCategoryContainer != null) {
				this.owner.subCategoryContainer.setVisibility(0);
			}
			this.owner.adapter.setLibraries(this.owner.items);
			this.owner.refreshListView.onRefreshComplete();

			this.owner.loading = false;
		}
	}
}
