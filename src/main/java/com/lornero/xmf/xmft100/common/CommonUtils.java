package com.lornero.xmf.xmft100.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lornero.xmf.xmft100.model.AssignmentResource;
import com.lornero.xmf.xmft100.model.LibraryItem;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

/**
 * 公共工具方法
 */
public final class CommonUtils {

	/** 默认的连接/读取超时时间(ms) */
	private static final int DEFAULT_TIMEOUT = 10000;
	private static long lastClickTime;
	private static long lastRefreshTime;

	private CommonUtils() {
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Replaces the list's contents with items on the handler's thread, where the list is drawn; a
	 * message sent to the handler afterwards sees the new contents.
	 */
	public static <T> void replaceList(Handler handler, final List<T> list, final List<? extends T> items) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				list.clear();
				list.addAll(items);
			}
		});
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isMobileNumber(String s) {
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

	/** 500ms内的重复点击返回true */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime >= 0 && now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	/** 2s内的重复刷新返回true（与点击分开计时） */
	public static boolean isRapidRefresh() {
		long now = System.currentTimeMillis();
		boolean rapid = now - lastRefreshTime >= 0 && now - lastRefreshTime < 2000;
		lastRefreshTime = now;
		return rapid;
	}

	/** {"a","b"} -> "a=? and b=?" */
	public static String buildWhereClause(String[] columns) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			if (i > 0) {
				sb.append(" and ");
			}
			sb.append(columns[i]).append("=?");
		}
		return sb.toString();
	}

	/** 取字符串值，不存在或为null时返回"" */
	public static String getJsonString(JSONObject json, String key) {
		Object value = json.opt(key);
		return value == null || value == JSONObject.NULL ? "" : value.toString();
	}

	/**
	 * 表单方式POST（UTF-8），超时为-1时使用默认的超时时间
	 * 
	 * @return 响应内容，失败返回null
	 */
	public static String postWithTimeout(String url, Map<String, String> params, int connectMs, int readMs) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				// 调用者多用raw Map，值不一定是String
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
					body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			conn = openPost(url, connectMs, readMs);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			return readResponse(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * multipart/form-data方式上传参数和文件（文件的表单名为file）
	 * 
	 * @return 响应内容，失败返回null
	 */
	public static String uploadFile(String url, Map<String, String> params, File file) {
		String boundary = "----XmfBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = openPost(url, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT * 6);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) params).entrySet()) {
					sb.append("--").append(boundary).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n\r\n");
					sb.append(entry.getValue() == null ? "" : String.valueOf(entry.getValue())).append("\r\n");
				}
			}
			sb.append("--").append(boundary).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"\r\n");
			sb.append("Content-Type: application/octet-stream\r\n\r\n");
			os.write(sb.toString().getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			copy(in, os);
			in.close();
			os.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			os.close();
			return readResponse(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection openPost(String url, int connectMs, int readMs) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectMs == -1 ? DEFAULT_TIMEOUT : connectMs);
		conn.setReadTimeout(readMs == -1 ? DEFAULT_TIMEOUT : readMs);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		return conn;
	}

	/** 读取响应，以0x1f 0x8b开头的（useGzippedJson=1）先解压 */
	private static String readResponse(HttpURLConnection conn) throws Exception {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		copy(in, bos);
		in.close();
		byte[] data = bos.toByteArray();
		if (data.length > 1 && data[0] == (byte) 0x1f && data[1] == (byte) 0x8b) {
			InputStream gz = new GZIPInputStream(new ByteArrayInputStream(data));
			bos = new ByteArrayOutputStream();
			copy(gz, bos);
			gz.close();
			data = bos.toByteArray();
		}
		return new String(data, "UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	/**
	 * 设置应用语言：MyApplication.language为语言代码（1中文，2英文，0跟随系统）
	 */
	public static void changeAppLanguage(Context context) {
		int language = MyApplication.language;
		if (language == 0) {
			language = PreferenceManager.getDefaultSharedPreferences(context).getInt("language", 0);
		}
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		if (language == 1) {
			config.locale = Locale.CHINA;
		} else if (language == 2) {
			config.locale = Locale.ENGLISH;
		} else {
			config.locale = Resources.getSystem().getConfiguration().locale;
		}
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static String getPreference(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static void putPreference(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/** 监护人角色代码对应的称谓 */
	public static String getRelationTitle(String code) {
		String[] titles = { "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他" };
		try {
			return titles[Integer.parseInt(code) - 1];
		} catch (Exception e) {
			return "";
		}
	}

	/** 删除文件或整个目录 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static boolean copyFile(String src, String dst) {
		try {
			File target = new File(dst);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(target);
			copy(in, out);
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 读取文本文件（UTF-8），失败返回null */
	public static String readFileToString(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copy(in, bos);
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 写文本文件（UTF-8），父目录不存在时创建 */
	public static void writeStringToFile(String text, String path) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 后缀名（不含"."），没有时返回"" */
	public static String getFileExtension(String name) {
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	/** content/file Uri对应的本地路径，取不到时返回null */
	public static String getFilePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Uri target = uri;
		String selection = null;
		String[] args = null;
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length > 1) {
				return Environment.getExternalStorageDirectory() + File.separator + split[1];
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				target = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
								: MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				selection = "_id=?";
				args = new String[] { split[1] };
			}
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(target, new String[] { "_data" }, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** 外部存储可用空间(MB) */
	public static long getSdcardAvailableSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1024 / 1024;
	}

	/** 用户的作业根目录，以分隔符结尾（后接classId+assignmentId） */
	public static String buildCachePath(String userId) {
		return StoragePaths.assignmentDir + File.separator + userId + File.separator;
	}

	/** 作业原题目录，存放assignmentId.zip及解压出的assignmentId目录 */
	public static String buildOriginalDirectory(String userId, String assignmentId, String classId) {
		return buildCachePath(userId) + classId + assignmentId + File.separator + "original";
	}

	/** 某学生的作答目录 */
	public static String buildAnswerPath(String userId, String assignmentId, String studentId, String classId) {
		return buildCachePath(userId) + classId + assignmentId + File.separator + studentId;
	}

	/** 作业附件的本地文件 */
	public static String buildOriginalPath(AssignmentResource resource, String classId) {
		return buildOriginalDirectory(resource.getUserId(), resource.getAssignmentId(), classId) + File.separator
				+ resource.getAssignmentId() + File.separator + resource.getFilePath();
	}

	/** 已下载资源库文件的本地路径（html文件由调用者加".html"） */
	public static String getResourcePath(LibraryItem item) {
		return StoragePaths.libraryInfoDir + File.separator + item.getLibraryId();
	}

	/** 在线打开未下载的资源：音视频用播放器，html用网页，其他交给系统 */
	public static void openMedia(Context context, LibraryItem item) {
		String url = item.getFileUrl();
		String suffix = item.getFileSuffix() == null ? "" : item.getFileSuffix().toLowerCase(Locale.US);
		Intent typed = FileOpener.getOpenIntent(url, suffix);
		String type = typed == null ? "" : typed.getType();
		Intent intent;
		if (type.startsWith("audio/") || type.startsWith("video/")) {
			intent = new Intent().setClassName(context, "com.lornero.xmf.xmft100.ui.MediaPlayerActivity");
			intent.putExtra("path", url);
		} else if (type.equals("text/html")) {
			intent = new Intent().setClassName(context, "com.lornero.xmf.xmft100.ui.webview.ShowHtmlWebViewActivity");
			intent.putExtra("url", url);
			intent.putExtra("isLocal", false);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		context.startActivity(intent);
	}

	/** 图片的EXIF旋转角度 */
	public static int getImageRotation(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 旋转图片，返回新图片并回收原图 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** 保存图片为jpeg，失败返回false */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 压缩图片（最长边不超过1024，质量70） */
	public static boolean compressImage(String src, String dst) {
		return compress(src, dst, 1024, 70);
	}

	/** 高清压缩图片（最长边不超过1920，质量90） */
	public static boolean compressImageHd(String src, String dst) {
		return compress(src, dst, 1920, 90);
	}

	private static boolean compress(String src, String dst, int maxSide, int quality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return false;
		}
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide * 2) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null) {
			return false;
		}
		float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
					(int) (bitmap.getHeight() * scale), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		bitmap = rotateBitmap(bitmap, getImageRotation(src));
		try {
			File file = new File(dst);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			OutputStream out = new FileOutputStream(file);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return ok;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			bitmap.recycle();
		}
	}

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 把ListView的高度设为所有行高之和 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** 通过反射调用PopupWindow.setTouchModal(false)，使窗口外的触摸可以传递 */
	public static void disableTouchModal(PopupWindow popupWindow) {
		try {
			Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 按格式（如"mm:ss"）格式化毫秒时长 */
	public static String formatTime(String pattern, int ms) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(ms));
	}

	/** 按500字分割文本 */
	public static List<String> splitStringByLength(String text) {
		List<String> parts = new ArrayList<String>();
		for (int i = 0; i < text.length(); i += 500) {
			parts.add(text.substring(i, Math.min(i + 500, text.length())));
		}
		return parts;
	}
}
