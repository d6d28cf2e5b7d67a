/*
 * Shows a two-level category browser above a pull-to-refresh list of library items. onCreate reads
 * cate1Id and the age category, shows a progress dialog and starts the first load. onCreateView
 * then builds the category tabs, the sub-category grid and the list adapter. Each load method
 * starts a new thread, and messageHandler applies results on the UI side: it reads categories and
 * items, sets categoryId and subCategories, and calls back into the render and load methods here.
 * categoryId, subCategoryId and the two selection indices decide which level refreshData reloads.
 */
package com.lornero.xmf.xmft100.bk.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.library.adapter.LibraryAdapter;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.CodedLabel;
import com.lornero.xmf.xmft100.model.ItemGroup;
import com.lornero.xmf.xmft100.model.LibraryItem;

import java.util.ArrayList;
import java.util.List;

public class FragmentBB extends Fragment implements LibraryAdapter.ItemActionListener {

	/**
	 * 顶部的一级栏目
	 */
	private HorizontalScrollView categoryScroll;
	/**
	 * 一级栏目的容器
	 */
	LinearLayout categoryContainer;
	/**
	 * 子栏目容器
	 */
	FrameLayout subCategoryContainer;
	/**
	 * 数据列表
	 */
	PullToRefreshListView refreshListView;
	/**
	 * The handler shows this layout when no categories came back and hides it otherwise.
	 */
	LinearLayout tipsLayout;

	LibraryAdapter adapter;
	/**
	 * 一级栏目
	 */
	List categories;
	/**
	 * 二级分类目录数据
	 */
	List subCategories;
	/**
	 * 当前显示的二级分类目录数据
	 */
	private List displayedSubCategories;
	/**
	 * 列表数据
	 */
	List items;

	private Activity activity;

	/**
	 * Source of the age category. It must be set before onHiddenChanged runs, and before onCreate
	 * if onCreate is to read it.
	 */
	private AgeCateProvider ageCateProvider;

	/**
	 * Pixel sizes. screenWidth is set from the screen's short side in onCreate, and the item sizes
	 * are derived from it for four columns.
	 */
	private int screenWidth = 0;
	private int itemWidth = 0;
	private int itemHeight = 0;
	private int subItemWidth = 0;
	private int subItemHeight = 0;

	private ProgressDialog progressDialog;

	/**
	 * Eight backgrounds and, below, eight text colours, picked by cell position modulo 8 in the
	 * sub-category grid.
	 */
	private int[] backgroundResIds;

	private ColorStateList[] textColors;

	/**
	 * Position of the selected tab in categories; selectedSubIndex is -1 while no sub-category is
	 * chosen.
	 */
	int selectedCategoryIndex = 0;
	int selectedSubIndex = -1;
	/*
	 * 一级分类 id，从参数传入
	 */
	String cate1Id = "1";
	/*
	 * 加载数据时的互斥量
	 */
	boolean loading = false;

	/**
	 * app age_cate
	 */
	String ageCate = "1";

	/**
	 * 当前群组 id，默认为 "0"
	 */
	String categoryId = "0";

	/**
	 * 当前二级分类 id，默认为 "0"
	 */
	String subCategoryId = "0";

	public FragmentBB() {
	}

	/**
	 * Stores cate1Id in the arguments bundle, which onCreate reads back. Without arguments,
	 * cate1Id keeps its default "1".
	 */
	public static FragmentBB newInstance(String cate1Id) {// 静态工厂方法
		Log.i("999", "argument=" + cate1Id);
		Bundle args = new Bundle();
		args.putString("cate1Id", cate1Id);
		FragmentBB fb = new FragmentBB();
		fb.setArguments(args);
		return fb;
	}

	/**
	 * Built with the fragment, so it is bound to the constructing thread's looper; the adapter
	 * also receives it.
	 */
	Handler messageHandler = new BBMessageHandler(this);

