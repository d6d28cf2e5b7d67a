/*
 * A ListView subclass that adds no behaviour: its constructors and touch interception pass
 * straight to ListView.
 */
package com.lornero.xmf.xmft100.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * @file name : BlogsListView.java
 * @class name : BlogsListView
 * @encoding UTF-8
 */
public class BlogsListView extends ListView {

	public BlogsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlogsListView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

}
