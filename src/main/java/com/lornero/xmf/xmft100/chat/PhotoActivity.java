package com.lornero.xmf.xmft100.chat;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lornero.xmf.xmft100.R;

import io.rong.imkit.tools.PhotoFragment;

/**
 * 查看聊天图片：显示 photo，缩略图为 thumbnail
 */
public class PhotoActivity extends FragmentActivity {
    // The image's uri once it is available (set by PhotoDownloadCallback).
    Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        PhotoFragment fragment = new PhotoFragment();
        fragment.initPhoto((Uri) getIntent().getParcelableExtra("photo"), (Uri) getIntent().getParcelableExtra("thumbnail"), new PhotoDownloadCallback(this));
        getSupportFragmentManager().beginTransaction().add(R.id.photo_content, fragment).commit();
    }
}
