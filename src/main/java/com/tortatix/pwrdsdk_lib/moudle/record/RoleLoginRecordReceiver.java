/*
 * Records a role login automatically when this receiver gets a broadcast, then schedules the next
 * broadcast through RoleLoginScheduler, so records repeat once a day for as long as a user and
 * role stay logged in.
 */
package com.tortatix.pwrdsdk_lib.moudle.record;

import sdk.base.core.util.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.schedule.RoleLoginScheduler;

/**
 * Each broadcast produces at most one record and at most one new schedule; the else branch
 * schedules nothing, so the daily chain stops there.
 */
public class RoleLoginRecordReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both the role id and the server id must be non-null before a record is sent.
        if (SdkManager.getInstance().getUserInfo() != null &&
                SdkManager.getInstance().getRoleInfo().getRoleId() != null &&
                SdkManager.getInstance().getRoleInfo().getServerId() != null) {
            // Every value is read fresh from the SdkManager singleton at broadcast time. Vip,
            // level, ip and port are passed as they are, with no null checks.
            RecordManager.getInstance().recordRoleLogin(context,
                    SdkManager.getInstance().getUserInfo().getUid(),
                    SdkManager.getInstance().getRoleInfo().getRoleId(),
                    SdkManager.getInstance().getRoleInfo().getServerId(),
                    SdkManager.getInstance().getRoleInfo().getVip(),
                    SdkManager.getInstance().getRoleInfo().getLevel(),
                    SdkManager.getInstance().getRoleInfo().getIp(),
                    SdkManager.getInstance().getRoleInfo().getPort(),
                    true);
            // next automatic role login record in one day
            RoleLoginScheduler.scheduleNext(context, 24 * 60 * 60 * 1000L);
            Logger.info("RoleLogin auto success");
        } else {
            Logger.error("RoleLogin auto error，sdk is not login or role is not login");
        }
    }
}
