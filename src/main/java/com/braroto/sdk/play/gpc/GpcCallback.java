/*
 * Interprets a GPC playback-info JSON response and turns it into per-quality video entries and
 * listener events. Code 10071 means the local clock disagrees with the server. In that case the
 * server timestamp is stored for signing and the owner is asked to resend, at most three times per
 * process. Other non-zero codes become event 97 with the code and message. Code 0 fills the shared
 * videos and definitions maps from four media qualities and sends event 90 with their keys and the
 * video name.
 */
package com.braroto.sdk.play.gpc;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.entity.Video;
import com.lecloud.common.gpc.LetvSign;
import com.braroto.sdk.bi.PlaybackReporter;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.listener.ControlListener;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class GpcCallback implements BaseCallback {
    private Context context;
    private PlayController controller;
    private PlaybackReporter stats;
    private ControlListener listener;
    private LinkedHashMap<String, Video> videos;
    private LinkedHashMap<String, String> definitions;
    private String videoName;
    /**
     * Static, so the three-retry limit is shared by every instance and is not reset here.
     */
    private static int retryTimes = 0;
    private GpcRetryListener retryListener;

    /**
     * Static and public; each successful response overwrites it, so it reflects the most recent
     * video.
     */
    public static boolean isDownload=false;

    @Override
    public void onSuccess(Object result) {
        handleGpcResult((ResultJson<JSONObject>) result);
    }

    @Override
    public void onFail(VolleyError error) {
        controller.requestError(error, false);
        controller.buildLog("gpc 鉴权失败 ");
    }

    public GpcCallback(Context context, PlayController controller, PlaybackReporter stats, ControlListener listener,
                       LinkedHashMap<String, Video> videos, LinkedHashMap<String, String> definitions,
                       GpcRetryListener retryListener) {
        this.context = context;
        this.controller = controller;
        this.stats = stats;
        this.listener = listener;
        this.videos = videos;
        this.definitions = definitions;
        this.retryListener = retryListener;
    }

    public void handleGpcResult(ResultJson<JSONObject> response) {
        if (response != null) {
            JSONObject object = response.getData();
            if (object == null) {
                controller.buildLog("gpc 鉴权失败  结果为空");
                stats.reportError("init", "-1");
                return;
            }

            // A missing code reads as -1 and falls into the failure branch.
            int code = object.optInt("code", -1);
            if (code == 10071) {
                String serverTime = object.optString("timestamp");
                LetvSign.mServerTimestemp = serverTime;
                Logger.e("GpcResultCallback", "Location timestemp error,retry request gpc!" + serverTime);
                if (retryTimes < 3) {
                    if (retryListener != null) {
                        retryListener.retryRequest();
                    }
                    // Counted only while under the limit; past three attempts the response is
                    // dropped with no event or error report.
                    retryTimes++;
                }
                return;
            } else if (code != 0) {
                controller.buildLog("gpc 鉴权失败  code不存在或者不为0");
                stats.reportError("init", "-1");
                String msg = object.optString("message");
                Log.e("GpcResultCallback", "[GpcHelper][request] code:" + code + ",msg:" + msg);
                this.listener.onEvent(97, code, msg);
                return;
            }

            JSONObject data = object.optJSONObject("data");
            // If data or video_info is absent, nothing is reported to the listener or stats.
            if (data != null) {
                Logger.d("GpcResultCallback", "gpc data:" + data.toString());
                JSONObject videoInfo = data.optJSONObject("video_info");
                if (videoInfo != null) {
                    int isdownload = videoInfo.optInt("isdownload");
                    GpcCallback.isDownload = (isdownload == 1);
                    Logger.e("GpcResultCallback","isDownload:"+isdownload);

                    int videoId = videoInfo.optInt("video_id");
                    controller.setVideoId(videoId);
                    Gson gson = new Gson();
                    JSONObject media = videoInfo.optJSONObject("media");
                    // Qualities are parsed in this order, so a later one with the same vtype
                    // overwrites an earlier entry in both maps.
                    parseStream(gson, media.optJSONObject("low"));
                    parseStream(gson, media.optJSONObject("high"));
                    parseStream(gson, media.optJSONObject("super"));
                    parseStream(gson, media.optJSONObject("yuanhua"));

                    if (null != listener) {
                        listener.onEvent(90, 0, new LinkedHashSet<>(this.videos.keySet()),
                                parseVideoName(videoInfo));
                        controller.seCongigChanged(true);
                        stats.report("init");
                    }
                }
            }
        } else {
            controller.buildLog("gpc 鉴权失败  response为空");
            stats.reportError("init", "-1");
        }
    }

    private void parseStream(Gson gson, JSONObject stream) {
        if (stream != null) {
            JSONObject playUrl = stream.optJSONObject("play_url");
            String definition = stream.optString("definition");
            // Each play_url object is mapped onto Video by Gson, and its vtype becomes the key in
            // both videos and definitions.
            Video video = gson.fromJson(playUrl.toString(), Video.class);
            video.setDefinition(definition);
            videos.put(video.getVtype(), video);
            definitions.put(video.getVtype(), video.getDefinition());
        }
    }

    private String parseVideoName(JSONObject videoInfo) {
        try {
            // If video_name is missing, the exception is swallowed and the field's previous value
            // is returned, which is null on first use.
            videoName = videoInfo.getString("video_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoName;
    }

}
