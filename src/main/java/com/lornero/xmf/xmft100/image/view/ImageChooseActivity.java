/*
 * Shows the images of one album in a grid so the user can pick some of them, up to a limit.
 * onCreate reads the image list, album name and limit from the launching intent, fills in a
 * default for each one that is missing, binds the list to an ImageGridAdapter and labels the
 * finish button from the size of selectedImages. Grid, finish and cancel clicks go to listener
 * objects constructed with this activity; imageList, selectedImages, imageAdapter, finishButton
 * and maxImageCount are package-private, so those listeners in the same package can reach them.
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

public class ImageChooseActivity extends Activity {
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
     * Only the back button id reacts, by running normal back navigation; any other id is ignored.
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
        // A missing "image_list" extra gives null, which is swapped for an empty list so the
        // adapter and later code always get a non-null list.
        imageList = (List) getIntent().getSerializableExtra("image_list");
        if(imageList==null)
        {
            imageList = new ArrayList();
        }
        title = getIntent().getStringExtra("buck_name");
        // isEmpty covers both a missing extra (null) and an empty album name, and either one gets
        // the fixed default title.
        if(TextUtils.isEmpty(title))
        {
            title = "请选择";
        }

        // Falls back to 9 when no "can_add_image_size" extra is passed.
        maxImageCount = getIntent().getIntExtra("can_add_image_size", 9);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector hides the default press highlight on grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new ImageGridAdapter(ImageChooseActivity.this, imageList);
        gridView.setAdapter(imageAdapter);
        finishButton = (Button) findViewById(R.id.finish_btn);
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);

        // selectedImages is still empty at this point, so with the default limit the label ends in
        // "(0/9)".
        finishButton.setText("完成" + "(" + selectedImages.size() + "/" + maxImageCount + ")");
        imageAdapter.notifyDataSetChanged();
        finishButton.setOnClickListener(new ImageChooseSubmitListener(this));
        gridView.setOnItemClickListener(new ImageChooseItemClickListener(this));
        cancelLayout.setOnClickListener(new ImageChooseCloseListener(this));
    }

}
