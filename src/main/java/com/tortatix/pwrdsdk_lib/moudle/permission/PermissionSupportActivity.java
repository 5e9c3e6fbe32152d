package com.tortatix.pwrdsdk_lib.moudle.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageActivity;

/**
 * Transparent host activity that takes one queued request per launch and forwards the system
 * results to PermissionHandler.
 */
public class PermissionSupportActivity extends BaseLanguageActivity {
    private PermissionHandler permissionHelper;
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
            permissionHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each launch consumes exactly one queued request; any others stay queued.
        PermissionRequest request = PermissionRequestHolder.requests.poll();
        if (request == null || request.getPermissions() == null ||
                request.getMessage()==null || request.getCallback() == null) {
            // 没有待处理的请求或者参数有误，直接结束当前Activity
            finish();
            // Zero animations so the empty activity closes without a visible transition; isShowing
            // is reset so a later request can launch it again.
            overridePendingTransition(0, 0);
            PermissionRequestHolder.isShowing = false;
            return;
        }

        permissionHelper = new PermissionHandler(this);
        // The 3 is passed through to PermissionHandler unchanged; the activity only uses it here.
        permissionHelper.requestPermission(3,
                request.getType(), request.getPermissions(), request.getMessage(), request.getCallback());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissionHelper != null) {
            permissionHelper.handlePermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
