// Stand-in for RongCloud IMKit's PhotoFragment: a plain support fragment showing the image of a Uri.
package io.rong.imkit.tools;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class PhotoFragment extends Fragment {
    private Uri photo;
    private Uri thumbnail;
    private PhotoDownloadListener listener;

    public void initPhoto(Uri photo, Uri thumbnail, PhotoDownloadListener listener) {
        this.photo = photo;
        this.thumbnail = thumbnail;
        this.listener = listener;
    }

    /** The photo is shown and handed to the listener; if it can't be shown, the thumbnail is shown and the error reported. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        if (show(imageView, photo)) {
            listener.onDownloaded(photo);
        } else {
            show(imageView, thumbnail);
            listener.onDownloadError();
        }
        return imageView;
    }

    /** Shows a file: or content: Uri; a remote one is not shown, as there is no cloud to fetch it from. */
    private boolean show(ImageView imageView, Uri uri) {
        if (uri == null || !("file".equals(uri.getScheme()) || "content".equals(uri.getScheme()))) {
            return false;
        }
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            return true;
        } catch (IOException e) {
            Log.w("PhotoFragment", "cannot open " + uri, e);
            return false;
        }
    }

    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }
}
