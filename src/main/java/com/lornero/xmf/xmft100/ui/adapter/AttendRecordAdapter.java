/*
 * Shows people as rows with an avatar, a name and a status badge, each built from a Tag item:
 * value is the name, label is the image URI handed to the shared ImageLoader, and count is a
 * status code. Items are copied into the adapter's own list, and updateItems replaces that copy
 * and redraws. Rows are recycled, and their child views are cached in a ViewHolder kept in the
 * view's tag.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lornero.xmf.xmft100.model.Tag;

import java.util.ArrayList;
import java.util.List;

public final class AttendRecordAdapter extends BaseAdapter {

	/** 图片选项 **/
	public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.stu_head2).showImageForEmptyUri(R.drawable.stu_head2).resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
			.build();
	/** 图片加载器 **/
	protected ImageLoader imageLoader = ImageLoader
			.getInstance();

	/** 列表项 **/
	private List items = new ArrayList();

	/** 上下文 **/
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            列表项
	 */
	public AttendRecordAdapter(Context context, List items) {
		// Copies the items, so the caller's list can change later without touching the rows until
		// updateItems is called.
		this.items.addAll(items);
		this.context = context;
		// The shared ImageLoader instance is set up from this context only if that has not been done yet,
		// so building many adapters sets it up once.
		if (!ImageLoader.getInstance()
				.isInited()) {
			ImageLoader.getInstance()
					.init(ImageLoaderConfiguration
							.createDefault(context));
		}
	}

	/**
	 * 更新项目
	 * 
	 * @param items
	 *            项目
	 */
	public final void updateItems(List items) {
		// Clears and refills the adapter's own list in place; notifyDataSetChanged then makes the
		// list view call getCount and getView again.
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	/**
	 * 获得列表项个数
	 * 
	 * @return 个数
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/**
	 * 获得项目
	 * 
	 * @param position
	 *            位置
	 * @return 项目
	 */
	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * 获得项ID
	 * 
	 * @param position
	 *            位置
	 * @return 项ID
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * 获得视图
	 * 
	 * @param position
	 *            位置
	 * @param convertView
	 *            转换视图
	 * @param parent
	 *            父视图组
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_attend_cls_record, null);
			holder = new ViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was inflated, so the
			// child-view lookups are skipped.
			holder = (ViewHolder) convertView.getTag();
		}

		Tag student = (Tag) items.get(position);
		holder.nameView.setText(student.getValue());
		// The avatar is tagged with its URI just before the check. A non-null label that getLabel
		// returns unchanged passes the check and starts the load. A null label leaves the tag
		// null, and no load is started.
		holder.avatarView.setTag(student.getLabel());
		if (holder.avatarView.getTag() != null
				&& holder.avatarView.getTag().equals(student
						.getLabel())) {
			// 加载照片
			imageLoader.displayImage(student.getLabel(),
					holder.avatarView, displayOptions);
		}
		// 出勤状态
		String status = student.getCount();
		// Code "0" clears and hides the badge. Codes "1", "2" and "3" each set their own
		// background drawable and show the badge without touching its text. Any other value leaves
		// the badge as this view last had it.
		if ("0".equals(status)) {
			holder.statusView.setText("");
			holder.statusView.setVisibility(View.GONE);
		} else if ("1".equals(status)) {
			holder.statusView.setBackgroundResource(R.drawable.dyjl_dy);
			holder.statusView.setVisibility(View.VISIBLE);
		} else if ("2".equals(status)) {
			holder.statusView.setBackgroundResource(R.drawable.dyjl_wd);
			holder.statusView.setVisibility(View.VISIBLE);
		} else if ("3".equals(status)) {
			holder.statusView.setBackgroundResource(R.drawable.dyjl_qj);
			holder.statusView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * 项视图保持器
	 */
	static final class ViewHolder {

		ImageView avatarView;
		TextView nameView;
		TextView statusView;
	}

}
