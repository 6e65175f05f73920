/*
 * Callback through which the response handler asks its owner to resend the GPC request.
 */
package com.braroto.sdk.play.gpc;

public interface GpcRetryListener {
    /**
     * 由于服务器时间误差过大，需要重新请求鉴权
     */
    void retryRequest();
}
