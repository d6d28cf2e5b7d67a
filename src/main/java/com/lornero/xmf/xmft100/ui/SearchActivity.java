/*
 * Runs a search screen with three panels, and switchPanel shows exactly one of them. The first is
 * a hot-search list whose header holds a grid of past keywords; the second is a result list whose
 * header nests a second list and whose footer is clickable; the third is a tips view. Past
 * keywords are stored as one comma-joined string in the "search_history" preferences file.
 * saveSearchHistory writes that string, loadHistory parses it into historyRecords, and the records
 * are copied into historyItems before refreshHistoryView rebuilds the grid. Hot searches, searches
 * and favourite toggles each start a new thread running a task that is given this activity, and
 * handler is also handed to the result adapter.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.library.adapter.LibraryAdapter;
import com.lornero.xmf.xmft100.model.CodedLabel;
import com.lornero.xmf.xmft100.model.LibraryItem;
import com.lornero.xmf.xmft100.model.ValueHolder2;
import com.lornero.xmf.xmft100.ui.adapter.ResourceCategoryAdapter;
import com.lornero.xmf.xmft100.ui.adapter.TopicListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the result adapter's ItemActionListener, so item actions arrive through onAction.
 */
public class SearchActivity extends Activity implements View.OnClickListener, LibraryAdapter.ItemActionListener {
	EditText searchInput;
	TextView searchButton;
	ImageView clearButton;
	private ListView hotSearchList;
	
	private View headerView, headerTop;
	private RelativeLayout historySearchLayout; 
	ImageButton clearHistoryButton;
	FrameLayout historyContent;
	private TextView hotSearchTitle;
    List hotSearchItems;
    TopicListAdapter hotSearchAdapter;

	SharedPreferences historyPrefs;
	List historyItems;
	List historyRecords;
	
	ListView relatedList,  searchResultList;
	private View resultHeader, resultHeaderTop;
	View resultHeaderExtra;
	private View resultFooter; 
	/**
	 * These are the backing list objects handed to relatedAdapter and resultAdapter in onCreate,
	 * so the adapters read whatever is put into them.
	 */
	List searchResultItems, relatedItems;
	ResourceCategoryAdapter relatedAdapter;
	LibraryAdapter resultAdapter;
	
 	private LinearLayout tipsLayout;
    Boolean searchInProgress = false;
    /**
     * Starts empty, so the footer re-search in onClick does nothing until a keyword has been
     * stored here.
     */
    String lastKeyword="";
	// UI handler
	Handler handler = new SearchHandler(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);
		
		setContentView(R.layout.activity_search);

		searchInput = (EditText) findViewById(R.id.as_et_search);
		searchButton = (TextView) findViewById(R.id.as_tv_search);
		clearButton = (ImageView) findViewById(R.id.as_iv_delete_search); 
		hotSearchList = (ListView) findViewById(R.id.as_list_hot_search);
		hotSearchList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		hotSearchList.setOnItemClickListener(new SearchSuggestionClickListener(this));
		
		// The header is inflated without a parent and added to the list, so it scrolls with the
		// hot-search rows; the history views are looked up inside it, not in the activity layout.
		headerView = LayoutInflater.from(this).inflate(R.layout.search_header, null);
        hotSearchList.addHeaderView(headerView);
        headerTop = headerView.findViewById(R.id.sh_ll_search_header_top);
        
        historySearchLayout = (RelativeLayout) headerView.findViewById(R.id.sh_rl_history_search);
		clearHistoryButton= (ImageButton) headerView.findViewById(R.id.sh_ib_delete);
		historyContent = (FrameLayout) headerView.findViewById(R.id.sh_fl_content);  
		hotSearchTitle = (TextView) headerView.findViewById(R.id.sh_tv_hot_search);
				
