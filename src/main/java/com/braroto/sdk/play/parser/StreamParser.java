/*
 * Parses a stream-info response into a StreamInfoArray wrapped in a ResultJson. If the body is a
 * JSON object with a "value" field, that field is Base64-decoded first and the decoded text is
 * what Gson parses. Otherwise the text is parsed as is.
 */
package com.braroto.sdk.play.parser;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lecloud.common.base.net.BaseJsonParser;
import com.lecloud.common.base.net.json.ResultJson;
import com.lecloud.common.base.util.Logger;
import com.braroto.sdk.play.entity.StreamInfoArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析清晰度流信息，若有 "value" 字段则先做 Base64 解码
 *
 */
public class StreamParser extends BaseJsonParser<StreamInfoArray> {


    private Gson gson;

    @Override
    protected ResultJson<StreamInfoArray> parseModel(String json) {

        // Stays null on empty input or any parse failure, so callers must check for null.
        ResultJson<StreamInfoArray> resultJson = null;

        if (TextUtils.isEmpty(json)) {
            Logger.e("StreamParser", "json is null");
        } else {

            try {
                // A new Gson is created on every call and replaces the field.
                gson = new Gson();

                json = decode(json);

                StreamInfoArray infos = gson.fromJson(json,
                        new TypeToken<StreamInfoArray>() {
                        }.getType());
                resultJson = new ResultJson<StreamInfoArray>();
                resultJson.setData(infos);
            } catch (Exception e) {
                Logger.e("StreamParser", "", e);
            }

        }


        return resultJson;
    }

    private String decode(String json) {
        String result = json;
        try {
            JSONObject object = new JSONObject(json);
            // getString throws JSONException when "value" is absent or the text is not an object;
            // the catch then keeps the original text. A malformed Base64 value throws
            // IllegalArgumentException instead, which parseModel catches and turns into a null
            // result.
            String value = object.getString("value");
            if (value != null) {
                result = new String(Base64.decode(value, Base64.DEFAULT));
            }
        } catch (JSONException e) {
            Logger.d("StreamParser", "不需要解密");
        }

        return result;
    }

}
