/*
 * Background task that calls the controller's cdeHelper to stop playback of its finalUrl, without
 * logging.
 */
package com.braroto.sdk.play.control;

import com.lecloud.common.base.comm.SilentTask;

class StopPlayTask extends SilentTask {

    final PlayController controller;

    StopPlayTask(PlayController controller) {
        this.controller = controller;
    }

    @Override
    public void runInBackground() {
        controller.cdeHelper.stopPlay(controller.finalUrl);
    }
}
