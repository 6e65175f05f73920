/*
 * Retries a failed authorization by redirecting the same request to the next host in
 * LiveAuthHelper.authHosts, with a fixed 5000 ms timeout.
 */
package com.braroto.sdk.play.auth;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

class LiveAuthRetryPolicy implements RetryPolicy {

    private final Request<?> mRequest;

    LiveAuthRetryPolicy(Request<?> request) {
        mRequest = request;
    }

    @Override
    public int getCurrentTimeout() {
        return 5000;
    }

    @Override
    public int getCurrentRetryCount() {
        return LiveAuthHelper.retryCount;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // With two hosts, counter 0 retries host 0 and becomes 1, and counter 1 retries host 1 and
        // becomes 2. The next failure is rethrown so onFail runs.
        if (LiveAuthHelper.retryCount < LiveAuthHelper.authHosts.length) {
            String url = LiveAuthHelper.authHosts[LiveAuthHelper.retryCount] + LiveAuthHelper.lastQuery;
            mRequest.setRedirectUrl(url);
            Log.w("LiveAuth", "[LiveAuth] retry retryCount:" + LiveAuthHelper.retryCount + "======URL:" + url);
            LiveAuthHelper.retryCount++;
        } else {
            throw error;
        }
    }

}
