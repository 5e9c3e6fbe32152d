package com.wellevia.global.core.moudle.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.global.core.ui.base.BaseLanguageActivity;

/**
 * Transparent host activity that takes one queued request per launch and forwards the system
 * results to PermissionFlow.
 */
public class PermissionSupportActivity extends BaseLanguageActivity {
    private PermissionFlow permissionHelper;
    @Override
    protected void onInitViews() {

    }

    @Override
    protected void onInitData(Intent bundle) {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The helper is null when onCreate finished early for a missing or incomplete request, so
        // results are then ignored.
        if(permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each launch consumes exactly one queued request; any others stay queued.
        PermissionBean request = PermissionUtil.requestQueue.poll();
        if (request == null || request.getPermissions() == null ||
                request.getTips() == null || request.getCallbacks() == null) {
            // 没有待处理的请求或者参数有误，直接结束当前Activity
            finish();
            // Zero animations so the empty activity closes without a visible transition; requesting
            // is reset so a later request can launch it again.
            overridePendingTransition(0, 0);
            PermissionUtil.requesting = false;
            return;
        }

        permissionHelper = new PermissionFlow(this);
        // The 3 is passed through to PermissionFlow unchanged; the activity only uses it here.
        permissionHelper.requestWithSettings(3,
                request.isShowSetting(), request.getTips(), request.getPermissions(), request.getCallbacks());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
