/*
 * Retry hook that sends a new gpcRequest built from the controller's context and config values.
 * The result goes to the controller's gpcCallback.
 */
package com.braroto.sdk.play.control;

import android.util.Log;

import com.lecloud.common.gpc.GpcHelper;
import com.braroto.sdk.play.gpc.GpcRetryListener;

class TimeStampErrorRetry implements GpcRetryListener {

    final PlayController controller;

    TimeStampErrorRetry(PlayController controller) {
        this.controller = controller;
    }

    @Override
    public void retryRequest() {

        Log.d("PlayController", "[TimeStampErrorRetry]");

        // Requires controller.config to be non-null. The fixed "&playid=0" string is passed as the
        // extra request parameter.
        GpcHelper.gpcRequest(controller.context, controller.config.getUserKey(),
                controller.config.getUserUnique(), controller.config.getVideoUnique(),
                controller.config.getPayerName(), controller.config.getCheckCode(),
                "&playid=0", controller.gpcCallback);
    }
}