		searchResultList= (ListView) findViewById(R.id.as_list_search_result);
		resultHeader = LayoutInflater.from(this).inflate(R.layout.search_result_header, null);
		searchResultList.addHeaderView(resultHeader);
		resultHeaderTop = resultHeader.findViewById(R.id.srh_ll_search_result_header_top);
		resultHeaderExtra= resultHeader.findViewById(R.id.srh_ll_zy);
		resultFooter = LayoutInflater.from(this).inflate(R.layout.search_result_footer, null);
		searchResultList.addFooterView(resultFooter);
		// Before the first layout pass the measured height is 0, so here the negative top padding
		// changes nothing and only GONE hides the footer.
		setResultFooterVisible(false);
		relatedList = (ListView) resultHeader.findViewById(R.id.srh_lv_zj);

		tipsLayout = (LinearLayout) findViewById(R.id.as_ll_tips);
        // Opens on panel 1, the hot-search list, with the top sections of both headers hidden
        // until there is history or results.
        switchPanel(1);
        setHistoryHeaderVisible(false);
		setResultHeaderVisible(false);
	    setResultHeaderVisible(false);
        
        // hotSearchItems is created inline and is the same list object the adapter reads.
        hotSearchAdapter = new TopicListAdapter(this, hotSearchItems = new ArrayList());
        hotSearchList.setAdapter(hotSearchAdapter);

        relatedItems = new ArrayList();
        searchResultItems = new ArrayList();
		
		relatedAdapter=new ResourceCategoryAdapter(this, relatedItems);
		relatedList.setAdapter(relatedAdapter);
		CommonUtils.setListViewHeight(relatedList);
		relatedList.setOnItemClickListener(new SearchResultClickListener(this));
		
		resultAdapter = new LibraryAdapter(this, searchResultItems, handler, this);
		searchResultList.setAdapter(resultAdapter);
		searchResultList.setOnItemClickListener(new SearchHistoryClickListener(this));
		
		// Private preferences file; its single key "search_history" holds the comma-joined
		// keywords.
		historyPrefs = getSharedPreferences("search_history", Activity.MODE_PRIVATE);
		historyRecords = new ArrayList();
		historyItems = new ArrayList();
		// loadHistory fills only historyRecords; refreshHistoryView draws from historyItems, so
		// the copy on the next line is required.
		loadHistory();
		historyItems.addAll(historyRecords);
		refreshHistoryView();
        
        loadHotSearches();
        
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearHistoryButton.setOnClickListener(this);
		resultFooter.setOnClickListener(this);
		
