/*
 * Shows the chosen images full screen in a ViewPager and lets the user tag the image on display
 * with students. onCreate points images at PublishActivity.selectedImages, the same list object,
 * so removeImage and clearImages change that list as well. It fills filteredImages with the
 * session's students, limited to the current class when there is one, and builds a reusable dialog
 * with a multi-choice student list. showChooseDialog checks the ids stored in the current image's
 * comma-separated studentIds, and saveChosenStudents writes the checked ids back in the same form.
 * All clicks and page changes go to listener objects built with this activity or its adapter.
 */
package com.lornero.xmf.xmft100.image.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.bjq.model.ImageItem;
import com.lornero.xmf.xmft100.bjq.util.ImageLoader;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.StudentInfo;
import com.lornero.xmf.xmft100.ui.adapter.CheckedStudentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片放大界面
 */
public class ImageZoomActivity extends Activity {
	// 轮播控件
	ViewPager viewPager;
	// 适配器
	ImagePagerAdapter pagerAdapter;
	// 当前显示的图片在list中的位置
	int currentPosition;

	/**
	 * 背景
	 */
	private RelativeLayout rootLayout;

	/**
	 * 界面上提示学生选择框的配置器
	 */
	CheckedStudentAdapter dialogAdapter;
	/**
	 * 所有学生列表
	 */
	private List allImages;
	/**
	 * 界面上提示学生选择框的学生列表
	 */
	List filteredImages;
	/**
	 * 全选按钮
	 */
	Button chooseAllButton;
	/**
	 * 学生选择框
	 */
	Dialog chooseDialog;

	/**
	 * 已选照片列表
	 */
	List images = new ArrayList();

	/**
	 * 当前班级的id，没有当前班级时为"0"
	 */
	private String categoryId;

	/**
	 * Created during field initialisation, before onCreate has set any view or list.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ImageZoomPageListener(this);

	/**
	 * 获取当前查看的图片
	 * 
	 * @return 当前查看的图片，位置无效时为null
	 */
	final ImageItem currentImage() {
		// Bounds check on the current position: with 3 images, positions 0 to 2 return an item,
		// while -1, 3 or a null list return null, so callers must handle null.
		if (images != null && currentPosition >= 0
				&& currentPosition <= images.size() - 1) {
			return (ImageItem) images.get(currentPosition);
		} else {
			return null;
		}
	}

	void removeImage(int position) {
		// position + 1 <= size is the same as position < size, so an index at or past the end is
		// ignored instead of throwing.
		if (position + 1 <= images.size()) {
			images.remove(position);
		}
	}

	void clearImages() {
		// After onCreate this empties PublishActivity.selectedImages itself, because images refers
		// to that list.
		images.clear();
	}

	/**
	 * 按当前图片已关联的学生设置选择框并显示
	 */
	void showChooseDialog() {
		ImageItem item = currentImage();
		// Starts empty, so when there is no current image or its studentIds is empty the dialog
		// opens with nothing checked.
		List checkedIds = new ArrayList();
		if (item != null) {
			String ids = item.studentIds;
			if (!TextUtils.isEmpty(ids)) {
				// For example "12,15" splits into "12" and "15", and both are checked in the
				// dialog.
				String[] idArray = ids.split(",");
				for (String id : idArray) {
					checkedIds.add(id);
				}
			}
		}
		// The dialog's data is replaced each time it opens, so the checks always reflect the image
		// on display.
		dialogAdapter.updateData(filteredImages, checkedIds);
		if (chooseAllButton != null) {
			// Only the counts are compared: with 5 students listed and 5 ids stored, the button
			// offers to clear all, otherwise it offers to select all.
			if (filteredImages.size() == checkedIds.size()) {
				chooseAllButton.setText(getResources().getText(R.string.no_choose_all));
			} else {
				chooseAllButton.setText(getResources().getText(R.string.choose_all));
			}
		}
		chooseDialog.show();
	}

