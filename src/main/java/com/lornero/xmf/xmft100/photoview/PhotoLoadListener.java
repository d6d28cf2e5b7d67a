/*
 * Image-loading callbacks for one pager page. The page's spinner is shown while the bitmap loads
 * and hidden on failure or success. Only after a successful load is pinch-zoom attached to the
 * image view, with CENTER_INSIDE scaling and a tap handler that closes the viewer.
 */
package com.lornero.xmf.xmft100.photoview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

final class PhotoLoadListener extends SimpleImageLoadingListener {

    final PhotoViewPagerAdapter adapter;
    final ProgressBar progressBar;
    final ImageView imageView;

    PhotoLoadListener(PhotoViewPagerAdapter photoViewPagerAdapter, ProgressBar spinner, ImageView imageView) {
        adapter = photoViewPagerAdapter;
        progressBar = spinner;
        this.imageView = imageView;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
        // The attacher lives in a single adapter field, so it holds whichever page finished
        // loading last, not necessarily the visible one.
        adapter.photoViewAttacher = new PhotoViewAttacher(imageView);
        adapter.photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        adapter.photoViewAttacher.setOnViewTapListener(new ViewTapListener(this));
    }
}
