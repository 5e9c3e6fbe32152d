/*
 * Reads and writes the custom message shape shown below: funcname and type at the top level, with
 * event and value nested under data. Parsing runs through BaseInfo's readJson chain, and
 * parseParam reads each field on its own, so a missing key leaves only that field null. The
 * BaseInfo-copy constructor rebuilds the fields from the source's parsed object rather than from
 * the string.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息格式
 *
 * {"funcname":"some","type":"some","data":{"event":"some","value":"some"}}
 *
 */
public class CustomInfo extends BaseInfo {
    /**
     * None of these fields has an initializer, because super(json) fills them through readJson and
     * an initializer would then reset them.
     */
    private String mType;

    // - 消息事件
    private String mEvent;

    // - 消息内容
    private String mValue;

    private JSONObject mData;

    public CustomInfo(String json) {
        super(json);
    }

    /**
     * Reads fields from the source's parsed object; if that is null, all fields are left null.
     */
    public CustomInfo(BaseInfo baseInfo) {
        super(baseInfo);
        // If funcname is missing, super.readJson throws before type, event and value are read; the
        // exception is dropped here and those fields stay null.
        try {
            JSONObject jsonObject = baseInfo.getJsonObject();
            if (jsonObject != null) {
                readJson(jsonObject);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    protected void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);
        jsonObject.put("type", mType);
        JSONObject dataJson = new JSONObject();
        // putOpt skips null values, so an unset event or value is omitted, but data itself is
        // always written, as {} when both are unset; a null type is removed by put.
        dataJson.putOpt("event", mEvent);
        dataJson.putOpt("value", mValue);
        jsonObject.putOpt("data", dataJson);
    }

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        parseParam(jsonObject, "type");
        // optJSONObject gives null when data is missing or is not an object; parseParam then fails
        // on the null, logs it, and leaves event and value null.
        JSONObject dataJson = jsonObject.optJSONObject("data");
        parseParam(dataJson, "event");
        parseParam(dataJson, "value");

        mData = dataJson;
    }

    private void parseParam(JSONObject jsonObject, String key) {
        try {
            if("type".equals(key)) {
                // getString turns numbers and booleans into text and throws on a missing key; the
                // catch logs it and the field keeps its previous value.
                mType = jsonObject.getString(key);
            } else if ("event".equals(key)) {
                mEvent = jsonObject.getString(key);
            } else if ("value".equals(key)) {
                mValue = jsonObject.getString(key);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmEvent() {
        return mEvent;
    }

    public void setmEvent(String mEvent) {
        this.mEvent = mEvent;
    }

    public String getmValue() {
        return mValue;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    public JSONObject getData() {
        return mData;
    }

    /**
     * writeJson never reads mData and rebuilds data from event and value, so setting this does not
     * change toJson output.
     */
    public void setData(JSONObject mdata) {
        this.mData = mdata;
    }

    @Override
    public String toString() {
        return "CustomInfo{" +
                "mType='" + mType + '\'' +
                ", mEvent='" + mEvent + '\'' +
                ", mValue='" + mValue + '\'' +
                ", mdata='" + mData + '\'' +
                '}';
    }
}
