package com.lornero.xmf.xmft100.bjq.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册：名称和其中的图片
 */
public class ImageBucket {
	public String bucketName;
	/** ArrayList of ImageItem */
	public List imageList = new ArrayList();
	public boolean selected = false;
}
