/*
 * Shows the photo albums from ImageBucketManager in a list so one of them can be picked. onCreate
 * loads the album list and the allowed image count, binds the albums to an ImageBucketAdapter, and
 * passes item clicks and the cancel button to listener objects that are each given this activity.
 * selectBucket keeps at most one album flagged as selected and then refreshes the list.
 */
package com.lornero.xmf.xmft100.image.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.bjq.adapter.ImageBucketAdapter;
import com.lornero.xmf.xmft100.bjq.model.ImageBucket;
import com.lornero.xmf.xmft100.bjq.util.ImageBucketManager;
import com.lornero.xmf.xmft100.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册的界面
 */
public class ImageBucketChooseActivity extends Activity
{
	private ImageBucketManager bucketManager;
	private ListView listView;
	/**
	 * 相册列表
	 */
	List buckets = new ArrayList();
	/**
	 * 配置器
	 */
	ImageBucketAdapter bucketAdapter;
	/**
	 * 本次可上传的最大图片数，配置不同时不同
	 */
	int	maxImageCount;

	/**
	 * 只将指定位置的相册标为选中
	 * @param position
	 */
	void selectBucket(int position) {
		// Every album is visited so the old selection is cleared in the same pass; a position
		// outside 0..size-1 leaves all albums unselected.
		int size = buckets.size();
		for (int i = 0; i != size; i++) {
			if (i == position) {
				((ImageBucket) buckets.get(i)).selected = true;
			} else {
				((ImageBucket) buckets.get(i)).selected = false;
			}
		}
		// Without this the list keeps drawing the old selected flags until it next redraws.
		bucketAdapter.notifyDataSetChanged();
	}

	/**
	 * 导航栏按钮，仅返回
	 * @param view
	 */
	public void doBtnAction(View view) {
		// Only the back button id reacts, by running normal back navigation; any other view id is
		// ignored.
		switch (view.getId()){
			case R.id.ll_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CommonUtils.changeAppLanguage(this);

		setContentView(R.layout.act_image_bucket_choose);

		bucketManager = ImageBucketManager.getInstance(getApplicationContext());

		buckets = bucketManager.getBuckets();

		// Falls back to 9 when the caller passes no "can_add_image_size" extra.
		maxImageCount = getIntent().getIntExtra("can_add_image_size", 9);

		listView = (ListView) findViewById(R.id.listview);

		bucketAdapter = new ImageBucketAdapter(this, buckets);

		listView.setAdapter(bucketAdapter);

		listView.setOnItemClickListener(new ImageBucketClickListener(this));
		((LinearLayout)findViewById(R.id.ll_cancel)).setOnClickListener(new ImageBucketChooseCloseListener(this));
	}
}
