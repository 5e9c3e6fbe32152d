/*
 * Receives a broadcast and re-sends the current role's login through the game recorder as an
 * automatic login. It does this only when the session holds a logged-in user plus a role id and
 * server id, and it fills every field from the user and game info held by SdkSessionManager. After
 * sending, it calls PlatformInitializer.scheduleRoleLoginRecord with one day in milliseconds. When
 * any of the three values is missing, it only logs a warning and schedules nothing.
 */
package com.wellevia.global.core.moudle.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.platform.PlatformInitializer;
import com.wellevia.global.core.utils.ConvertUtil;

public class RoleLoginRecordReceiver extends BroadcastReceiver {
    public RoleLoginRecordReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != SdkSessionManager.getInstance().getUserInfo() && null != SdkSessionManager.getInstance().getGameInfo().getRoleId() && null != SdkSessionManager.getInstance().getGameInfo().getServerId()) {
            RecordManager.getGameRecorder().recordRoleLoginEvent(context, SdkSessionManager.getInstance().getUserInfo().getUid(), ConvertUtil.serverToRecord(Integer.parseInt(SdkSessionManager.getInstance().getUserInfo().getType())), SdkSessionManager.getInstance().getGameInfo().getRoleId(), SdkSessionManager.getInstance().getGameInfo().getServerId(), SdkSessionManager.getInstance().getGameInfo().getVip(), SdkSessionManager.getInstance().getGameInfo().getLevel(), SdkSessionManager.getInstance().getGameInfo().getIp(), SdkSessionManager.getInstance().getGameInfo().getPort(), true);
            // 24 * 60 * 60 * 1000L is 86,400,000 ms, one day; the L suffix makes the product a
            // long.
            PlatformInitializer.scheduleRoleLoginRecord(context, 24 * 60 * 60 * 1000L);
            LogUtils.info("RoleLogin auto success");
        } else {
            LogUtils.warn("RoleLogin auto error，sdk is not login or role is not login");
        }
    }
}
