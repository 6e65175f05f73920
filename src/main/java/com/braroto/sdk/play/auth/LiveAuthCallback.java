/*
 * Turns a live-stream authorization response into playback options for the listener. On success,
 * streams are filtered to those currently playing and stored in the caller's map keyed by rate
 * type. They are then announced as event 90 with code 0, the rate-type set and the title. Empty or
 * missing results send event 90 with -1, and a server error code is mapped to a stats code and an
 * event 97. Network failures go to the controller's error handling instead.
 */
package com.braroto.sdk.play.auth;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.braroto.sdk.bi.PlaybackReporter;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Stream;
import com.braroto.sdk.play.entity.StreamInfoArray;
import com.braroto.sdk.play.listener.ControlListener;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

class LiveAuthCallback implements BaseCallback {

    private final ControlListener listener;
    private final PlayController controller;
    private final PlaybackReporter stats;
    /**
     * Owned by the caller; entries are added or replaced by rate type but never cleared here, so
     * earlier results stay unless the caller empties it.
     */
    private final HashMap streams;

    LiveAuthCallback(ControlListener listener, PlayController controller, PlaybackReporter stats, HashMap streams) {
        this.listener = listener;
        this.controller = controller;
        this.stats = stats;
        this.streams = streams;
    }

    @Override
    public void onSuccess(Object result) {
        handleAuthResult((ResultJson) result);
    }

    @Override
    public void onFail(VolleyError error) {
        controller.requestError(error, true);
        controller.buildLog("鉴权失败" + error.getMessage());
    }

    public void handleAuthResult(ResultJson<StreamInfoArray> response) {

        if (response == null) {
            if (null != listener) {
                listener.onEvent(90, -1);
            }
            controller.buildLog("response为空");
            return;
        }
        StreamInfoArray data = response.getData();

        if (null == data) {
            if (null != listener) {
                listener.onEvent(90, -1);
            }
            stats.reportError("init", "502");
            controller.buildLog("返回的Stream为空");
            return;
        }

        List<Stream> list = data.getStreams();
        //保存客户ID
        controller.setCustomerId(data.getCustomerId());
        controller.buildLog("Streams：" + list);

        // Removes non-playing streams from the returned list in place rather than copying it.
        list = LiveAuthHelper.filterPlayingStreams(list);  // filter playing streams
        controller.buildLog("晒选后的Streams：" + list);

        if (list == null || list.size() == 0) {
            if (null != listener) {
                listener.onEvent(90, -1);
                // The generic -1 init error is reported only when a listener is attached.
                stats.reportError("init", "-1");
            }
            // E06101 maps to 5, E06102 to 12, E06103 to 54 and E06104 to 4, and any other
            // non-empty code maps to 51; an empty code reports 50 and sends no event 97.
            String errCode = data.getErrCode();
            if (TextUtils.isEmpty(errCode)) {
                stats.reportError("init", "50");
                return;
            } else if (errCode.equals("E06101")) {
                stats.reportError("init", "5");
                if (null != listener) listener.onEvent(97, 5);
            } else if (errCode.equals("E06102")) {
                stats.reportError("init", "12");
                if (null != listener) listener.onEvent(97, 12);
            } else if (errCode.equals("E06103")) {
                stats.reportError("init", "54");
                if (null != listener) listener.onEvent(97, 54);
            } else if (errCode.equals("E06104")) {
                stats.reportError("init", "4");
                if (null != listener) listener.onEvent(97, 4);
            } else {
                stats.reportError("init", "51");
                if (null != listener) listener.onEvent(97, 51);
            }
        } else {
            for (Stream stream : list) {
                streams.put(stream.getRateType(), stream);
            }

            if (null != listener) {
                // Keys are copied into a new set so the listener gets a snapshot; its order
                // follows the HashMap's iteration, not the server's.
                listener.onEvent(90, 0, new LinkedHashSet<>(streams.keySet()), data.getTitle());
                // Stats reporting and the config flag are both skipped when no listener is set.
                stats.report("init");
                controller.seCongigChanged(true);
            }
        }
    }

}
