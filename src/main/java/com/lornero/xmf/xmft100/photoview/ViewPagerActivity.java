/*
 * Plain full-screen image viewer. It reads a serializable list of image URLs and a starting index
 * from the launching intent, and finishes at once if the list is missing. Otherwise it pages
 * through the images, and tapping a loaded image closes the screen.
 */
package com.lornero.xmf.xmft100.photoview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;

import java.util.List;

public class ViewPagerActivity extends Activity {

    private List imageList;
    private int currentPosition;

    private PhotoViewPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.changeAppLanguage(this);
        setContentView(R.layout.activity_view_pager);

        HackyViewPager pager = (HackyViewPager) findViewById(R.id.view_pager);

        Intent intent = getIntent();
        // Falls back to the first image when the extra is absent.
        currentPosition = intent.getIntExtra("current_img_position", 0);
        imageList = (List) intent.getSerializableExtra("image_list");
        if (imageList == null) {
            finish();
            return;
        }

        adapter = new PhotoViewPagerAdapter(this, imageList);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPosition);
    }

}
