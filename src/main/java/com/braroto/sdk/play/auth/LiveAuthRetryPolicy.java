package com.braroto.sdk.play.auth;

import android.util.Log;

import com.a.a.aa;
import com.a.a.p;
import com.a.a.x;

class LiveAuthRetryPolicy implements x {

    @Override
    public int getCurrentTimeout() {
        return 5000;
    }

    @Override
    public int getCurrentRetryCount() {
        return LiveAuthHelper.retryCount;
    }

    @Override
    public void retry(p<?> mRequest, aa error) {
        if (LiveAuthHelper.retryCount < LiveAuthHelper.authHosts.length) {
            String url = LiveAuthHelper.authHosts[LiveAuthHelper.retryCount] + LiveAuthHelper.lastQuery;
            mRequest.setUrl(url);
            Log.w("LiveAuth", "[LiveAuth] retry retryCount:" + LiveAuthHelper.retryCount + "======URL:" + url);
            LiveAuthHelper.retryCount++;
        } else {
            throw sneakyThrow(error);
        }
    }

    // Rethrows the error although retry declares no checked exception.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
