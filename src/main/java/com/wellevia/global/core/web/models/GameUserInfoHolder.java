/*
 * Keeps the current game user info as a JSONObject cached in memory and stored as a JSON string in
 * PreferenceStore under GAME_USER_INFO. saveGameUserInfo passes a GameUserInfo to
 * GameUserInfoStore, merges its fields into the cached object and writes the whole object back.
 * getGameUserInfo and getGameUserInfoBean use the cache when it is set and otherwise read the
 * stored string. Only a successful load in getGameUserInfo or a save fills the cache;
 * getGameUserInfoBean reads the stored string without caching it.
 */
package com.wellevia.global.core.web.models;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.web.data.GameUserInfoStore;
import com.wellevia.global.core.web.utils.PreferenceStore;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUserInfoHolder {

    /**
     * Lazy holder: created on the first getInstance call, and once only by JVM class
     * initialization.
     */
    private static final class SingletonHolder {
        private static final GameUserInfoHolder instance = new GameUserInfoHolder();
    }

    public static GameUserInfoHolder getInstance() {
        return SingletonHolder.instance;
    }

    public static final String GAME_USER_INFO = "game_user_info";

    public JSONObject getGameUserInfo(Context context) {

        // Once the cache is set, the stored string is not read again; with an empty cache and a
        // null context, null is returned.
        if (mGameUserInfo == null && context != null) {
            String gameUserinfoStr = PreferenceStore.getInstance(context.getApplicationContext()).getString(GameUserInfoHolder.GAME_USER_INFO);

            LogUtils.debug("GameUserInfoHolder getGameUserInfo empty=" + TextUtils.isEmpty(gameUserinfoStr));

            // An empty or missing string leaves the cache null, so the next call tries the store
            // again.
            if (TextUtils.isEmpty(gameUserinfoStr)) {
                return null;
            }
            try {
                // On a parse failure the trace is printed, the cache stays null, and null is
                // returned.
                this.mGameUserInfo = new JSONObject(gameUserinfoStr);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mGameUserInfo;
    }

    /**
     * Never returns null: with no data, every field of the result is null. A cached object is
     * turned into text and parsed again, so the result is a fresh record that is not tied to the
     * cache.
     */
    public GameUserInfo getGameUserInfoBean(Context context) {
        GameUserInfo info = new GameUserInfo();
        if (mGameUserInfo == null) {
            if (context == null) {
                return info;
            }
            String userinfoStr = PreferenceStore.getInstance(context.getApplicationContext()).getString(GameUserInfoHolder.GAME_USER_INFO);
            if (TextUtils.isEmpty(userinfoStr)) {
                return info;
            } else {
                info = buildGameUserInfo(userinfoStr);
            }
        } else {
            info = buildGameUserInfo(mGameUserInfo.toString());
        }
        return info;
    }

    /**
     * JSON form of the latest saved or loaded info, shared by every get and save method; it stays
     * null until one of them fills it.
     */
    private JSONObject mGameUserInfo;

    public void saveGameUserInfo(Context context, GameUserInfo gameUserInfo) {

        if (gameUserInfo == null) {
            LogUtils.e("gameUserInfo is null!");
            return;
        }

        LogUtils.debug("saveGameUserInfo uid=" + gameUserInfo.uid + ", roleId=" + gameUserInfo.roleId);

        // 同步给 sdk 内部
        GameUserInfoStore.getInstance().update(gameUserInfo);

        // Fields are merged into the existing object, so keys this save does not write stay, such
        // as an extendMap saved earlier when this call's map is null or empty. A null value makes
        // put remove its key; for example, saving with a null uid deletes "uid". If nothing was
        // loaded yet, this starts from an empty object and replaces what the store held.
        if (mGameUserInfo == null) {
            mGameUserInfo = new JSONObject();
        }

        try {
            //appId
            mGameUserInfo.put("appId", gameUserInfo.appId);
            //userId
            mGameUserInfo.put("uid", gameUserInfo.uid);
            // token
            mGameUserInfo.put("token", gameUserInfo.token);
            //区服ID
            mGameUserInfo.put("serviceId", gameUserInfo.serviceId);
            //区服名称
            mGameUserInfo.put("serviceName", gameUserInfo.serviceName);
            //roleId角色ID
            mGameUserInfo.put("roleId", gameUserInfo.roleId);
            //角色名称
            mGameUserInfo.put("roleName", gameUserInfo.roleName);
            // 角色等级
            mGameUserInfo.put("roleLevel", gameUserInfo.roleLevel);
            // 角色VIP等级
            mGameUserInfo.put("roleVip", gameUserInfo.roleVip);

            // 扩展字段
            if (gameUserInfo.extendMap != null && gameUserInfo.extendMap.size() > 0) {
                // Copies the map's entries into a new JSONObject; an empty map is skipped above,
                // so no empty extendMap is ever written.
                JSONObject extendMapJsonObject = new JSONObject(gameUserInfo.extendMap);
                mGameUserInfo.put("extendMap", extendMapJsonObject);
            }

            mGameUserInfo.put("gender", gameUserInfo.gender);
            mGameUserInfo.put("occupation", gameUserInfo.occupation);
            mGameUserInfo.put("userCharge", gameUserInfo.userCharge);
            mGameUserInfo.put("offlineDuration", gameUserInfo.offlineDuration);
            mGameUserInfo.put("sect", gameUserInfo.sect);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 存储到本地
        if (context != null && mGameUserInfo != null && !TextUtils.isEmpty(mGameUserInfo.toString())) {
            // Writes the whole merged object, not only this call's fields; with a null context the
            // cache still changes but nothing is stored.
            PreferenceStore.getInstance(context.getApplicationContext()).putString(GameUserInfoHolder.GAME_USER_INFO, mGameUserInfo.toString());
        }
    }


    /**
     * A null or empty string gives a record with every field null; text that is not valid JSON is
     * logged and also gives an all-null record.
     */
    public GameUserInfo buildGameUserInfo(String userinfo) {

        GameUserInfo gameUserInfo = new GameUserInfo();

        if (TextUtils.isEmpty(userinfo)) {
            return gameUserInfo;
        }
        try {

            // A missing key, for example one removed by a null put in saveGameUserInfo, leaves
            // that field null.
            JSONObject obj = new JSONObject(userinfo);
            // optString also turns a non-string value into text; for example, {"roleLevel":30}
            // gives roleLevel "30".
            gameUserInfo.appId = obj.optString("appId", null);
            gameUserInfo.uid = obj.optString("uid", null);
            gameUserInfo.token = obj.optString("token", null);
            gameUserInfo.serviceId = obj.optString("serviceId", null);
            gameUserInfo.serviceName = obj.optString("serviceName", null);
            gameUserInfo.roleId = obj.optString("roleId", null);
            gameUserInfo.roleName = obj.optString("roleName", null);
            // 角色等级
            gameUserInfo.roleLevel = obj.optString("roleLevel", null);
            // 角色VIP等级
            gameUserInfo.roleVip = obj.optString("roleVip", null);
            gameUserInfo.gender = obj.optString("gender", null);
            gameUserInfo.occupation = obj.optString("occupation", null);
            gameUserInfo.userCharge = obj.optString("userCharge", null);
            gameUserInfo.offlineDuration = obj.optString("offlineDuration", null);
            gameUserInfo.sect = obj.optString("sect", null);


            // 扩展字段
            JSONObject extendMapJsonObject = obj.optJSONObject("extendMap");
            // A missing or empty extendMap leaves the field null rather than an empty map,
            // matching the save, which never writes an empty one.
            if (extendMapJsonObject != null && extendMapJsonObject.length() > 0) {
                HashMap<String, String> extendMap = new HashMap<>();
                for (Iterator<String> iter = extendMapJsonObject.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    // getString turns each value into text, so a numeric entry such as 5 is stored
                    // as "5".
                    extendMap.put(key, extendMapJsonObject.getString(key));
                }
                gameUserInfo.extendMap = extendMap;
            }
        } catch (JSONException e) {
            LogUtils.e("wp_log_consoleGameUserInfo: " + e.getMessage());
        }
        return gameUserInfo;
    }

}
