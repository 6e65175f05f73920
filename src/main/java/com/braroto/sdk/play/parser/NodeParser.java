/*
 * Turns the scheduler's JSON into a NodeInfoList wrapped in a ResultJson for the base parser.
 */
package com.braroto.sdk.play.parser;

import com.google.gson.Gson;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.braroto.sdk.play.entity.NodeInfoList;

/**
 * Parses the scheduler's node list.
 */
public class NodeParser extends BaseJsonParser<NodeInfoList> {

	@Override
	protected ResultJson<NodeInfoList> parseModel(String json) {
		ResultJson<NodeInfoList> resultJson = null;
		try {
			NodeInfoList nodes = new Gson().fromJson(json, NodeInfoList.class);
			resultJson = new ResultJson<NodeInfoList>();
			resultJson.setData(nodes);
		} catch (Exception e) {
			Logger.e("NodeParser", "", e);
		}
		return resultJson;
	}
}
