/*
 * Shows the images of one album in a grid and lets the user pick some of them, up to a limit.
 * onCreate takes the image list, album name and limit from the intent, substitutes a default for
 * each missing one, binds the list to an ImageGridAdapter and labels the finish button from the
 * size of selectedImages. Finish, grid and cancel clicks are passed to the Tz listener classes,
 * each built with this activity; the package-private fields imageList, selectedImages,
 * imageAdapter, finishButton and maxImageCount are visible to them.
 */
package com.lornero.xmf.xmft100.image.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.bjq.adapter.ImageGridAdapter;
import com.lornero.xmf.xmft100.common.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 图片选择界面
 */
public class ImageChooseTzActivity extends Activity {
    private GridView gridView;
    /**
     * 相册下的图片列表
     */
    List    imageList = new ArrayList();
    /**
     * 图片列表的配置器
     */
    ImageGridAdapter imageAdapter;

    /**
     * 完成按钮
     */
    Button finishButton;

    /**
     * 已选照片 key=id, value=ImageItem
     */
    LinkedHashMap    selectedImages = new LinkedHashMap();
    /**
     * 本次可上传的最大图片数，配置不同时不同
     */
    int	maxImageCount;

    /**
     * 标题文字
     */
    private TextView    titleView;
    /**
     * 标题文字，接收外部传参
     */
    private String title;
    /**
     * 导航栏按钮：取消
     */
    private LinearLayout    cancelLayout;

    /**
     * Only the back button id reacts, by running normal back navigation; other ids are ignored.
     */
    public void doBtnAction(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUtils.changeAppLanguage(this);

        setContentView(R.layout.act_image_choose);
        // A missing "image_list" extra gives null, which is replaced with an empty list so the
        // adapter never receives null.
        imageList = (List) getIntent().getSerializableExtra("image_list");
        if(imageList==null)
        {
            imageList = new ArrayList();
        }
        title = getIntent().getStringExtra("buck_name");
        // isEmpty treats a missing (null) and an empty album name the same way, so both show the
        // default title.
        if(TextUtils.isEmpty(title))
        {
            title = "请选择";
        }

        // Defaults to 6 here rather than 9 when no "can_add_image_size" extra is passed.
        maxImageCount = getIntent().getIntExtra("can_add_image_size", 6);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector removes the default press highlight on grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new ImageGridAdapter(ImageChooseTzActivity.this, imageList);
        gridView.setAdapter(imageAdapter);
        finishButton = (Button) findViewById(R.id.finish_btn);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);

        // Nothing is selected yet, so with the default limit the label ends in "(0/6)".
        finishButton.setText("完成" + "(" + selectedImages.size() + "/" + maxImageCount + ")");
        imageAdapter.notifyDataSetChanged();
        finishButton.setOnClickListener(new ImageChooseTzSubmitListener(this));
        gridView.setOnItemClickListener(new ImageChooseTzItemClickListener(this));
        cancelLayout.setOnClickListener(new ImageChooseTzCloseListener(this));
    }
}
