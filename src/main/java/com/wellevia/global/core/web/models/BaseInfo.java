/*
 * Base model for bridge messages: it keeps the raw JSON string, its parsed JSONObject and the
 * funcname field. Subclasses extend readJson and writeJson and call super first, so the string
 * constructor reads every level and toJson writes every level.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo {

    public static final String DEVICE_INFO_KEY = "X-Client-Data";
    public static final String ADD_DEVICE_INFO = "1";

    private String mFuncname;
    private String mOriginalJson;
    private JSONObject mJsonObject;

    // 构造方法，传入原始 json 字符串
    public BaseInfo(String json) {
        mOriginalJson = json;
        try {
            mJsonObject = new JSONObject(json);
            // readJson is virtual, so a subclass override runs here before the subclass's own
            // constructor body; subclass fields must have no initializers or they would reset what
            // this call read. Bad JSON leaves mJsonObject and funcname null.
            readJson(mJsonObject);
        } catch (JSONException e) {
            LogUtils.e(e.toString());
        }
    }

    /**
     * Copies only the raw string; funcname and the parsed object stay null unless a subclass reads
     * them from the source's getJsonObject.
     */
    public BaseInfo(BaseInfo baseInfo) {
        mOriginalJson = baseInfo.getOriginalJson();
    }

    public BaseInfo() {

    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            writeJson(jsonObject);
        } catch (JSONException e) {
            LogUtils.e(e.toString());
        }
        return jsonObject.toString();
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    protected void readJson(JSONObject jsonObject) throws JSONException {
        mFuncname = jsonObject.getString("funcname");
    }

    protected void writeJson(JSONObject jsonObject) throws JSONException {
        // A null funcname makes put remove the key, so it is left out of the output.
        jsonObject.put("funcname", mFuncname);
    }

    public String getFuncname() {
        return mFuncname;
    }

    public void setFuncname(String funcname) {
        mFuncname = funcname;
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    @Override
    public String toString() {
        return "BaseInfo{" +
                "funcname='" + mFuncname + '\'' +
                '}';
    }
}
