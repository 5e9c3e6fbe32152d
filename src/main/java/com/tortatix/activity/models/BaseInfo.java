/*
 * Base message model for JSON exchanged by name: it keeps the raw JSON text, the parsed object and
 * a "funcname" field. The String constructor parses and then calls readJson, and toJson calls
 * writeJson, so subclasses extend both hooks to read and write their own fields.
 */
package com.tortatix.activity.models;

import com.brimemex.tool.console.log.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseInfo {

    public static final String ADD_DEVICE_INFO = "1";
    public static final String DEVICE_INFO_KEY = "X-Client-Data";

    private String mFuncname;
    private String mOriginalJson;
    private JSONObject mJsonObject;

    public BaseInfo() {

    }

    /**
     * Copies only the raw JSON text; funcname and the parsed object stay null.
     */
    public BaseInfo(BaseInfo self) {
        mOriginalJson = self.getOriginalJson();
    }

    /**
     * If the text is not valid JSON, the parsed object stays null; if it parses but lacks
     * "funcname", the object is kept and funcname stays null. Both cases are only logged.
     */
    public BaseInfo(String json) {
        mOriginalJson = json;
        try {
            mJsonObject = new JSONObject(mOriginalJson);
            readJson(mJsonObject);
        } catch (JSONException e) {
            PLog.e(e.toString());
        }
    }

    public String getFuncname() {
        return mFuncname;
    }

    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    /**
     * getString throws JSONException when "funcname" is absent, which the String constructor
     * catches.
     */
    protected void readJson(JSONObject json) throws JSONException {
        mFuncname = json.getString("funcname");
    }

    public void setFuncname(String funcname) {
        mFuncname = funcname;
    }

    /**
     * A JSONException part way through writeJson is logged, and the fields written before it are
     * still returned.
     */
    public String toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            writeJson(jsonObj);
        } catch (JSONException e) {
            PLog.e(e.toString());
        }
        return jsonObj.toString();
    }

    @Override
    public String toString() {
        return "BaseInfo{" +
                "funcname='" + mFuncname + '\'' +
                '}';
    }

    protected void writeJson(JSONObject json) throws JSONException {
        // With Android's JSONObject, putting a null value removes the key, so a null funcname
        // yields "{}".
        json.put("funcname", mFuncname);
    }
}
