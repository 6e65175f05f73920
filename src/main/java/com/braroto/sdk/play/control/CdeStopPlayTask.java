/*
 * Background task that asks the controller's cdeHelper to stop playback of the controller's
 * finalUrl, then writes a verbose log line.
 */
package com.braroto.sdk.play.control;

import android.util.Log;

import com.lecloud.common.base.comm.SilentTask;

class CdeStopPlayTask extends SilentTask {
    final PlayController controller;

    CdeStopPlayTask(PlayController controller) {
        this.controller = controller;
    }

    @Override
    public void runInBackground() {
        controller.cdeHelper.stopPlay(controller.finalUrl);
        Log.v("PlayController", "[CDEStopPlay] stopCDE");
    }
}
