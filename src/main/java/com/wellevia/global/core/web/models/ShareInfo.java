/*
 * Reads and writes the share message shape shown below, plus a shareApp key, on top of BaseInfo's
 * funcname. parseParam reads each of the five fields on its own, so a missing key leaves only that
 * field null, and writeJson writes them back at the top level. A ShareInfo can be built from the
 * raw string or from an already-parsed BaseInfo.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享消息格式
 * <p>
 * {"funcname":"some","url":"some","img":"some","title":"some","content":"some"}
 */
public class ShareInfo extends BaseInfo {

    /**
     * These fields have no initializers, because super(json) fills them through readJson and an
     * initializer would then reset them.
     */
    private String mUrl;
    private String mImg;
    private String mTitle;
    private String mContent;
    /**
     * Has no getter or setter; it is only reached through JSON and toString.
     */
    private String mShareApp;

    public ShareInfo(String json) {
        super(json);
    }

    public ShareInfo(BaseInfo baseInfo) {
        super(baseInfo);
        try {
            // If the source failed to parse, its object is null and every field is left null.
            JSONObject jsonObject = baseInfo.getJsonObject();
            if (jsonObject != null) {
                // super.readJson throws first when funcname is missing, so none of the five fields
                // is read and the catch below prints the trace.
                readJson(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);
        // put removes a key whose value is null, so unset fields are left out; with only url and
        // title set, the output holds just those two plus funcname if it is set.
        jsonObject.put("url", mUrl);
        jsonObject.put("img", mImg);
        jsonObject.put("title", mTitle);
        jsonObject.put("content", mContent);
        jsonObject.put("shareApp", mShareApp);
    }

    @Override
    protected void readJson(JSONObject jsonObject) throws JSONException {
        super.readJson(jsonObject);
        parseParam(jsonObject, "url");
        parseParam(jsonObject, "img");
        parseParam(jsonObject, "title");
        parseParam(jsonObject, "content");
        parseParam(jsonObject, "shareApp");
    }

    /**
     * getString throws on a missing key and turns non-string values into text; the catch logs the
     * error and leaves the field as it was.
     */
    private void parseParam(JSONObject jsonObject, String key) {
        try {
            if ("url".equals(key)) {
                mUrl = jsonObject.getString(key);
            } else if ("img".equals(key)) {
                mImg = jsonObject.getString(key);
            } else if ("title".equals(key)) {
                mTitle = jsonObject.getString(key);
            } else if ("content".equals(key)) {
                mContent = jsonObject.getString(key);
            } else if ("shareApp".equals(key)) {
                mShareApp = jsonObject.getString(key);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getImg() {
        return mImg;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Lists the five share fields only; funcname does not appear in the text.
     */
    @Override
    public String toString() {
        return "ShareInfo{" +
                "mUrl='" + mUrl + '\'' +
                ", mImg='" + mImg + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mShareApp='" + mShareApp + '\'' +
                '}';
    }
}
