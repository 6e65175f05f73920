package com.lecloud.common.base.net;

/**
 * Callback of a request built by BaseRequest.Builder; called on the main thread.
 */
public interface BaseCallback<T> extends Callback<T> {
}
