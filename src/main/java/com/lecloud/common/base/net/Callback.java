package com.lecloud.common.base.net;

import com.a.a.aa;

/**
 * @see com.lecloud.common.base.net.BaseCallback
 * 
 */
public interface Callback<T> {

	public abstract void onSuccess(T model);
	
	public abstract void onFail(aa error);
}
