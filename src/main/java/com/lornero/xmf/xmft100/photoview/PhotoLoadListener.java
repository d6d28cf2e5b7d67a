package com.lornero.xmf.xmft100.photoview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.b.a.b.f.c;

import uk.co.senab.photoviewyx.d;

/**
 * Shows the spinner while a page image loads and adds pinch-zoom once it has loaded.
 */
final class PhotoLoadListener extends c {

    final PhotoViewPagerAdapter adapter;
    final ProgressBar progressBar;
    final ImageView imageView;

    PhotoLoadListener(PhotoViewPagerAdapter photoViewPagerAdapter, ProgressBar spinner, ImageView imageView) {
        adapter = photoViewPagerAdapter;
        progressBar = spinner;
        this.imageView = imageView;
    }

    @Override
    public final void a() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void b() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void a(Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
        // Replaces the adapter's attacher each time any page finishes loading.
        adapter.photoViewAttacher = new d(imageView);
        adapter.photoViewAttacher.a(ImageView.ScaleType.CENTER_INSIDE);
        adapter.photoViewAttacher.a(new ViewTapListener(this));
    }
}
