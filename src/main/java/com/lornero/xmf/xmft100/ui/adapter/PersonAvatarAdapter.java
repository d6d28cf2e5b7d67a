/*
 * Shows people as avatar-and-name rows built from SimpleRecord items: content is the displayed
 * name, and time is the image URI passed to the shared ImageLoader with the placeholder options.
 * Items are copied into the adapter's own list, and updateItems replaces them and redraws. Each
 * row's views are cached in a ViewHolder stored on the recycled view.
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
import com.lornero.xmf.xmft100.model.SimpleRecord;

import java.util.ArrayList;
import java.util.List;

public final class PersonAvatarAdapter extends BaseAdapter {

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
	public PersonAvatarAdapter(Context context, List items) {
		// Copies the items, so the caller's list can change without affecting rows until
		// updateItems is called.
		this.items.addAll(items);
		this.context = context;
		// The shared ImageLoader instance is set up only once, the first time any adapter finds it not
		// ready.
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
		// Refills the same internal list object, then notifyDataSetChanged makes the list view
		// rebuild its visible rows through getView.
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
		// Ids equal positions, so they do not stay with an item across updateItems.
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
					R.layout.view_item_bjgl, null);
			holder = new ViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every item must be a SimpleRecord, or the cast throws ClassCastException.
		SimpleRecord student = (SimpleRecord) items.get(position);
		holder.nameView.setText(student.getContent());
		// The tag is set to the URI right before being compared with it. A non-null time value
		// that getTime returns unchanged starts the load. A null time leaves the tag null, and no
		// load is started.
		holder.avatarView.setTag(student.getTime());
		if (holder.avatarView.getTag() != null
				&& holder.avatarView.getTag().equals(student
						.getTime())) {
			// 加载照片
			imageLoader.displayImage(student.getTime(),
					holder.avatarView, displayOptions);
		}

		return convertView;
	}

	/**
	 * 项视图保持器
	 */
	static final class ViewHolder {

		ImageView avatarView;
		TextView nameView;
	}

}