	/**
	 * 根据是否展开来生成list
	 */
	private static List truncateList(List subCategories, Boolean sign) {
		// With sign true, or with at most eight entries, every entry is copied. Otherwise the
		// first seven are kept and a CodedLabel with code "0" is appended, so eleven
		// sub-categories become eight cells, two full rows of four. A null input gives an empty
		// list.
		List result = new ArrayList();
		if (subCategories != null) {
			if (sign) {
				result.addAll(subCategories);
			} else {
				int limit = 8;
				if (subCategories.size() <= limit) {
					result.addAll(subCategories);
				} else {
					for (int i = 0; i < 7; i++) {
						result.add(subCategories.get(i));
					}

					CodedLabel cl = new CodedLabel();
					cl.setCode("0");
					cl.setLabel("更多>>");
					result.add(cl);
				}
			}
		}

		return result;
	}

	/**
	 * 展开全部二级分类
	 */
	static void expandSubCategories(FragmentBB fragment, List subCategories) {
		// Redraws the grid with every sub-category and no "more" cell.
		fragment.updateSubCategories(subCategories);
	}

	void renderCategories(List categories) {

		// Old tabs are cleared first so that repeated calls do not stack duplicates.
		categoryContainer.removeAllViews();
		int categoryCount = categories.size();
		// Each tab is itemWidth wide (a quarter of the screen) and 40 dp high.
		itemHeight = CommonUtils.dip2px(getActivity(), 40);
		LinearLayout.LayoutParams params;
		for (int i = 0; i < categoryCount; i++) {
			params = new LinearLayout.LayoutParams(itemWidth, itemHeight);

			TextView textView = new TextView(getActivity());
			textView.setTextAppearance(getActivity(),
					R.style.top_category_scroll_view_item_text);
			textView.setBackgroundResource(R.drawable.column_text_view_bg);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(5, 5, 5, 5);
			// The view id equals the tab's position in categories.
			textView.setId(i);
			textView.setSingleLine(true);
			ItemGroup group = (ItemGroup) categories.get(i);
			textView.setText(group.getGroupName());
			textView.setTextColor(getResources().getColor(R.color.black));
			if (selectedCategoryIndex == i) {
				textView.setSelected(true);
			}
			textView.setOnClickListener(new TabClickListener(this));
			categoryContainer.addView(textView, i, params);
		}
	}

	/**
	 * 获取一级分类的数据
	 */
	private synchronized void loadCategories() {

		// Returns at once; the fetch runs on its own thread.
		new Thread(new LoadCategoriesRunnable(this)).start();

	}

	/**
	 * 收藏或取消收藏
	 */
	private synchronized void startDataLoad(LibraryItem libraryItem,
			String actionDisposition) {

		// The favour or unfavour request for one item runs on a new thread; actionDisposition is
		// passed on unchanged from the adapter callback.
		new Thread(new FavourLibRunnable(this, libraryItem, actionDisposition))
				.start();

	}

