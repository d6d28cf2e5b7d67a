/*
 * Passes a click on a row's button to the owning ClassChoiceAdapter's listener with that row's
 * ClassInfo. Rows whose class id is null or "0" are skipped. The listener is read at click time,
 * so a null listener drops the click.
 */
package com.lornero.xmf.xmft100.ui.adapter;

import android.view.View;

/**
 * 按钮点击监听器
 */
final class ButtonClickHandler implements View.OnClickListener {

	/** 类项 **/
	final com.lornero.xmf.xmft100.model.ClassInfo item;
	
	/** 外部类实例 **/
	final ClassChoiceAdapter outer;
	
	/**
	 * 构造函数
	 * @param outer 外部类实例
	 * @param item 类项
	 */
	ButtonClickHandler(ClassChoiceAdapter outer, com.lornero.xmf.xmft100.model.ClassInfo item) {
		this.outer = outer;
		this.item = item;
	}
	
	@Override
	public final void onClick(View view) {
		String classId = item.getClassId();
		if (classId != null && !classId.equals("0")) {
			if (this.outer.listener != null) {
				outer.listener.onButtonClick(item);
			}
		}
	}
	
}
