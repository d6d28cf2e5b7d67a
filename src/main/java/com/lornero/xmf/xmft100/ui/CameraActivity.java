/*
 * Shows one image file, named by the "restorePath" extra, full screen without a title bar and lets
 * the user confirm or cancel. onCreate decodes the file scaled toward the screen size, turns it by
 * its recorded rotation and displays it, and onDestroy recycles that bitmap.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;

/**
 * 图片预览
 */
public class CameraActivity extends Activity {

    private ImageView cameraView;
    private String imagePath;
    private Bitmap bitmap;

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_chat:
                finish();
                break;
            // Confirm reports result code 2 with an empty intent, while back and cancel finish
            // without setting a result, so the caller then gets the default cancelled result.
            case R.id.confirm_camera: {
                setResult(2,new Intent());
                finish();
            }
            break;
            case R.id.cancel_camera: {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.changeAppLanguage(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera);

        cameraView = (ImageView) findViewById(R.id.camera);
        imagePath = getIntent().getExtras().getString("restorePath");
        BitmapFactory.Options option = new BitmapFactory.Options();
        // The first pass only fills in the image dimensions and allocates no pixels, so the sample
        // size is chosen before the real decode.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, option);

        option.inSampleSize = CommonUtils.calculateInSampleSize(option, MyApplication.screenShortSide, MyApplication.screenLongSide);
        option.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imagePath, option);
        int rotation = CommonUtils.getImageRotation(imagePath);
        // A rotation of 0 keeps the decoded bitmap as it is, and any other angle replaces it with
        // what CommonUtils.rotateBitmap returns.
        if (rotation != 0) {
            bitmap = CommonUtils.rotateBitmap(bitmap, rotation);
        }

        cameraView.setImageBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.recycleBitmap(bitmap);
    }
}
