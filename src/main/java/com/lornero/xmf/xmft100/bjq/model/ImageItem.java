package com.lornero.xmf.xmft100.bjq.model;

import java.io.Serializable;

/**
 * 一张待发布的本地图片（相册或拍照），两个发布界面共用
 */
public class ImageItem implements Serializable {
	/** 媒体库中的图片id，相册选择时作为key */
	public String imageId;
	/** 缩略图路径，没有时为null */
	public String thumbnailPath;
	/** 图片文件路径 */
	public String imagePath;
	/** 图片上提醒的学生id，逗号分隔 */
	public String studentIds;
	public boolean isSelected = false;
}
