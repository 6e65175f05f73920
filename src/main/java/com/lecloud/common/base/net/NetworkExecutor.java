package com.lecloud.common.base.net;

import com.a.a.p;
import com.a.a.u;

public interface NetworkExecutor {

	public void submit(p<?> request);

	public u<?> execute(p<?> request);
	
	public void shutdown();
}
