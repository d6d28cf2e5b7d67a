package com.lornero.xmf.xmft100.bjq.adapter;

import android.content.Context;

import java.util.List;

/**
 * 通知发布界面的图片网格，最多6张
 */
public class ImageGridAdapter3 extends ImageGridAdapter2 {
	public ImageGridAdapter3(Context context, List images) {
		super(context, images, 6);
	}
}
