package com.lecloud.common.base.net;

import com.a.a.m_2;

public interface DataParser<T> {

	public T parse(m_2 response);
}