		searchInput.addTextChangedListener(new SearchTextWatcher2(this));
        // Keeps the soft keyboard closed when the screen opens, even though it contains a text
        // field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Hides the soft keyboard for this window, reached through the search field's window token;
	 * flag 0 adds no extra conditions.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}
	
	/**
	 * type 1 shows the hot-search/history list, 2 shows the result list, and any other value shows
	 * the tips layout; afterwards exactly one of the three is visible.
	 */
	private void switchPanel(int type){
		if(type==1){
			hotSearchList.setVisibility(View.VISIBLE);
			searchResultList.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);			
		} else if(type==2){
			hotSearchList.setVisibility(View.GONE);
			searchResultList.setVisibility(View.VISIBLE);	
			tipsLayout.setVisibility(View.GONE);
		} else {
			hotSearchList.setVisibility(View.GONE);
			searchResultList.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Static wrapper around the private switchPanel that takes the activity as an argument.
	 */
	static void showPanel(SearchActivity activity, int type) {
		activity.switchPanel(type);
	}

	/**
	 * Passes the item's code and label as the "cate3Id" and "cate3Name" extras that
	 * ShowCate3ListActivity reads; an empty code makes that screen call finish.
	 */
	static void openCate3List(SearchActivity activity, CodedLabel item) {
		Intent intent = new Intent(activity, ShowCate3ListActivity.class);
		intent.putExtra("cate3Id", item.getCode());
		intent.putExtra("cate3Name", item.getLabel());
		activity.startActivity(intent);
	}

	/**
	 * Also sets the layout height to WRAP_CONTENT or 0, so the header's space follows visibility;
	 * does nothing when the view was not found.
	 */
	static void setRelatedSectionVisible(SearchActivity activity, Boolean isVisible) {
		if (activity.resultHeaderExtra != null) {
			if (isVisible) {
				activity.resultHeaderExtra.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams layoutParams = activity.resultHeaderExtra.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				activity.resultHeaderExtra.setLayoutParams(layoutParams);
			} else {
				activity.resultHeaderExtra.setVisibility(View.GONE);
				ViewGroup.LayoutParams layoutParams = activity.resultHeaderExtra.getLayoutParams();
				layoutParams.height = 0;
				activity.resultHeaderExtra.setLayoutParams(layoutParams);
			}
		}
	}

	// stores the keyword first in the saved history, keeping at most ten entries
	static void saveSearchHistory(SearchActivity activity, String keyword) {
		// Example with a stored value of "b,a," and keyword "a": split gives [b, a], "a" is
		// removed at index 1 and reinserted at 0, giving [a, b], which is saved as "a,b,". Only
		// the first match is removed.
		String[] names = activity.historyPrefs.getString("search_history", "").split(",");
		List list = new ArrayList(Arrays.asList(names));
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (keyword.equals(list.get(i))) {
					list.remove(i);
					break;
				}
			}
			list.add(0, keyword);
		}
		// Reinserting can raise the size to 11; subList keeps the first 10, dropping the oldest
		// entry at the end.
		if (list.size() > 10) {
			list = list.subList(0, 10);
		}
		if (list.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				builder.append((String) list.get(i) + ",");
			}
			// Every entry, including the last, is followed by a comma, and String.split drops the
			// trailing empty piece when reading. A keyword that contains a comma comes back from
			// loadHistory as several entries. commit writes synchronously.
			activity.historyPrefs.edit().putString("search_history", builder.toString()).commit();
		} else {
			activity.historyPrefs.edit().putString("search_history", keyword + ",").commit();
		}
	}
	
    /**
     * Removes all old chips, then places one TextView per historyItems entry by absolute margins
     * inside the FrameLayout, three per row; the header is shown only when the list is not empty.
     */
    final void refreshHistoryView() {
        historyContent.removeAllViews();
        FrameLayout.LayoutParams params = null;
        
		int gap=CommonUtils.dip2px(this, 10); //margin spacing
		
		int columns = 3; // columns in a row 
        int screenShortSide = MyApplication.screenShortSide;
        // Three columns need four gaps: left edge, two between, right edge. For example, a short
        // side of 1080 px and a gap of 30 px give w = (1080 - 120) / 3 = 320.
        int w=(screenShortSide-4*gap)/columns; //view width
        int h=CommonUtils.dip2px(this, 30);; //view height
        int count=historyItems.size();
        
		if(count==0) {
			// hide history layout
			setHistoryHeaderVisible(false);			
		} else {
			// display history layout
            setHistoryHeaderVisible(true);
        }
        
        for (int i = 0; i < count; i++) {
            params = new FrameLayout.LayoutParams(w, h);
            // Entry i goes to column i % 3 and row i / 3. With w 320, h 90 and gap 30, entry 4
            // lands at left 1*350+30 = 380 and top 1*120+30 = 150.
            params.leftMargin = i % columns * (w + gap) + gap;
            params.topMargin = i / columns * (h + gap) + gap;

            TextView tv = new TextView(this);
            tv.setTextAppearance(this, R.style.top_category_scroll_view_item_text2);
            tv.setBackgroundResource(R.drawable.column_text_view_bg_histroy);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(5, 5, 5, 5);
            // The view id is the entry's index in historyItems.
            tv.setId(i);
            // Entries are the ValueHolder2 objects that loadHistory creates.
            tv.setText(((ValueHolder2) historyItems.get(i)).getValue());
            tv.setTextColor(getResources().getColor(R.color.histroy_color));
            tv.setOnClickListener(new HotTopicClickListener(this));
            historyContent.addView(tv, i, params);
        }
    }
    
	private void setHistoryHeaderVisible(Boolean isVisible){		
		if (headerTop != null) {
			if(isVisible)
				headerTop.setVisibility(View.VISIBLE);
			else 
				headerTop.setVisibility(View.GONE);
		}
	}
    
	final void setResultHeaderVisible(Boolean isVisible){		
		if (resultHeaderTop != null) {
			if(isVisible)
				resultHeaderTop.setVisibility(View.VISIBLE);
			else 
				resultHeaderTop.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing adds 10 dp of padding above and below; hiding pulls the top padding up by the
	 * footer's measured height and also sets GONE.
	 */
	final void setResultFooterVisible(Boolean isVisible){		
		if (resultFooter != null) {
			if(isVisible) {
				int gap=CommonUtils.dip2px(this, 10); //margin spacing
				resultFooter.setPadding(0, gap, 0, gap);
				resultFooter.setVisibility(View.VISIBLE);
			}else {
				resultFooter.setPadding(0, resultFooter.getMeasuredHeight()*-1, 0, 0);
				resultFooter.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Replaces historyRecords with the saved keywords in stored order, which is newest first as
	 * saveSearchHistory writes them; a missing or empty value leaves the list empty.
	 */
	public final void loadHistory(){
		// load saved search history
		if (historyRecords.size() > 0) historyRecords.clear();
		
		String names = historyPrefs.getString("search_history", "");
		if (!TextUtils.isEmpty(names)) {
			String[] split = names.split(",");
			for (int i = 0; i < split.length; i++) {
				historyRecords.add(new ValueHolder2().setValue(split[i]));
			}
		}
	}
	
	/**
	 * Each call starts a new thread; synchronized only covers starting it, not the work the task
	 * does.
	 */
	private synchronized void loadHotSearches(){
        new Thread(new FetchHotTopicsTask(this)).start();
	}

	// for search action
	private synchronized void startSearch(String keyword, Boolean showLoadDlg) {
		// The flag is passed to the task unchanged: the footer path in onClick passes false and
		// the search button passes true.
		new Thread(new SearchLibrariesTask(this, keyword, showLoadDlg)).start();
	}
	
    @Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids with no case are ignored.
		switch(v.getId()) {
		case R.id.sh_ll_search_footer: // result bottom only
			if (!TextUtils.isEmpty(lastKeyword) ) {
		        startSearch(lastKeyword, false);
	        }			
			break;
			
		case R.id.as_iv_delete_search: // clear search criteria
			// Clearing the text and switching to panel 1 brings back the history and hot-search
			// list.
			searchInput.setText("");
			clearButton.setVisibility(View.INVISIBLE);
			switchPanel(1);
			break;
			
		case R.id.as_tv_search: // submit search criteria to search
			String text = searchInput.getText().toString().trim();
			if(TextUtils.isEmpty(text)) {
				// An empty or whitespace-only query closes the screen instead of searching.
				finish();
			} else {
		        startSearch(text, true);
			    // The keyboard is hidden after the search thread has already been started.
			    hideKeyboard();
			}
			break;
			
		case R.id.sh_ib_delete:   // clear history
			SharedPreferences.Editor editor = historyPrefs.edit();
			// clear() removes every key in the history preferences file; commit finishes before
			// loadHistory reads it back as empty.
			editor.clear();
			editor.commit();
	        
			loadHistory();
			if(historyItems.size()>0) historyItems.clear();
			historyItems.addAll(historyRecords);
	        refreshHistoryView();
	        // refreshHistoryView has already hidden the header for the empty list; the grid
	        // container and the delete button are hidden as well.
	        historyContent.setVisibility(View.GONE);
			clearHistoryButton.setVisibility(View.GONE);
			
	        Toast.makeText(this, "清空历史记录成功", Toast.LENGTH_SHORT).show();
			break;	

		}
	}
    
	// for toggle favourite/unfavourite 
	private synchronized void loadItemAsync(LibraryItem item, String action) {
		// Starts one thread per favourite action, passing the item and action to the task
		// unchanged.
		new Thread(new SearchToggleFavouriteTask(this, item, action)).start();
	}

	@Override
	public final void onAction(LibraryItem item, String action) {
		loadItemAsync(item, action);
	}
	
}
