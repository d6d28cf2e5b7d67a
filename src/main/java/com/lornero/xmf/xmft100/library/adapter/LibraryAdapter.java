/*
 * Binds LibraryItem rows to list views and runs per-row downloads and the opening of downloaded
 * files. Progress is shared through MyApplication.getMessageList(): DownloadTask adds a KeyedCount
 * keyed by library id, downloadFile sets its count to the percent, and updateButtonState reads it
 * to show the progress ring, the download button or the open button. Progress and results reach
 * the caller's Handler as what 5 Messages carrying the tag. loadingCount is changed by
 * DownloadTask and read by DownloadClickListener to limit concurrent downloads.
 */
package com.lornero.xmf.xmft100.library.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.FileOpener;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.KeyedCount;
import com.lornero.xmf.xmft100.model.LibraryItem;
import com.lornero.xmf.xmft100.ui.webview.ShowHtmlWebViewActivity;
import com.lornero.xmf.xmft100.ui.widget.CircleProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LibraryAdapter extends BaseAdapter {
	private final static String LOG_TAG = "xmft100-" + LibraryAdapter.class.getSimpleName();

	/**
	 * Private copy of the rows; changes to the caller's list are not seen until setLibraries
	 * copies them in.
	 */
	private List items = new ArrayList();
	Context context;
	/**
	 * Number of DownloadTask runs in progress; DownloadClickListener refuses new downloads once it
	 * reaches 5.
	 */
	int loadingCount;
	ItemActionListener listener;
	Handler handler;

	public LibraryAdapter(Context context, List items, Handler handler, ItemActionListener listener) {
		this.items.addAll(items);
		this.context = context;
		this.handler = handler;
		this.loadingCount = 0;
		this.listener = listener;
	}

	/**
	 * Looks for the shared record equal to a KeyedCount built from this row's library id and shows
	 * its count as progress. With no record, a database record means the open button and no record
	 * means the download button. i stays -1 when nothing matches, including when the shared list
	 * is empty.
	 */
	private void updateButtonState(final int position, ViewHolder holder, LibraryItem library) {
		int i = -1;
		KeyedCount key = new KeyedCount((String) getItem(position));
		if (MyApplication.getMessageList().size() > 0) {
			List<KeyedCount> msgList = MyApplication.getMessageList();
			// Download threads add, update and remove entries, so the iteration holds the list's
			// lock.
			synchronized (msgList) {
				for (KeyedCount kc : msgList) {
					if (key.equals(kc)) {
						i = kc.getCount();
						break;
					}
				}
			}
		}

		if (i != -1) {// 正在下载
			holder.progressView.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.openButton.setVisibility(View.GONE);
			holder.progressView.setProgress(i);
		} else {// 本地存在判断
			LibraryItem localLibrary = MyApplication.getDbHelper().queryRemark(library.getLibraryId());
			if (localLibrary != null) {// 本地存在
				holder.progressView.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.openButton.setVisibility(View.VISIBLE);
			} else {// 本地不存在
				holder.progressView.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.openButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs on the DownloadTask thread and blocks until the transfer ends. It writes to
	 * CommonUtils.getResourcePath and appends ".html" for html items, so openLibrary rebuilds the
	 * same path. countRemarkById and insertRemark are called only when the file exists after a
	 * successful download, and any exception yields false.
	 */
	boolean downloadLibrary(String accessKey, LibraryItem library, String tag) {
		boolean result = false;
		String libraryId = library.getLibraryId();
		String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?downloadLibraryFile&tokenId=" + accessKey + "&libId=" + libraryId;
		String filePath = CommonUtils.getResourcePath(library);
		if ("html".equalsIgnoreCase(library.getFileSuffix())) {
			filePath = filePath + ".html";
		}
		try {
			boolean suc = downloadFile(url, filePath, tag);
			if (suc) {
				File file = new File(filePath);
				if (file.exists()) {
					MyApplication.getDbHelper().countRemarkById(library.getLibraryId());
					MyApplication.getDbHelper().insertRemark(library);
				}
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Streams url into filePath in 4096-byte chunks and returns false without connecting when
	 * external storage is not mounted. After each chunk it stores the percent in the matching
	 * shared KeyedCount and sends a what 5, arg1 0 Message with mainProgress and tag. For example,
	 * 2048 of 8192 bytes gives (2048 / 8192.0) * 100 = 25.
	 */
	private boolean downloadFile(String url, String filePath, String tag) {
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.d(LOG_TAG, "sdcard is not ready");
			return false;
		}

		boolean result = false;
		HttpURLConnection httpConnection = null;
		FileOutputStream fos = null;
		File target = new File(filePath);
		File folderTarget = target.getParentFile();
		if (!folderTarget.exists()) {
			folderTarget.mkdirs();
		}
		try {
			httpConnection = (HttpURLConnection) new URL(url).openConnection();
			httpConnection.setReadTimeout(30 * 1000);
			httpConnection.setConnectTimeout(30 * 1000);
			// 可以允许写入任何东西，读取流
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);
			httpConnection.setUseCaches(false);
			httpConnection.setRequestMethod("POST");
			httpConnection.connect();

			int fileLength = httpConnection.getContentLength();
			Log.d(LOG_TAG, "fileLength:" + fileLength);
			// Content length in megabytes. If it exceeds three times
			// CommonUtils.getSdcardAvailableSize(), a what 15 Message is sent and the body is
			// never read. For example, a 12 MB file still passes when that value is 4.
			float size = fileLength * 1.0f / 1024 / 1024;
			if ((CommonUtils.getSdcardAvailableSize() * 3) < size) {
				Message info = new Message();
				info.what = 15;
				handler.sendMessage(info);
				return false;
			}
			int readLength = 0;
			InputStream is = httpConnection.getInputStream();
			fos = new FileOutputStream(target);
			byte[] buf = new byte[4096];
			List<KeyedCount> kcList = MyApplication.getMessageList();
			KeyedCount keyKC = new KeyedCount(tag);// 用来查找本次下载对应的记录
			while (true) {
				int temp = is.read(buf, 0, 4096);
				if (temp == -1)
					break;
				fos.write(buf, 0, temp);
				readLength += temp;
				int progress = (int) (readLength / ((double) fileLength) * 100);
				synchronized (kcList) {
					for (KeyedCount kc : kcList) {
						if (kc.equals(keyKC)) {
							kc.setCount(progress);
							break;
						}
					}
				}
				Message msg = new Message();
				msg.what = 5;
				msg.arg1 = 0;
				Bundle mainBundle = new Bundle();
				mainBundle.putInt("mainProgress", progress);
				mainBundle.putString("tag", tag);
				msg.setData(mainBundle);
				handler.sendMessage(msg);
			}
			fos.flush();
			result = target.exists();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit from the try, the space-check return included, and releases
			// whichever of the connection and stream were opened.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Ignores rapid repeat taps. Without a database record the item goes to CommonUtils.openMedia.
	 * With a record, html files open in ShowHtmlWebViewActivity as local pages and other types use
	 * FileOpener's intent, with a toast when no intent exists or starting it throws.
	 */
	public final void openLibrary(LibraryItem library) {
		if (!CommonUtils.isFastDoubleClick()) {
			LibraryItem localTextbook = MyApplication.getDbHelper().queryRemark(library.getLibraryId());
			if (localTextbook == null) {
				CommonUtils.openMedia(context, library);
			} else {
				String suffix = localTextbook.getFileSuffix();
				String filePath = CommonUtils.getResourcePath(localTextbook);
				if (!TextUtils.isEmpty(suffix) && suffix.equalsIgnoreCase("html")) {
					filePath = filePath + ".html";
				}
				File file = new File(filePath);
				// The record exists but the file is gone, so countRemarkById is called and the
				// list redrawn, making updateButtonState query the database again for each row.
				if (!file.exists()) {// 本地文件不存在
					MyApplication.getDbHelper().countRemarkById(library.getLibraryId());
					notifyDataSetChanged();
					Toast.makeText(context, context.getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
				} else {// 本地文件存在
					if (!TextUtils.isEmpty(suffix) && suffix.equalsIgnoreCase("html")) {
						Intent i = new Intent(context, ShowHtmlWebViewActivity.class);
						i.putExtra("url", filePath);
						i.putExtra("isLocal", true);
						context.startActivity(i);
					} else {
						Intent target = FileOpener.getOpenIntent(filePath, localTextbook.getFileSuffix());
						try {
							if (target != null) {
								context.startActivity(target);
							} else {
								Toast.makeText(context, context.getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(context, context.getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

	public final void setLibraries(List libraries) {
		items.clear();
		items.addAll(libraries);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the library id string, not the LibraryItem; updateButtonState, getView and
		// DownloadClickListener use it as the key of the shared KeyedCount records.
		return ((LibraryItem) items.get(position)).getLibraryId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_item_library_info, null);
			holder = new ViewHolder();
			holder.numText = (TextView) convertView.findViewById(R.id.vili_tv_num);
			holder.nameText = (TextView) convertView.findViewById(R.id.vili_tv_name);
			holder.infoText = (TextView) convertView.findViewById(R.id.vili_tv_info);
			holder.favoriteButton = (ImageButton) convertView.findViewById(R.id.vili_ib_sc1);
			holder.unfavoriteButton = (ImageButton) convertView.findViewById(R.id.vili_ib_sc2);
			holder.progressView = (CircleProgress) convertView.findViewById(R.id.vili_cp_download);
			holder.downloadButton = (ImageButton) convertView.findViewById(R.id.vili_ib_download);
			holder.openButton = (ImageButton) convertView.findViewById(R.id.vili_ib_open);
			holder.sizeText = (TextView) convertView.findViewById(R.id.vili_tv_size);
			convertView.setTag(R.id.vili_tv_num, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.vili_tv_num);
		}
		LibraryItem item = (LibraryItem) items.get(position);
		String name = item.getLibraryName();
		holder.nameText.setText(name);
		holder.numText.setText((position + 1) + "");
		holder.infoText.setText(item.getCategoryName() + " 播放:" + item.getPlayTimes());
		holder.sizeText.setText(item.getFileSize());

		updateButtonState(position, holder, item);

		holder.downloadButton.setOnClickListener(new DownloadClickListener(item, (String) getItem(position)));
		// Only the string "1" counts as favoured; any other value, null included, shows the
		// favourite button.
		if ("1".equals(item.getIsFavoured())) {
			holder.favoriteButton.setVisibility(View.GONE);
			holder.unfavoriteButton.setVisibility(View.VISIBLE);
		} else {
			holder.favoriteButton.setVisibility(View.VISIBLE);
			holder.unfavoriteButton.setVisibility(View.GONE);
		}
		holder.openButton.setOnClickListener(new OpenClickListener(this, item));

		holder.favoriteButton.setOnClickListener(new FavoriteClickListener(this, item));
		holder.unfavoriteButton.setOnClickListener(new UnfavoriteClickListener(this, item));
		convertView.setTag(getItem(position));
		convertView.setTag(R.id.vili_tv_name, item);
		return convertView;
	}

	static final class ViewHolder {
		TextView numText;
		TextView nameText;
		TextView infoText;
		ImageButton favoriteButton;
		ImageButton unfavoriteButton;
		CircleProgress progressView;
		ImageButton downloadButton;
		ImageButton openButton;
		TextView sizeText;
	}

	/**
	 * FavoriteClickListener passes "0" and UnfavoriteClickListener passes "1" as the second
	 * argument.
	 */
	public interface ItemActionListener {
		void onAction(LibraryItem library, String isFavored);
	}

	/**
	 * Created on each bind with a KeyedCount for the row's library id; DownloadTask reads task,
	 * tag, library and adapter from it.
	 */
	final class DownloadClickListener implements View.OnClickListener {
		KeyedCount task;
		String tag;
		LibraryItem library;
		// 外部适配器引用，供 DownloadTask 使用
		final LibraryAdapter adapter = LibraryAdapter.this;

		public DownloadClickListener(LibraryItem library, String tag) {
			this.library = library;
			task = new KeyedCount(tag);
			this.tag = tag;
		}

		@Override
		public final void onClick(View v) {
			try {
				// These checks only filter early; DownloadTask repeats the duplicate test under
				// the list lock before adding its record.
				if (loadingCount >= 5) {
					Toast.makeText(context, context.getString(R.string.load_size_too_big), Toast.LENGTH_LONG).show();
				} else {
					List<KeyedCount> msgList = MyApplication.getMessageList();
					if (msgList.contains(task)) {
						Toast.makeText(context, context.getString(R.string.assignment_is_loading), Toast.LENGTH_LONG).show();
					} else {
						Thread thread = new Thread(new DownloadTask(this));
						thread.start();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
