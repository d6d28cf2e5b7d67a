/*
 * Renders assignment resources as rows showing a name, a bracketed type label and one of four
 * icons. getView lowercases each resource's file suffix and maps it through a chain of known
 * extensions to a type label. The audio, video and image labels get their own icons, and every
 * other label, including the document types, gets the generic icon. Items are copied once at
 * construction.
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
import com.lornero.xmf.xmft100.model.AssignmentResource;

import java.util.ArrayList;
import java.util.List;

public class ResourceListAdapter extends BaseAdapter {

	private static final String TAG = ResourceListAdapter.class.getSimpleName();

	private Context context;
	/**
	 * A raw list copied from the constructor argument; getView casts each element to
	 * AssignmentResource.
	 */
	private List items;

	public ResourceListAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = new ArrayList();
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_item_list_resource, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.vilr_tv_name);
			viewHolder.typeView = (TextView) convertView.findViewById(R.id.vilr_tv_type);

			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.vilr_iv_image);
			viewHolder.videoView = (ImageView) convertView.findViewById(R.id.vilr_iv_video);
			viewHolder.audioView = (ImageView) convertView.findViewById(R.id.vilr_iv_audio);
			viewHolder.otherView = (ImageView) convertView.findViewById(R.id.vilr_iv_other);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AssignmentResource r = (AssignmentResource) items.get(position);

		viewHolder.nameView.setText(r.getResourceName());

		String type = "其他";
		// Lowercasing makes matching case-insensitive, so "MP3" becomes "mp3" and is labelled
		// audio. The suffix must not be null.
		String fileSuffix = r.getFileSuffix().toLowerCase();
		if (fileSuffix.equals("m4a") || fileSuffix.equals("mp3") || fileSuffix.equals("mid") || fileSuffix.equals("xmf")
				|| fileSuffix.equals("ogg") || fileSuffix.equals("wav")) {
			type = "音频";
		} else if (fileSuffix.equals("3gp") || fileSuffix.equals("mp4") || fileSuffix.equals("flv")
				|| fileSuffix.equals("avi")) {
			type = "视频";
		} else if (fileSuffix.equals("wmv")) {
			type = "视频";
		} else if (fileSuffix.equals("jpg") || fileSuffix.equals("gif") || fileSuffix.equals("png")
				|| fileSuffix.equals("jpeg") || fileSuffix.equals("bmp")) {
			type = "图片";
		} else if (fileSuffix.equals("apk")) {
			type = "APK";
		} else if (fileSuffix.equals("ppt") || fileSuffix.equals("pptx")) {
			type = "PPT";
		} else if (fileSuffix.equals("xls") || fileSuffix.equals("xlsx")) {
			type = "Excel";
		} else if (fileSuffix.equals("doc") || fileSuffix.equals("docx")) {
			type = "Doc";
		} else if (fileSuffix.equals("pdf")) {
			type = "PDF";
		} else if (fileSuffix.equals("chm")) {
			type = "Chm";
		} else if (fileSuffix.equals("txt")) {
			type = "Txt";
		} else {
			// Reached only for suffixes no branch above matched. The three arrays are scanned in
			// turn and a match sets the label, so an unknown suffix such as "zip" keeps the
			// default label for "other".
			String[] fileSuffixArr = { "mov", "mkv", "mov", "mpg", "rmvb", "vob", "ogv", "webm" };
			String[] audioSuffixArr = { "flac", "mmf", "ape", "mp2", "aac", "wma", "m4r", "wv", "mid" };
			String[] imageSuffixArr = { "ico", "tif", "pcx", "tga" };
			for (int i = 0; i < fileSuffixArr.length; i++) {
				if (fileSuffix.equals(fileSuffixArr[i])) {
					type = "视频";
					break;
				}
			}
			for (int i = 0; i < audioSuffixArr.length; i++) {
				if (fileSuffix.equals(audioSuffixArr[i])) {
					type = "音频";
					break;
				}
			}
			for (int i = 0; i < imageSuffixArr.length; i++) {
				if (fileSuffix.equals(imageSuffixArr[i])) {
					type = "图片";
					break;
				}
			}
		}

		viewHolder.typeView.setText("[" + type + "]");
		// Exactly one of the four icons is made visible and the others are set to GONE, since a
		// recycled row may still show the icon of the resource it held before.
		if (type.equals("音频")) {
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.videoView.setVisibility(View.GONE);
			viewHolder.audioView.setVisibility(View.VISIBLE);
			viewHolder.otherView.setVisibility(View.GONE);
		} else if (type.equals("视频")) {
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.videoView.setVisibility(View.VISIBLE);
			viewHolder.audioView.setVisibility(View.GONE);
			viewHolder.otherView.setVisibility(View.GONE);
		} else if (type.equals("图片")) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.videoView.setVisibility(View.GONE);
			viewHolder.audioView.setVisibility(View.GONE);
			viewHolder.otherView.setVisibility(View.GONE);
		} else {
			viewHolder.imageView.setVisibility(View.GONE);
			viewHolder.videoView.setVisibility(View.GONE);
			viewHolder.audioView.setVisibility(View.GONE);
			viewHolder.otherView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static final class ViewHolder {
		TextView nameView;
		TextView typeView;
		ImageView imageView;
		ImageView videoView;
		ImageView audioView;
		ImageView otherView;
	}
}