	private void showProgress(String msg) {
		// The dialog is built once, is not cancelable, and is reused by later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		// Nothing is shown when the dialog is already visible, so the first message stays, or when
		// the activity is finishing.
		if (!progressDialog.isShowing() && !getActivity().isFinishing()) {
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}

	/**
	 * 更新二级分类列表
	 *
	 */
	private void updateSubCategories(List subCategories) {

		displayedSubCategories = truncateList(subCategories, true);
		renderSubCategoryViews(displayedSubCategories, true);
	}

	/**
	 * 绘制二级分类视图
	 */
	private void renderSubCategoryViews(List subCategories, Boolean draw) {

		subCategoryContainer.removeAllViews();
		int gap = CommonUtils.dip2px(getActivity(), 4);
		subItemHeight = CommonUtils.dip2px(getActivity(), 30);
		// Four cells and five gaps share the width. With a 720 px screen, an 8 px gap and a 60 px
		// height, each cell is (720 - 40) / 4 = 170 px. Cell 5 sits in column 1 and row 1, with
		// left 8 + 178 = 186 and top 8 + 68 = 76.
		subItemWidth = (screenWidth - (5 * gap)) / 4;
		int count = subCategories.size();
		for (int i = 0; i < count; i++) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					subItemWidth, subItemHeight);
			params.leftMargin = gap + (i % 4) * (subItemWidth + gap);
			params.topMargin = gap + (i / 4) * (subItemHeight + gap);

			TextView textView = new TextView(getActivity());
			textView.setTextAppearance(getActivity(),
					R.style.top_category_scroll_view_item_text2);
			textView.setBackgroundResource(backgroundResIds[i % 8]);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(5, 5, 5, 5);
			// The id equals the cell's position in the drawn list, and that list includes the
			// "more" cell when it is cut.
			textView.setId(i);
			textView.setText(((CodedLabel) subCategories.get(i)).getLabel());
			textView.setTextColor(textColors[i % 8]);
			if (selectedSubIndex == i) {
				textView.setSelected(true);
			}
			// draw is true when the full list is drawn and false when the list was cut to seven
			// entries plus "more".
			textView.setOnClickListener(new CategoryClickListener(this, draw));
			subCategoryContainer.addView(textView, i, params);
		}
	}

	/**
	 * 按照二级分类 获取三级分类内容
	 */
	final synchronized void loadSubCategories() {
		new Thread(new LoadLibsByCate2Runnable(this)).start();

	}

	/**
	 * 显示二级分类
	 */
	final void showSubCategories(List subCategories) {
		// Up to eight sub-categories are drawn in full; longer lists are cut by truncateList.
		if (subCategories.size() <= 8) {
			updateSubCategories(subCategories);
		} else {

			displayedSubCategories = truncateList(subCategories, false);
			renderSubCategoryViews(displayedSubCategories, false);
		}
	}

	/**
	 * 获取三级分类内容
	 */
	final synchronized void loadItems() {

		new Thread(new LoadLibsByCate3Runnable(this)).start();
	}

	/**
	 * 刷新数据
	 */
	final void refreshData() {
		// With no group chosen, the categories are reloaded. With a group but no sub-category, the
		// sub-category contents are reloaded. With both chosen, the items are reloaded. For
		// example, categoryId "12" with subCategoryId "0" takes the loadSubCategories path.
		if (subCategoryId.equals("0") || categoryId.equals("0")) {
			if (categoryId.equals("0")) {
				// 获取最热 一级分类 + 子分类列表
				showProgress("获取资源中");
				loadCategories();
			} else {
				// 已经选择分类，获取在当前年纪模式下的分类列表
				showProgress("获取资源中");
				loadSubCategories();
			}
		} else {
			showProgress("获取资源中");
			// 加载当前分类下的数据
			loadItems();
		}
	}

	final void switchCategory() {
		showProgress("获取资源中");

		// Needs a non-empty categories list and a valid selectedCategoryIndex, or get throws.
		ItemGroup group = (ItemGroup) categories.get(selectedCategoryIndex);
		categoryId = group.getGroupId();
		// Clears the sub-category choice, so no grid cell is selected and refreshData takes the
		// sub-category path.
		selectedSubIndex = -1;
		subCategoryId = "0";

		subCategories = group.getItems();
		showSubCategories(subCategories);

		loadSubCategories();
	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 选中二级分类后加载其内容
	 */
	static void selectSubCategory(FragmentBB fragment) {
		fragment.showProgress("获取资源中");
		// selectedSubIndex must already point into subCategories; the -1 left by switchCategory
		// would make get throw.
		fragment.subCategoryId = ((CodedLabel) fragment.subCategories
				.get(fragment.selectedSubIndex)).getCode();
		fragment.loadItems();
	}

	/**
	 * Waits 500 ms off the main thread, then ends the pull-to-refresh on the main thread; the
	 * empty results array is passed through.
	 */
	final class RefreshTask extends AsyncTask {

		String[] results = new String[0];

		protected final Object doInBackground(Object[] params) {
			return doLoad();
		}

		protected final void onPostExecute(Object result) {
			String[] array = (String[]) result;
			refreshListView.onRefreshComplete();
			super.onPostExecute(array);
		}

		private String[] doLoad() {
			try {
				// An interrupt only cuts the wait short.
				Thread.sleep(500L);

			} catch (InterruptedException ignored) {

			}
			return results;
		}
	}

	/**
	 * 刷新年纪段数据
	 */
	public final void reloadForAgeCate() {
		// Reads the age category again and reloads the current group through switchCategory.
		this.ageCate = ageCateProvider.getAgeCate();
		Log.i("9999", "ageCate:" + this.ageCate);
		switchCategory();
	}

	public final void setAgeCateProvider(AgeCateProvider provider) {
		this.ageCateProvider = provider;
	}

	public static abstract interface AgeCateProvider {
		public abstract String getAgeCate();
	}

	@Override
	public final void onAction(LibraryItem libraryItem,
			String actionDisposition) {
		startDataLoad(libraryItem, actionDisposition);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores the shared session singleton from the copy saved in onSaveInstanceState.
		if (savedInstanceState != null) {
			AppSession session = ((AppSession) savedInstanceState
					.getSerializable("UserInfo"));
			if (session != null) {
				AppSession.getInstance().copyFrom(session);
			}
		}

		// 获取传递的参数
		Bundle args = this.getArguments();
		if (args != null) {
			cate1Id = args.getString("cate1Id");
			Log.i("999", "onCreate,cate1Id:" + cate1Id);
		}

		// The lists start empty so that onCreateView can render before any load finishes.
		categories = new ArrayList();
		subCategories = new ArrayList();
		displayedSubCategories = new ArrayList();

		textColors = new ColorStateList[8];
		textColors[0] = getResources().getColorStateList(
				R.color.cate3_color1);
		textColors[1] = getResources().getColorStateList(
				R.color.cate3_color2);
		textColors[2] = getResources().getColorStateList(
				R.color.cate3_color3);
		textColors[3] = getResources().getColorStateList(
				R.color.cate3_color4);
		textColors[4] = getResources().getColorStateList(
				R.color.cate3_color5);
		textColors[5] = getResources().getColorStateList(
				R.color.cate3_color6);
		textColors[6] = getResources().getColorStateList(
				R.color.cate3_color7);
		textColors[7] = getResources().getColorStateList(
				R.color.cate3_color8);

		backgroundResIds = new int[8];
		backgroundResIds[0] = R.drawable.column_text_view_bg_color1;
		backgroundResIds[1] = R.drawable.column_text_view_bg_color2;
		backgroundResIds[2] = R.drawable.column_text_view_bg_color3;
		backgroundResIds[3] = R.drawable.column_text_view_bg_color4;
		backgroundResIds[4] = R.drawable.column_text_view_bg_color5;
		backgroundResIds[5] = R.drawable.column_text_view_bg_color6;
		backgroundResIds[6] = R.drawable.column_text_view_bg_color7;
		backgroundResIds[7] = R.drawable.column_text_view_bg_color8;

		items = new ArrayList();

		// For example, a 720 px short side gives 180 px tabs.
		screenWidth = MyApplication.screenShortSide;
		itemWidth = screenWidth / 4;
		subItemWidth = screenWidth / 4;

		if (this.ageCateProvider != null) {
			this.ageCate = this.ageCateProvider.getAgeCate();
		}

		// 获取一级和二级栏目的数据
		showProgress("获取资源中");
		// The load starts in onCreate, before the view exists; getActivity is already available
		// because onAttach runs first.
		loadCategories();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fragment_bbk, container,
				false);

		categoryScroll = (HorizontalScrollView) view
				.findViewById(R.id.afbbk_hsv);
		categoryContainer = (LinearLayout) view
				.findViewById(R.id.afbbk_ll_content);
		subCategoryContainer = (FrameLayout) view
				.findViewById(R.id.afbbk_fl_content);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.afbbk_pull_refresh_list);
		tipsLayout = (LinearLayout) view.findViewById(R.id.afbbk_ll_tips);

		// Draws from the current lists, which are empty on first creation.
		renderCategories(categories);
		showSubCategories(subCategories);

		refreshListView.setOnRefreshListener(new PullRefreshListener(this));

		// The adapter receives the items list, the handler for row updates, and this fragment as
		// its action listener.
		adapter = new LibraryAdapter(getActivity(), items, messageHandler, this);
		((ListView) refreshListView.getRefreshableView())
				.setSelector(new ColorDrawable(Color.TRANSPARENT));
		((ListView) refreshListView.getRefreshableView()).setAdapter(adapter);

		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));

		((ListView) refreshListView.getRefreshableView())
				.setOnItemClickListener(new LibItemClickListener(this));

		return view;
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// 当前Fragment显示，如果年级改变了，需要更新数据
			if (!ageCate.equals(ageCateProvider.getAgeCate())) {
				// When the fragment is shown again and the provider reports a different age
				// category, refreshData reloads at the current level.
				ageCate = ageCateProvider.getAgeCate();
				refreshData();
			}
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		// Saves the session singleton under "UserInfo" so that onCreate can restore it.
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}
}
