/*
 * Builds the live authorization URL from a query template and submits it as a GET request; the
 * response is parsed into streams and handled by LiveAuthCallback. The query is saved in static
 * state alongside a retry counter and host list, which LiveAuthRetryPolicy reads to rebuild the
 * URL on each retry. The counter is not reset per request, so resetRetryCount must be called
 * before a new authorization round.
 */
package com.braroto.sdk.play.auth;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.lecloud.common.base.net.BaseRequest;
import com.lecloud.common.base.net.VolleyExecutor;
import com.lecloud.common.base.util.Logger;
import com.braroto.sdk.bi.PlaybackReporter;
import com.braroto.sdk.play.ApiUrls;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.bi.device.DeviceInfo;
import com.braroto.sdk.play.entity.Stream;
import com.braroto.sdk.play.listener.ControlListener;
import com.braroto.sdk.play.parser.StreamParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LiveAuthHelper {

    /**
     * 备用域名列表
     */
    static final String[] authHosts = {ApiUrls.liveAuthBaseUrl,
            ApiUrls.liveAuthBaseUrl};
    /**
     * Shared by all requests; counts host entries already tried and caps retries at
     * authHosts.length, which is two.
     */
    static int retryCount = 0;
    /**
     * Query part of the last URL built, joined to each host prefix by the retry policy.
     */
    static String lastQuery;

    public static void requestLiveAuth(Context context, PlayController controller, String liveId, String streamId,
                                       boolean playType, final ControlListener listener, final PlaybackReporter stats, final HashMap streams, boolean islets) {
        String param = "";

        // liveId wins when both IDs are set; with neither, the query starts empty and only the
        // optional flag is appended.
        if (!TextUtils.isEmpty(liveId)) {
            param = ApiUrls.liveAuthQuery.replace("liveIdParams", "liveId=" + liveId);
        } else if (!TextUtils.isEmpty(streamId)) {
            param = ApiUrls.liveAuthQuery.replace("liveIdParams", "streamId=" + streamId);
        }

        if (islets) {
            param += "&isLetv=1";
        }

        // playType true sends 2 and false sends 1, and the key placeholder becomes the MD5 device
        // key.
        param = param.replace("playTypeValue", String.valueOf(playType ? 2 : 1)).replace(
                "keyValue", DeviceInfo.buildDeviceKey(context));
        lastQuery = param;
        final String url = ApiUrls.liveAuthBaseUrl + param;
        Logger.d("LiveAuth", "liveAuth urlString:" + url);
        controller.buildLog("访问网络 开始鉴权");
        controller.buildLog("鉴权地址：" + url);
        BaseRequest request = new BaseRequest.Builder().setMethod(Request.Method.GET)
                .setDataParser(new StreamParser())
                .setConnectTimeout(PlayController.CONNECTION_TIMEOUT).setReadTimeout(PlayController.SO_TIMEOUT).setCallback(new LiveAuthCallback(listener, controller, stats, streams))
                .setUrl(url).build();
        request.setRetryPolicy(new LiveAuthRetryPolicy(request));
        VolleyExecutor.getInstance(context).submit(request);
    }

    public static void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Removes in place, so the list must support Iterator.remove; null is returned unchanged.
     */
    static List<Stream> filterPlayingStreams(List<Stream> streams) {
        if (null != streams) {
            Iterator<Stream> iterator = streams.iterator();
            while (iterator.hasNext()) {
                Stream stream = iterator.next();
                if (stream.getStreamState() != Stream.STATE_LIVE_PlAYING) {
                    iterator.remove();
                }
            }
        }
        return streams;
    }

}