	/**
	 * 关闭选择框，把选中的学生id以逗号分隔存入当前图片
	 */
	void saveChosenStudents() {
		// Dismissing first is harmless, because the checked ids are read from the adapter
		// afterwards.
		chooseDialog.dismiss();
		List checkedIds = dialogAdapter.getCheckedItems();
		ImageItem item = currentImage();
		if (item != null) {
			// Checked ids "12" and "15" give "12,15"; with no ids checked the result is "", which
			// clears the image's tags.
			String ids = "";
			int count = 0;
			for (String id : (List<String>) checkedIds) {
				ids = count == 0 ? ids + id : ids + "," + id;
				count++;
			}
			item.studentIds = ids;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CommonUtils.changeAppLanguage(this);

		setContentView(R.layout.act_zoom);

		rootLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		// 0x70000000 is a partly transparent black in Android's ARGB color format.
		rootLayout.setBackgroundColor(0x70000000);
		// Defaults to 0, the first image, when no "current_img_position" extra is passed.
		currentPosition = this.getIntent().getIntExtra("current_img_position",
				0);
		// Shares the list object with PublishActivity, so any removal here also changes that list.
		images = PublishActivity.selectedImages;

		ClassInfo currentClass = AppSession.getInstance().getCurrentClass();
		if (currentClass != null) {
			categoryId = currentClass.getClassId();
		} else {
			// "0" marks that there is no current class, and below it means every student is
			// listed.
			categoryId = "0";
		}

		allImages = new ArrayList();
		List students = AppSession.getInstance().getStudents();
		if (students != null) {
			// The session's students are added to a new list, so filtering here does not change
			// the session's own list.
			allImages.addAll(students);
		}
		filteredImages = new ArrayList();

		if (categoryId.equals("0")) {
			filteredImages.addAll(allImages);
		} else {
			for (int i = 0; i < allImages.size(); i++) {
				StudentInfo student = (StudentInfo) allImages.get(i);
				// Appending "" turns getClassId() into a string so it can be compared with
				// categoryId.
				if (categoryId.equals(student.getClassId() + "")) {
					filteredImages.add(student);
				}
			}
		}
		((LinearLayout) findViewById(R.id.az_ll_del)).setOnClickListener(new ImageZoomDeleteListener(this));
		((LinearLayout) findViewById(R.id.az_ll_remind)).setOnClickListener(new ImageZoomOptionListener(this));
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);

		pagerAdapter = new ImagePagerAdapter(images);
		viewPager.setAdapter(pagerAdapter);
		// Set after the adapter is attached so the pager opens on the requested image.
		viewPager.setCurrentItem(currentPosition);

		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(
				R.layout.view_dialog_stu_choice, null);
		ListView dialogList = (ListView) dialogView
				.findViewById(R.id.lv_vdrc_class);
		Button okButton = (Button) dialogView.findViewById(R.id.btn_vdrc_ok);
		Button cancelButton = (Button) dialogView
				.findViewById(R.id.btn_vdrc_cancel);
		chooseAllButton = (Button)dialogView.findViewById(R.id.btn_vdrc_choose_all);

		dialogAdapter = new CheckedStudentAdapter(this,
				filteredImages, new ArrayList());
		dialogList.setAdapter(dialogAdapter);
		dialogList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		dialogList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		dialogList.setOnItemClickListener(new ImageZoomCheckItemListener(this));
		okButton.setOnClickListener(new ImageZoomSaveListener(this));
		cancelButton.setOnClickListener(new ImageZoomDismissListener(this));
		chooseAllButton.setOnClickListener(new ImageZoomSelectAllListener(this));

		// The dialog is built once here and reused for every image.
		chooseDialog = new Dialog(this, R.style.dialog);
		chooseDialog.setContentView(dialogView);
		Window dialogWindow = chooseDialog.getWindow();
		WindowManager.LayoutParams xlp = dialogWindow.getAttributes();
		// The size is taken from the screen: on a 1080 by 1920 screen, 0.8 of 1080 gives a width
		// of 864 and 0.6 of 1920 a height of 1152.
		xlp.width = (int) (MyApplication.screenShortSide * 0.8);
		xlp.height = (int) (MyApplication.screenLongSide * 0.6);
		dialogWindow.setGravity(Gravity.CENTER);
	}

	/**
	 * 内部类，每一个ImageView显示一张图
	 * 
	 */
	final class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Holds the image list it was built with, plus one prebuilt ImageView per image in views,
		 * at the same index.
		 */
		private List images = new ArrayList();
		// 这个class维护这些view
		private ArrayList views = new ArrayList();
		final ImageZoomActivity activity = ImageZoomActivity.this;

		/**
		 * 构造函数
		 * 
		 * @param imageList
		 *            所有图片的列表
		 */
		public ImagePagerAdapter(List imageList) {
			// The list is shared rather than copied, so getCount follows later removals; views
			// must shrink in step through removeItem, because instantiateItem looks views up by
			// pager position.
			images = imageList;
			int size = imageList.size();
			for (int i = 0; i != size; i++) {
				// Every image is loaded as soon as the adapter is built, not when its page first
				// appears.
				ImageView iv = new ImageView(ImageZoomActivity.this);
				// 载入图片
				ImageLoader.getInstance(ImageZoomActivity.this).displayImage(iv, null,
						((ImageItem) imageList.get(i)).imagePath, false);
				iv.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				views.add(iv);
			}
		}

		/**
		 * 删除视图
		 *
		 * @param position
		 *            图片的位置
		 */
		public final void removeItem(int position) {
			// Indexes at or past the end of views are ignored.
			if (position + 1 <= views.size()) {
				views.remove(position);
			}
		}

		@Override
		public final void destroyItem(View container, int position, Object object) {
			// A page is detached only while views still has an entry at that index.
			if (views.size() >= position + 1) {
				((ViewPager) container).removeView((View) views.get(position));
			}
		}

		@Override
		public final int getCount() {
			return images.size();
		}

		@Override
		public final int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged,
			// so all pages are rebuilt, for example after a deletion.
			return POSITION_NONE;
		}

		@Override
		public final Object instantiateItem(View container, int position) {
			// Reuses the prebuilt view for this position; tapping it goes to
			// ImageZoomBackListener, which is given this adapter.
			ImageView imageView = (ImageView) views.get(position);
			((ViewPager) container).addView(imageView);
			// 设置点击返回事件
			imageView.setOnClickListener(new ImageZoomBackListener(this));
			return imageView;
		}

		@Override
		public final boolean isViewFromObject(View arg0, Object arg1) {
			// The page object is the view itself, so identity is enough.
			return arg0 == arg1;
		}
	}
}
