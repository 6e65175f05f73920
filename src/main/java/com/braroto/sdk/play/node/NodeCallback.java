/*
 * Resolves a CDN node list into a playback URL for the observers registered on a CDEHelper. The
 * first node's location is sent to every observer. A failed request, an empty response or an empty
 * node list instead sends each observer the CDN get-URL error code.
 */
package com.braroto.sdk.play.node;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lecloud.common.base.net.BaseCallback;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.cde.CDEHelper;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Node;
import com.braroto.sdk.play.entity.NodeInfoList;

import java.util.List;

public class NodeCallback implements BaseCallback {
    private CDEHelper cdeHelper;
    private List<CDEHelper.CallBack> callbacks;
    private Context context;

    @Override
    public void onSuccess(Object result) {
        handleNodeResult((ResultJson<NodeInfoList>) result);
    }

    @Override
    public void onFail(VolleyError error) {
        notifyFailed(-1);
    }

    public NodeCallback(Context context, CDEHelper cdeHelper) {
        this.cdeHelper = cdeHelper;
        // The observer list is fetched once here and iterated on each result; if it is null or
        // empty, nobody is notified.
        callbacks = cdeHelper.getObserver();
        this.context = context;
    }


    public void handleNodeResult(ResultJson<NodeInfoList> response) {
        if (response == null) {
            notifyFailed(-1);
            return;
        }

        NodeInfoList nodeList = response.getData();
        log("nodeList:" + nodeList);
        if (nodeList == null) {
            notifyFailed(-1);
            return;
        }
        List<Node> nodes = nodeList.getNodelist();
        if (nodes != null && nodes.size() >= 1) {
            // Nodes after the first are ignored, and the location string is forwarded as is.
            String url = nodes.get(0).getLocation();
            log("url:" + url);
            if (callbacks != null && callbacks.size() > 0) {
                for (CDEHelper.CallBack callBack : callbacks) {
                    callBack.getUrlSuceeful(url);
                }
            }
        } else {
            notifyFailed(-1);
        }
    }

    private void notifyFailed(int errCode) {
        if (callbacks != null && callbacks.size() > 0) {
            for (CDEHelper.CallBack callBack : callbacks) {
                // Every kind of failure sends each observer the same PlayController constant.
                callBack.getUrlFailed(PlayController.ERROR_CODE_CDN_GET_URL);
            }
        }
    }

    private void log(String info) {
        // Logs through LogUtils using the context stored at construction.
        LogUtils.buildLog(info, context);
    }

}
