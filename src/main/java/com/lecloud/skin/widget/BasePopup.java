/*
 * Stores the context and an inflater, then calls initViews before initData from the constructor,
 * which runs before subclass field initializers.
 */
package com.lecloud.skin.widget;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * PopupWindow控件的基类
 */
public abstract class BasePopup {
	protected Context context;
	protected LayoutInflater inflater;

	public BasePopup(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		initViews();
		initData();
	}

	protected abstract void initViews();

	protected abstract void initData();
}
