/*
 * Read-only view over a PlayController's fields that answers PlayInfoProvider queries. Most
 * getters turn a controller field into a string, or return null when the controller has no value.
 * A few return fixed constants. The cache key is the only value written back, through the
 * controller's configStore.
 */
package com.braroto.sdk.play.control;

import android.text.TextUtils;

import com.braroto.sdk.bi.PlayInfoProvider;

final class PlayStatsInfo implements PlayInfoProvider {

    final PlayController controller;

    PlayStatsInfo(PlayController controller) {
        this.controller = controller;
    }

    @Override
    public String getDuration() {

        String result = null;
        // Without a player the duration is null rather than "0".
        if (controller.player != null) {
            long duration = controller.player.playerGetTotalDuration();
            // The reported total is capped at 6000: a total of 9000 gives "6000", while 4500 stays
            // "4500".
            if (duration > 6000) {
                duration = 6000;
            }
            result = duration + "";
        }
        return result;
    }

    @Override
    public String getGslbUrl() {
        return controller.gslbUrl;
    }

    @Override
    public String getApFlag() {
        // Three outcomes: null with no config, "1" when isAp() is true, and "0" otherwise.
        return controller.config != null ? controller.config.isAp() ? "1" : "0" : null;
    }

    @Override
    public String getVideoId() {
        // A videoId of -1 means unset and maps to null.
        return controller.videoId != -1 ? String.valueOf(controller.videoId) : null;
    }


    @Override
    public String getExtra() {
        return null;
    }



    @Override
    public String getMaxPercent() {
        return "100";
    }

    @Override
    public String getUserId() {
        // A non-empty liveId selects customerId. Otherwise the config's userUnique is used, or
        // null when there is no config.
        boolean isLive = !TextUtils.isEmpty(controller.liveId);
        return isLive ? controller.customerId : (controller.config != null ? controller
                .config.getUserUnique() : null);
    }

    @Override
    public long getPosition() {

        // With no player this is 0. For live (non-empty liveId) it is wall-clock seconds, so 5500
        // ms gives 5. Otherwise it is the player's current position cast to long.
        return controller.player != null ? !TextUtils.isEmpty(controller.liveId) ?
                (System.currentTimeMillis() / 1000)
                : (long) controller.player.playerGetCurrentPosition() : 0;
    }



    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public String getSourceType() {

        String type = null;
        // Only play types 0 and 1 map to a string; -1 and any other value give null.
        if (controller.playType != -1) {
            if (controller.playType == 0) {
                type = "0";
            } else if (controller.playType == 1) {
                type = "1";
            }
        }

        return type;
    }

    @Override
    public String getErrorCode() {
        return "0";
    }



    @Override
    public void setCacheKey(String cacheKey) {
        // Stored under the "lc_key" entry that getCacheKey reads back.
        controller.configStore.putString("lc_key", cacheKey);
    }

    @Override
    public String getCacheKey() {
        return controller.configStore.getString("lc_key");
    }

    @Override
    public String getPlayState() {


        return String.valueOf(controller.playState);
    }

    @Override
    public String getLoadTime() {

        return String.valueOf(controller.loadStartTime);
    }

    @Override
    public String getDefinition() {

        return controller.definition;
    }

    @Override
    public String getStreamId() {
        return controller.getCurrentStreamId();
    }
}
