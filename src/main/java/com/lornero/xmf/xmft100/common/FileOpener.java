/*
 * Turns a local file path and an extension into an intent that views the file, or null when either
 * argument is null or the extension is not listed. The extension is normalised, then matched by a
 * linear scan of MIME_TYPES, and the first hit gives the type for an ACTION_VIEW intent on a file
 * URI.
 */
package com.lornero.xmf.xmft100.common;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * 根据后缀名生成打开本地文件的Intent
 */
public final class FileOpener {

	/**
	 * Rows pair a lower-case extension, without a dot, with its MIME type, and matching compares
	 * whole strings.
	 */
	private static final String[][] MIME_TYPES = {
			{ "mp3", "audio/*" }, { "wav", "audio/*" }, { "amr", "audio/*" }, { "aac", "audio/*" },
			{ "m4a", "audio/*" }, { "ogg", "audio/*" }, { "wma", "audio/*" }, { "mid", "audio/*" },
			{ "mp4", "video/*" }, { "3gp", "video/*" }, { "avi", "video/*" }, { "flv", "video/*" },
			{ "rmvb", "video/*" }, { "rm", "video/*" }, { "wmv", "video/*" }, { "mkv", "video/*" },
			{ "mov", "video/*" }, { "mpg", "video/*" }, { "mpeg", "video/*" },
			{ "jpg", "image/*" }, { "jpeg", "image/*" }, { "png", "image/*" }, { "gif", "image/*" },
			{ "bmp", "image/*" }, { "webp", "image/*" },
			{ "html", "text/html" }, { "htm", "text/html" }, { "txt", "text/plain" },
			{ "pdf", "application/pdf" },
			{ "doc", "application/msword" }, { "docx", "application/msword" },
			{ "xls", "application/vnd.ms-excel" }, { "xlsx", "application/vnd.ms-excel" },
			{ "ppt", "application/vnd.ms-powerpoint" }, { "pptx", "application/vnd.ms-powerpoint" },
			{ "apk", "application/vnd.android.package-archive" } };

	/**
	 * @param filePath 本地文件路径
	 * @param extension 后缀名，如txt、pdf（可带"."）
	 * @return 打开文件的Intent，不支持的类型返回null
	 */
	public static Intent getOpenIntent(String filePath, String extension) {
		if (filePath == null || extension == null) {
			return null;
		}
		// Only one leading dot is dropped: ".PDF" ends as "pdf" and matches application/pdf, but
		// "..pdf" keeps a dot and matches nothing.
		String ext = extension.startsWith(".") ? extension.substring(1) : extension;
		// Locale.US keeps the case folding independent of the device's default locale.
		ext = ext.toLowerCase(Locale.US);
		for (String[] pair : MIME_TYPES) {
			if (pair[0].equals(ext)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(filePath)), pair[1]);
				return intent;
			}
		}
		return null;
	}
}
