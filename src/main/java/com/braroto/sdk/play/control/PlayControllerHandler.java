/*
 * Moves player status onto the thread whose Looper built this handler: a message with what 1
 * passes its payload to PlayController.handleStatus, and other codes are dropped.
 */
package com.braroto.sdk.play.control;

import android.os.Handler;
import android.os.Message;

/**
 * PlayController handler
 */
class PlayControllerHandler extends Handler {
    final PlayController controller;

    PlayControllerHandler(PlayController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                controller.handleStatus(msg.obj);
                return;
            default:
                return;
        }
    }
}
