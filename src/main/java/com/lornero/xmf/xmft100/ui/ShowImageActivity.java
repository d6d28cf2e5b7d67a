/*
 * Shows the images from the "image_list" extra in a swipeable pager, opening at the
 * "current_img_position" page.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.photoview.HackyViewPager;
import com.lornero.xmf.xmft100.photoview.PhotoViewPagerAdapter;

import java.util.List;

public class ShowImageActivity extends Activity{
	private PhotoViewPagerAdapter pagerAdapter;
	private int currentPosition;
	private List images;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);
		setContentView(R.layout.activity_view_pager);
		ViewPager mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		Intent intent = getIntent();
		// Defaults to the first page when the extra is missing; ViewPager clamps an out-of-range
		// position to a valid page.
		currentPosition = intent.getIntExtra("current_img_position", 0);
		images= (List)intent.getSerializableExtra("image_list");
		// A missing list closes the screen.
		if(images==null) finish();
		pagerAdapter = new PhotoViewPagerAdapter(this, images);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(currentPosition);
	}
}
