/*
 * Base activity that will not be restored after the system rebuilds it. onSaveInstanceState writes
 * a marker, and onCreate finishes any instance whose saved state carries that marker. It also
 * finishes when there is no launch intent, and only otherwise calls handleIntent and then
 * initViews. finish drops the exit transition. onDestroy runs cleanUp and then stopTracking, and
 * tracking starts only when a subclass calls startTracking.
 */
package com.tortatix.gateway.gwsdk_library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.gateway.gwsdk_library.util.ActivityHelper;
import com.tortatix.gateway.gwsdk_library.util.Logger;

/**
 * Activity基类。 <br>
 * 被系统回收后重建时，拦截重启事件，退出Activity。 <br>
 * 关闭Activity时，取消Activity切换时的动画。<br>
 */
public abstract class BaseActivity extends Activity {

    /**
     * Activity跟踪
     */
    private ActivityTracker tracker;

    /**
     * 开启Activity跟踪
     */
    protected void startTracking() {
        // The handle is kept so that onDestroy can pass the same tracker to untrack; it stays null
        // unless this method ran.
        tracker = ActivityHelper.track(this);
    }

    /**
     * 关闭Activity跟踪
     */
    protected void stopTracking() {
        ActivityHelper.untrack(tracker);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#finish()
     * 取消Activity切换动画
     */
    @Override
    public void finish() {
        super.finish();
        // Placed right after finish so that the transition for this exit uses no enter or exit
        // animation (0, 0).
        overridePendingTransition(0, 0);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);
        // The empty default makes a missing key fail the comparison, so a first launch or a bundle
        // saved elsewhere passes through.
        if (savedInstancestate != null && "recreate_value".equals(savedInstancestate.getString("recreate_key", ""))) {
            Logger.log(getLogTag() + "Activity is recreated!");
            finish();
            // Returning keeps handleIntent and initViews from running on an activity that is
            // already finishing.
            return;
        }
        if (null == getIntent()) {
            Logger.log(getLogTag() + "getIntent() is null!");
            finish();
            return;
        }
        handleIntent(getIntent());

        initViews();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanUp();
        // 关闭Activity跟踪
        stopTracking();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written on every save, so any later onCreate that receives this bundle back finishes at
        // once.
        outState.putString("recreate_key", "recreate_value");
    }

    /**
     * 处理Intent
     *
     * @param intent
     */
    protected abstract void handleIntent(Intent intent);

    /**
     * 初始化UI
     */
    protected abstract void initViews();

    /**
     * 获取log TAG名称
     */
    protected abstract String getLogTag();

    /**
     * 销毁时清理数据
     */
    protected abstract void cleanUp();
}
