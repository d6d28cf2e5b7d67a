/*
 * Fixed file-system locations under the external storage root, computed once when the class is
 * first loaded. All except yjtCacheDir sit under /.xmf/xmft100. Nothing here creates the
 * directories, so code that writes to them must create them first.
 */
package com.lornero.xmf.xmft100.common;

import android.os.Environment;

/**
 * 应用程序中使用到的目录或文件的路径常量定义
 * 
 *
 */
public final class StoragePaths {

	/**
	 * 外部存储器的根路径
	 */
	public static final String externalStorageDir = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * 作业库下载目录
	 */
	public static final String assignmentDir = externalStorageDir
			+ "/.xmf/xmft100/assignment";
	/**
	 *  裁剪后的图片
	 */
	public static final String cropPicPath = externalStorageDir
			+ "/.xmf/xmft100/cropPic.jpeg";
	/**
	 * 文件下载目录
	 */
	public static final String fileDir = externalStorageDir
			+ "/.xmf/xmft100/file";
	/**
	 * 图片临时目录
	 */
	public static final String imgTmpDir = externalStorageDir
			+ "/.xmf/xmft100/imgtmp";
	/**
	 * 本地班级圈缓存的发布的评论、点赞路径
	 */
	public static final String bjqPublishDir = externalStorageDir
			+ "/.xmf/xmft100/bjq/publish";
	/**
	 * 本地班级圈缓存的消息提示数据暂存
	 */
	public static final String bjqMsgTmpFile = externalStorageDir
			+ "/.xmf/xmft100/bjq/msgTmp/msgTmp.json";
	/**
	 * 本地tz缓存的发布数据路径
	 */
	public static final String tzPublishDir = externalStorageDir
			+ "/.xmf/xmft100/tz/publish";
	/**
	 * 本地tz缓存的消息提示数据暂存
	 */
	public static final String tzMsgTmpFile = externalStorageDir
			+ "/.xmf/xmft100/tz/msgTmp/msgTmp.json";
	/**
	 * 作业查询保存作业库的目录
	 */
	public static final String libraryInfoDir = externalStorageDir
			+ "/.xmf/xmft100/libraryInfo";
	
	/**
	 * 移教通缓存目录
	 */
	public static final String yjtCacheDir = externalStorageDir
			+ "/.ClassMate/yjt/cache";

	/**
	 * 程序自动升级专用目录
	 */
	public static final String updateDir = externalStorageDir
			+ "/.xmf/xmft100/update/";

	/**
	 * updateDir already ends with a separator, so plain concatenation gives the full path of the
	 * downloaded package.
	 */
	public static final String apkPath = updateDir + "XmfT100.apk";
	/**
	 * The only mutable member: a global static flag rather than a constant, and nothing in this
	 * class sets it.
	 */
	public static boolean downloading = false;
}
