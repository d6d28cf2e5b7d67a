package com.lornero.xmf.xmft100.photoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.lornero.xmf.xmft100.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoviewyx.d;

/**
 * One page per image URL, each loaded asynchronously into its own inflated layout.
 */
public class PhotoViewPagerAdapter extends PagerAdapter {

    Context context;

    private List images;
    private LayoutInflater inflater;

    protected d_2 imageLoader = d_2.a();

    /**
     * Only the attacher of the most recently loaded page is kept here.
     */
    d photoViewAttacher;

    public PhotoViewPagerAdapter(Context context, List imageList) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is copied, so later changes to the caller's list do not change getCount.
        images = new ArrayList();
        images.addAll(imageList);
        // The shared loader is set up once with this context if it has not been set up already.
        if (!d_2.a().b()) {
            d_2.a().a(e_2.a(context));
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

        String imageUrl = (String) images.get(position);
        // The listener toggles the spinner and wires zoom support once the bitmap arrives.
        imageLoader.a(imageUrl, imageView, displayOptions, new PhotoLoadListener(this, spinner, imageView));

        // Index 0 is used because page order is tracked by the pager, not by child order.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is enough here.
        return view == object;
    }

    public static final c_2 displayOptions = new c_2.a()
            .a(R.drawable.ic_empty)
            .b(R.drawable.ic_error)
            .a()
            .c()
            .b()
            .d();
}
