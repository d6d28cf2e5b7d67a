/*
 * Shows PublishTzActivity.selectedImages full screen in a ViewPager, starting at the position
 * passed in the intent. images refers to that same list object, so removeImage and clearImages
 * change the publishing screen's list directly. The exit and delete buttons and page changes go to
 * listener objects built with this activity, which can use the package-private viewPager,
 * pagerAdapter, currentPosition and images. The pager adapter prebuilds one ImageView per image
 * and hands them out by position.
 */
package com.lornero.xmf.xmft100.image.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.bjq.model.ImageItem;
import com.lornero.xmf.xmft100.bjq.util.ImageLoader;
import com.lornero.xmf.xmft100.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageZoomTzActivity extends Activity {
    ViewPager viewPager;
    // 适配器
    ImagePagerAdapter pagerAdapter;
    // 当前显示的图片在list中的位置
    int currentPosition;

    /**
     * 背景
     */
    private RelativeLayout rootLayout;

    /**
     * 已选照片列表
     */
    List images = new ArrayList();

    /**
     * Created during field initialisation, before onCreate has assigned the pager or the image
     * list.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ImageZoomTzPageListener(this);

    void removeImage(int position) {
        // position + 1 <= size means position < size, so an index at or past the end is ignored
        // rather than throwing.
        if (position + 1 <= images.size()) {
            images.remove(position);
        }
    }

    void clearImages() {
        // Once onCreate has run this empties PublishTzActivity.selectedImages itself.
        images.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtils.changeAppLanguage(this);

        setContentView(R.layout.act_zoom_tz);

        rootLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
        // 0x70000000 is a partly transparent black in Android's ARGB color format.
        rootLayout.setBackgroundColor(0x70000000);
        currentPosition = this.getIntent().getIntExtra("current_img_position",
                0);
        // Not a copy: removals made here are seen by PublishTzActivity.
        images = PublishTzActivity.selectedImages;

        ((Button) findViewById(R.id.photo_bt_exit)).setOnClickListener(new ImageZoomTzCloseListener(this));
        ((Button) findViewById(R.id.photo_bt_del)).setOnClickListener(new ImageZoomTzDeleteListener(this));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(pageChangeListener);

        pagerAdapter = new ImagePagerAdapter(images);
        viewPager.setAdapter(pagerAdapter);
        // Called after setAdapter so the pager opens on the requested image; it defaults to the
        // first image (0).
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * 内部类，每一个ImageView显示一张图
     * 
     */
    final class ImagePagerAdapter extends PagerAdapter {

        /**
         * Keeps the shared image list and, in views, one ImageView per image at the same index.
         */
        private List images = new ArrayList();
        // 这个class维护这些view
        private ArrayList views = new ArrayList();

        /**
         * 构造函数
         * 
         * @param imageList
         *            所有图片的列表
         */
        public ImagePagerAdapter(List imageList) {
            // The list is shared, so getCount follows later removals from images; views has to be
            // shortened in step through removeItem so that positions still match.
            images = imageList;
            int size = imageList.size();
            for (int i = 0; i != size; i++) {
                // Each image starts loading when the adapter is built, not when its page is first
                // shown.
                ImageView iv = new ImageView(ImageZoomTzActivity.this);
                // 载入图片
                ImageLoader.getInstance(ImageZoomTzActivity.this).displayImage(iv, null,
                        ((ImageItem) imageList.get(i)).imagePath, false);
                iv.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                views.add(iv);
            }
        }

        /**
         * 删除视图
         *
         * @param position
         *            图片的位置
         */
        public final void removeItem(int position) {
            // Indexes at or past the end of views are ignored.
            if (position + 1 <= views.size()) {
                views.remove(position);
            }
        }

        @Override
        public final void destroyItem(View container, int position, Object object) {
            // A page is detached only while views still has an entry at that index.
            if (views.size() >= position + 1) {
                ((ViewPager) container).removeView((View) views.get(position));
            }
        }

        @Override
        public final int getCount() {
            return images.size();
        }

        @Override
        public final int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged, for
            // example after an image is deleted.
            return POSITION_NONE;
        }

        @Override
        public final Object instantiateItem(View container, int position) {
            // Hands out the prebuilt view for this position instead of creating a new one.
            ImageView imageView = (ImageView) views.get(position);
            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        @Override
        public final boolean isViewFromObject(View arg0, Object arg1) {
            // The page object is the view itself, so identity is enough.
            return arg0 == arg1;
        }
    }
}
