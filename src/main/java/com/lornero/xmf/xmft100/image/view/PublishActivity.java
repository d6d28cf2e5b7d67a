/*
 * Runs a screen for composing a class post from trimmed text, a category and a list of images,
 * then publishing it as a zip upload. The static selectedImages list is the shared state: the grid
 * adapter displays it, and it is stored in SharedPreferences on pause and on instance save and
 * read back in onCreate and onNewIntent. publish builds an items folder holding numbered PNG
 * copies and msg.json, zips it and posts the zip with the session token. It reports each stage to
 * a PublishHandler as messages. A camera capture writes to a recorded path, which is saved across
 * recreation so onActivityResult can add the photo later.
 */
package com.lornero.xmf.xmft100.image.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.bjq.adapter.ImageGridAdapter2;
import com.lornero.xmf.xmft100.bjq.model.ImageItem;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.StoragePaths;
import com.lornero.xmf.xmft100.common.ZipUtil;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishActivity extends Activity{
	final static String logTag = "xmft100-" + PublishActivity.class.getSimpleName();
	
	/** 类型 */ int type;
	/** 用户输入的文字 */ EditText contentEdit;
	/** 控制图片区域 */ GridView imageGrid;
	/** 提交区域 */ private LinearLayout publishLayout;
	
	private RadioGroup categoryGroup;
	ProgressDialog progressDialog;
	
	/**
	 * Static, so the list outlives any one activity instance within the process and is shared with
	 * the handler and listeners; restoreTempImages can replace it with a new list object, so the
	 * adapter has to be given the current reference again through setData.
	 */
	public static List<ImageItem> selectedImages = new ArrayList<ImageItem>();    
	private ImageGridAdapter2 adapter;  
	
	/** 拍照图片的保存路径 */
	private String path = ""; 

	/** 发布流程的消息：0开始，1成功，2失败，3内容为空 */
	Handler handler = new PublishHandler(this);

	/**
	 * Does nothing if the dialog was never created or is already hidden, so repeated calls are
	 * harmless.
	 */
	static void dismissProgressDialog(PublishActivity activity) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	/**
	 * The dialog is created once and then reused; it cannot be cancelled by the user, and it is
	 * not shown while the activity is finishing. A call made while it is already showing leaves
	 * the old message in place.
	 */
	static void showProgressDialog(PublishActivity activity, String message) {
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setIndeterminate(false);
			activity.progressDialog.setCancelable(false);
		}
		if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.setMessage(message);
			activity.progressDialog.show();
		}
	}

	static int getSelectedCount() {
		return selectedImages == null ? 0 : selectedImages.size();
	}

	/**
	 * 还能选择的图片数量（最多9张）
	 */
	static int getRemainingCount() {
		// For example, 3 selected gives 6; 11 selected, which can happen after a restore or intent
		// merge, gives -2 and is clamped to 0.
		int remaining = 9 - selectedImages.size();
		return remaining < 0 ? 0 : remaining;
	}

	/**
	 * 保存选出的图片列表
	 */
	private void saveTempImages(){
		// Mode 0 is private; the same "myApp" file and key are used by clearTempImages and
		// restoreTempImages.
		SharedPreferences settings = getSharedPreferences("myApp", 0);
		String imgStr = JSON.toJSONString(selectedImages);
		settings.edit().putString("pref_temp_images", imgStr).commit();
	}

	/**
	 * 清除保存的图片列表
	 */
	static void clearTempImages(PublishActivity activity) {
		activity.getSharedPreferences("myApp", 0).edit().remove("pref_temp_images").commit();
	}
	
	/**
	 * 恢复选出的图片列表
	 */
	private void restoreTempImages(){
		// A missing or empty value leaves the current list untouched; otherwise the list is
		// replaced by a newly parsed one.
		String imgStr = getSharedPreferences("myApp", 0).getString("pref_temp_images", null);
    	if(!TextUtils.isEmpty(imgStr)){
    		selectedImages = JSON.parseArray(imgStr, ImageItem.class);
    	}
	}

	/**
	 * 将文字和图片打包成zip并上传，返回是否发布成功
	 */
	static boolean publish(PublishActivity activity) throws Exception {
		boolean success = false;
		activity.handler.sendEmptyMessage(0);
		// Whitespace-only text with no images counts as empty and gets message 3 with no upload.
		if (activity.contentEdit.getText().toString().trim().length() == 0 && selectedImages.size() == 0) {
			activity.handler.sendEmptyMessage(3);
		} else {
			int type = activity.type;
			String text = activity.contentEdit.getText().toString().trim();
			// 文字最多140个字符
			String content = text.length() > 140 ? text.substring(0, 140) : text;
			JSONObject msg = new JSONObject();
			List<String> imagePaths = new ArrayList<String>();
			for (ImageItem item : selectedImages) {
				imagePaths.add(item.imagePath);
			}
			String itemsDir = StoragePaths.bjqPublishDir + "/items";
			File dir = new File(itemsDir);
			// Deleting the old folder keeps files from an earlier publish out of the new zip;
			// mkdir creates only the last level, so bjqPublishDir must already exist.
			if (dir.exists()) {
				CommonUtils.deleteFile(dir);
			}
			dir.mkdir();
			List<String> userIdsList = new ArrayList<String>();
			int fileNum = 1;
			int imageCount = 0;
			// 图片按顺序复制为 1.png、2.png ...
			for (int i = 0; i < imagePaths.size(); i++) {
				String imagePath = imagePaths.get(i);
				// Only successful copies advance fileNum, so the zip always holds 1.png..N.png
				// with no gaps. selectedImages.get(i) looks up the list entry by loop position,
				// so the student ids always come from the entry whose image was copied.
				if (CommonUtils.copyFile(imagePath, itemsDir + "/" + fileNum + ".png")) {
					ImageItem item = selectedImages.get(i);
					if (item != null) {
						userIdsList.add(item.studentIds);
					}
					imageCount++;
					fileNum++;
				}
			}
			String jsonPath = itemsDir + "/msg.json";
			Log.i("--9988--", "type=" + type);
			msg.put("type", type);
			msg.put("content", content);
			msg.put("imageSize", imageCount);
			ClassInfo classInfo = AppSession.getInstance().getCurrentClass();
			// With no current class, the string "0" is sent as the class id.
			msg.put("classId", classInfo != null ? classInfo.getClassId() : "0");
			JSONArray userList = new JSONArray();
			int index = 0;
			// imageNum is 1-based, so entry k describes image (k+1).png.
			for (String userIds : userIdsList) {
				JSONObject imageUsers = new JSONObject();
				imageUsers.put("imageNum", index + 1);
				imageUsers.put("userIds", userIds);
				userList.put(index, imageUsers);
				index++;
			}
			msg.put("imageRelatedUserList", userList);
			CommonUtils.writeStringToFile(msg.toString(), jsonPath);
			// The zip is written next to the folder as items.zip, not inside it, so it is not
			// packed into itself.
			String zipPath = itemsDir + ".zip";
			ZipUtil.zipFiles(itemsDir, zipPath);
			File zipFile = new File(zipPath);
			String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?sendClassSnsMessage=";
			Map<String, String> params = new HashMap<String, String>();
			params.put("tokenId", AppSession.getInstance().getTokenId());
			params.put("useUploadFile", "1");
			String responseMsg = CommonUtils.uploadFile(url, params, zipFile);
			Log.d(logTag, "responseMsg:" + responseMsg);
			// A null response or a nonzero errorCode sends 2; a response that is not JSON or has
			// no errorCode makes JSONObject throw out of publish.
			if (responseMsg == null) {
				Log.d(logTag, "responseMsg is null");
				activity.handler.sendEmptyMessage(2);
			} else if (new JSONObject(responseMsg).getInt("errorCode") == 0) {
				activity.handler.sendEmptyMessage(1);
				success = true;
			} else {
				activity.handler.sendEmptyMessage(2);
			}
		}
		return success;
	}
	
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("--89--", "执行onCreate");
		super.onCreate(savedInstanceState);
		
		//设置语言
		CommonUtils.changeAppLanguage(this);
		
		//恢复数据
		if(savedInstanceState != null) {
			// The session is restored before the layout and listeners are set up, so nothing reads
			// an empty AppSession after recreation.
			AppSession appSession = (AppSession) savedInstanceState.getSerializable("UserInfo");
			if(appSession != null) {
				AppSession.getInstance().copyFrom(appSession);
			}
			
		}
		
		// 初始化界面
		this.setContentView(R.layout.act_publish);
		
		if(savedInstanceState != null){
			// Restoring the capture path lets onActivityResult find the photo if the activity was
			// recreated while the camera was open.
			this.path = savedInstanceState.getString("path", "");
		}
		
		//恢复列表
		restoreTempImages();
		
		//保存从图片列表传递来的图片
		@SuppressWarnings("unchecked")
		List<ImageItem> dataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		// Images from the intent are appended after the restored ones, with no check for
		// duplicates.
		if(dataList != null) selectedImages.addAll(dataList);
		
		
		imageGrid = (GridView) findViewById(R.id.gridview);
		// A fully transparent selector hides the default highlight on grid items.
		imageGrid.setSelector(new ColorDrawable(0x0));
		adapter = new ImageGridAdapter2(PublishActivity.this,
				selectedImages);
		imageGrid.setAdapter(adapter);
		imageGrid.setOnItemClickListener(new PublishItemClickListener(this));
		//消息类别可选
		categoryGroup = (RadioGroup)findViewById(R.id.rg_leibie);
		categoryGroup.setOnCheckedChangeListener(
				new PublishTypeChangeListener(this));
		//用户输入
		contentEdit = (EditText)findViewById(R.id.et_content);
		//提交按钮
		publishLayout = (LinearLayout) findViewById(R.id.ap_ll_publish);
		publishLayout.setOnClickListener(new PublishSubmitListener(this));
	}


	PhotoPopup photoPopup;
	@Override
	protected void onDestroy() {
		Log.i("--89--", "执行onDestroy");
		// 界面销毁前调用
		if( photoPopup!=null ) photoPopup.dismiss();
		
		super.onDestroy();
	}

	
	@Override
	protected void onResume() {
		Log.i("--89--", "执行onResume");
		// 界面返回前台
		super.onResume();
		Log.i("--89--", "执行onResume,mDataList.size()=" + selectedImages.size());
		// 刷新拍摄的图片到图片选择列表
		adapter.setData(selectedImages);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("--89--", "执行onActivityResult,path=" + path + ",resultCode=" + resultCode);
		switch (requestCode) {
		// Request code 0 is the camera launch in takePhoto; the photo is added only when fewer
		// than nine images are held, the capture succeeded and a target path was recorded.
		case 0:
			if (selectedImages.size() < 9 
					&& resultCode == RESULT_OK 
					&& !TextUtils.isEmpty(path)) {
				
				//将拍照的图片添加到列表中
				ImageItem imageItem = new ImageItem();
				imageItem.imagePath = path;
				selectedImages.add(imageItem);	
				Log.i("--89--", "执行onActivityResult,mDataList.size()=" + selectedImages.size());
				adapter.setData(selectedImages);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("--89--", "执行onNewIntent");
		super.onNewIntent(intent);
		this.setIntent(intent);
		// The shared list is emptied first, so if no saved list exists, only the new intent's
		// images remain.
		selectedImages.clear();
		//恢复列表
		restoreTempImages();
		@SuppressWarnings("unchecked")
		List<ImageItem> dataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		if(dataList != null) selectedImages.addAll(dataList);
		Log.i("--89--", "执行mDataList.size()=" + selectedImages.size());
	}
	
	
	@Override// 保存下信息，以免在退出后，变量被清空
	public void onSaveInstanceState(Bundle savedInstanceState) { 
		Log.i("--89--", "执行onSaveInstanceState");
		savedInstanceState.putString("path", path); 
		// AppSession is stored as a Serializable so onCreate can copy it back into the singleton.
		savedInstanceState.putSerializable("UserInfo", AppSession.getInstance()); 
		super.onSaveInstanceState(savedInstanceState);  
		saveTempImages();
	}  
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {   
		super.onRestoreInstanceState(savedInstanceState);    
	} 
	
	@Override
	protected void onPause() {
		Log.i("--89--", "执行onPause");
		super.onPause();
		// Saving on every pause keeps the selection in preferences even when the process is killed
		// without onSaveInstanceState.
		saveTempImages();
		
	}
	
	
	public final void takePhoto() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			// The timestamp file name keeps each capture separate; missing parent folders are
			// created, and a file that already has the name is deleted first.
			File file = new File(StoragePaths.imgTmpDir + "/", String.valueOf(System.currentTimeMillis()) + ".jpg");
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			}else if(file.exists()) {
				file.delete();
			}
			// 将拍下来的照片存到这个地方
			this.path = file.getPath();
			Uri photoUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(intent, 0);
		} else {
			Toast.makeText(this, getString(R.string.no_sdcard),
					Toast.LENGTH_LONG).show();
		}
	}
	
	
	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            屏幕透明度0.0-1.0 1表示完全不透明
	 */
	public final void setWindowAlpha(float bgAlpha) {
		// FLAG_DIM_BEHIND together with alpha changes how the whole window looks; the dismiss
		// listener passes 1f to make it fully opaque again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	
	/**
	 * Creating a PhotoPopup shows it at once at the bottom of the given parent view. Each button
	 * listener receives both the popup and the outer activity, and closing the popup restores the
	 * window alpha.
	 */
	public final class PhotoPopup extends PopupWindow {
		@SuppressLint("InflateParams")
		@SuppressWarnings("deprecation")
		public PhotoPopup(Context context, View parent){
			View view = View.inflate(context,R.layout.item_popupwindow2,null);
			Animation fadeInAni = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
			view.startAnimation(fadeInAni);
			LinearLayout poplayout = (LinearLayout) view.findViewById(R.id.ll_popup);
			Animation phoneInAni = AnimationUtils.loadAnimation(context,R.anim.push_bottom_in_2);
			poplayout.startAnimation(phoneInAni);
			this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable combined with focusable and outside-touchable lets touches
			// outside the popup close it.
			this.setBackgroundDrawable(new BitmapDrawable());
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.setContentView(view);
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			this.update();

			Button take = (Button) view.findViewById(R.id.item_popupwindows_camera);

			Button pick = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			take.setOnClickListener(new PublishPopupCameraListener(this,PublishActivity.this));
			pick.setOnClickListener(new PublishPopupAlbumListener(this,PublishActivity.this));
			cancel.setOnClickListener(new PublishPopupCancelListener(this,PublishActivity.this));
			this.setOnDismissListener(new PopupDismissListener());
		}
	}
	
	// 添加图片时的窗口关闭监听器
	final class PopupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public final void onDismiss() {

			// 监听图片窗口窗口关闭后使屏幕透明度恢复正常
			setWindowAlpha(1f);
		}
	}
	
	/**功能：监听点击操作
	 * 参数：view 被点击的控件
	 */
	public void doBtnAction(View view) {
		// Only the back control is handled; any other view id is ignored.
		switch (view.getId()) {
		case R.id.ap_ll_back:
			this.onBackPressed();
			break;	
		default:
			break;
		}
	}

}
