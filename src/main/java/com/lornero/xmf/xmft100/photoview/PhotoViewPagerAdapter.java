/*
 * Pager adapter that shows a list of image URLs as full-screen pages. Each page is inflated from a
 * layout holding an image view and a spinner, and the shared image loader fills it asynchronously
 * through a PhotoLoadListener. Pages are added to and removed from the container directly. The
 * inflated layout is itself the key object that isViewFromObject matches.
 */
package com.lornero.xmf.xmft100.photoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lornero.xmf.xmft100.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewPagerAdapter extends PagerAdapter {

    /**
     * Kept so that tapping an image can finish the hosting screen through ViewTapListener, which
     * casts it to an Activity.
     */
    Context context;

    private List images;
    private LayoutInflater inflater;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    PhotoViewAttacher photoViewAttacher;

    public PhotoViewPagerAdapter(Context context, List imageList) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The URLs are copied into a private list, so later changes to the caller's list don't
        // change the page count.
        images = new ArrayList();
        images.addAll(imageList);
        // The image loader is a process-wide singleton. It gets a default configuration only if
        // nothing has initialised it yet, so an existing app-wide configuration is kept.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
        assert imageLayout != null;
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

        // Every element must be a String URL; any other type fails this cast.
        String imageUrl = (String) images.get(position);
        imageLoader.displayImage(imageUrl, imageView, displayOptions, new PhotoLoadListener(this, spinner, imageView));

        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error)
            .resetViewBeforeLoading()
            .cacheInMemory()
            .cacheOnDisc()
            .build();
}
