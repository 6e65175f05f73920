/*
 * Deferred stream switch: run plays the stored definition on the controller, which restarts URL
 * resolution, and then tells the playback reporter that the stream changed.
 */
package com.braroto.sdk.play.control;

/**
 * Definition Switch task
 */
class DefinitionSwitchTask implements Runnable {
    private final String definition;
    final PlayController controller;

    DefinitionSwitchTask(PlayController controller, String definition) {
        this.controller = controller;
        this.definition = definition;
    }

    @Override
    public void run() {
        controller.playVideoByDefinition(this.definition);
        controller.playReporter.onStreamChanged();
    }
}
