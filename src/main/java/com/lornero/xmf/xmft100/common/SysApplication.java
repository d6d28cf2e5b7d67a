/*
 * Application subclass whose only behavior is to call System.gc after the base class handles a
 * low-memory signal.
 */
package com.lornero.xmf.xmft100.common;

import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 *         主要功能: Application的用到的方法集合
 * 
 */
public class SysApplication extends Application {

	private List activities = new LinkedList();

	private SysApplication() {
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
	
}
