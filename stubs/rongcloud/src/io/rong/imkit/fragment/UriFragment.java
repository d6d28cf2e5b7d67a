// Stand-in for RongCloud IMKit's UriFragment: a support fragment driven by a rong:// Uri.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class UriFragment extends Fragment {
    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Without setUri, the Uri is the activity's intent data. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (uri == null) {
            uri = getActivity().getIntent().getData();
        }
    }
}
