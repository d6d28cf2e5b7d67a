// Stand-in for afinal's FinalBitmap (not served): hands each image on to Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {

	public static FinalBitmap create(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return new FinalBitmap();
	}

	/** Loads the url into the view; the view keeps what it shows until the image arrives, and with no url. */
	public void display(ImageView view, String url) {
		if (url == null || url.isEmpty()) return;
		ImageLoader.getInstance().displayImage(url, view);
	}
}
