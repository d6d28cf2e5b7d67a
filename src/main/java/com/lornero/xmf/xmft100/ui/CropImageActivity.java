/*
 * Loads the image named by the "restorePath" extra into a CropImageView whose crop box is locked
 * to a square. On confirm it saves the cropped bitmap to StoragePaths.cropPicPath. A successful
 * save returns result code 257 with that path under "restorePath". A failed save shows a toast and
 * finishes without setting a result. The source is decoded scaled toward the screen size and
 * turned by its recorded rotation, and onDestroy recycles the bitmaps it still holds.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.StoragePaths;

public class CropImageActivity extends Activity{

    private CropImageView cropView;
    private String imagePath;
    private Bitmap bitmap;
    private Bitmap croppedBitmap;

    public void btnClick(View v){
        switch (v.getId()){
            case R.id.btn_back_chat:
                finish();
                break;
            case R.id.cancel_camera: {
                finish();
            }
            break;
            // If there is no crop view, confirm does nothing and the activity stays open.
            case R.id.confirm_camera: {
                if (cropView != null){
                    croppedBitmap = cropView.getCroppedImage();
                    String cropPicPath = StoragePaths.cropPicPath;
                    if(!CommonUtils.saveBitmap(croppedBitmap,cropPicPath)){
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(this,getString(R.string.crop_failed),0).show();
                        finish();
                    }else {
                        // Once the cropped bitmap is written it is recycled and its field cleared,
                        // so onDestroy does not recycle it a second time.
                        CommonUtils.recycleBitmap(croppedBitmap);
                        croppedBitmap = null;
                        Intent intent = new Intent();
                        intent.putExtra("restorePath",cropPicPath);
                        setResult(257,intent);
                        finish();
                    }
                }

            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.changeAppLanguage(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop_image);
        cropView = (CropImageView)findViewById(R.id.CropImageView);
        imagePath = getIntent().getExtras().getString("restorePath");
        BitmapFactory.Options option = new BitmapFactory.Options();
        // This bounds-only pass gives the dimensions needed for the sample size before any pixels
        // are allocated.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, option);
        option.inSampleSize = CommonUtils.calculateInSampleSize(option, MyApplication.screenShortSide, MyApplication.screenLongSide);
        option.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imagePath, option);
        int rotation = CommonUtils.getImageRotation(imagePath);
        if (rotation != 0) {
            bitmap = CommonUtils.rotateBitmap(bitmap, rotation);
        }
        cropView.setImageBitmap(bitmap);
        // The fixed 1:1 ratio keeps the crop box square however the user drags it.
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(1, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.recycleBitmap(bitmap);
        // croppedBitmap is only non-null here after a save that failed.
        CommonUtils.recycleBitmap(croppedBitmap);
    }
}
