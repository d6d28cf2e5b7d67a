/*
 * Shows one local image, given by the "restorePath" extra, decoded at a size that suits the
 * screen. It is rotated by the angle that CommonUtils.getImageRotation returns. A long press goes
 * to PhotoLongClickListener, and showShareDialog offers a share-to-class item only when the
 * "canfx" extra was true. All three buttons close the screen, and onDestroy recycles the bitmap.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;

public class PhotoShowActivity extends Activity
{

	private Bitmap	bitmap;
	private ImageView cameraView;
	String imagePath;
	
	/**
	 * Defaults to false and is set from the "canfx" extra in onCreate.
	 */
	Boolean canShare = false;
	
	/**
	 * 可分享时弹出分享到班级的选项
	 */
	void showShareDialog()
	{
		if(canShare)
		{
			new AlertDialog.Builder(this)
					.setItems(new String[]{getString(R.string.share_to_class)}, new PublishImageClickListener(this)).show()
					.setCanceledOnTouchOutside(true);
		}
	}

	void clearTempImages()
	{
		// commit() writes synchronously, so the key is gone once the call returns.
		getSharedPreferences("myApp", MODE_PRIVATE).edit().remove("pref_temp_images").commit();
	}

	public void btnClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_back_chat:
				finish();
				break;
			case R.id.confirm_camera:
				finish();
				break;
			case R.id.cancel_camera:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_show);
		
		cameraView = (ImageView)findViewById(R.id.camera);
		cameraView.setOnLongClickListener(new PhotoLongClickListener(this));
		Bundle extras = this.getIntent().getExtras();
		imagePath = extras.getString("restorePath");
		canShare = extras.getBoolean("canfx",false);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 设置为true,只获取图片大小
		options.inJustDecodeBounds = true;
		// This pass fills only the image's bounds in options; no pixels are allocated.
		BitmapFactory.decodeFile(imagePath, options);
		// 返回为空
		options.inSampleSize = CommonUtils.calculateInSampleSize(options,
				MyApplication.screenShortSide,MyApplication.screenLongSide);
		// With the flag cleared, the second decode returns pixels, reduced by the sample size that
		// calculateInSampleSize chose against the screen's short and long sides.
		options.inJustDecodeBounds = false;

		bitmap = BitmapFactory.decodeFile(imagePath,
				options);
		int degree = CommonUtils.getImageRotation(imagePath);
		if(degree != 0){
		// The rotated bitmap replaces the field, so onDestroy recycles the image that is actually
		// shown.
		bitmap = CommonUtils.rotateBitmap(bitmap, degree);
		}
		cameraView.setImageBitmap(bitmap);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
			// The bitmap is recycled after super.onDestroy, when the screen is going away.
			CommonUtils.recycleBitmap(bitmap);
	}

}
