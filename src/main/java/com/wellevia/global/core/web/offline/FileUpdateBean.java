/*
 * Holds the version, download URL and MD5 of an offline page file, and converts it to and from a
 * flat JSON object keyed fileversion, fileurl and filemd5. fromJson reads the same keys that
 * toJson writes.
 */
package com.wellevia.global.core.web.offline;

import com.wellevia.global.base.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件更新提示Bean
 */
public class FileUpdateBean {

    private static final String FILE_VERSION = "fileversion";
    private static final String FILE_URL = "fileurl";
    private static final String FILE_MD5 = "filemd5";
    //对应离线页面文件的版本号
    private String fileversion;
    //对应离线页面文件的URL地址
    private String fileurl;
    //离线页面文件的MD5值
    private String filemd5;


    public String getFileversion() {
        return fileversion;
    }

    public void setFileversion(String version) {
        this.fileversion = version;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String url) {
        this.fileurl = url;
    }

    public String getFilemd5() {
        return filemd5;
    }

    public void setFilemd5(String md5) {
        this.filemd5 = md5;
    }

    /**
     * org.json removes a key when put is given a null value, so unset fields are left out and
     * fromJson later leaves them null.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            this.writeJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error(e.toString());
        }
        return object.toString();
    }

    /**
     * A missing key leaves its field null. Invalid JSON yields null rather than an exception, so
     * callers must check the result.
     */
    public static FileUpdateBean fromJson(String json) {
        try {
            FileUpdateBean result = new FileUpdateBean();
            JSONObject object = new JSONObject(json);
            if (object.has(FILE_VERSION))
                result.setFileversion(object.getString(FILE_VERSION));
            if (object.has(FILE_URL))
                result.setFileurl(object.getString(FILE_URL));
            if (object.has(FILE_MD5))
                result.setFilemd5(object.getString(FILE_MD5));
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void writeJson(JSONObject object) throws JSONException {
        object.put(FILE_VERSION, fileversion);
        object.put(FILE_URL, fileurl);
        object.put(FILE_MD5, filemd5);
    }
}
