/*
 * Hosts one queued permission request. onCreate takes the next entry from
 * PermissionUtil.pendingRequests. If that entry has permissions, a rationale and a callback, it is
 * handed to a PermissionHandler bound to this activity. Otherwise the activity finishes without
 * animation and clears PermissionUtil.isRequesting. Both result callbacks forward to the handler
 * only when it exists.
 */
package com.tortatix.permission.newapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Description:
 * 用于支持6.0权限授权的Activity
 */

public class PermissionSupportActivity extends Activity {
    /**
     * Code given to the handler for the request; the callback parameters named requestCode shadow
     * this field, so they forward the code they receive.
     */
    private final int requestCode = 0x11102;
    private PermissionHandler permissionHandler;

    public PermissionSupportActivity(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionHandler != null) {
            permissionHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null entry, or one with any of the three parts null, takes the finish branch.
        PermissionRequest permissionRequest = PermissionUtil.pendingRequests.poll();
        if(permissionRequest != null && permissionRequest.getPermissions() != null &&
                permissionRequest.getRationale() != null && permissionRequest.getCallback() != null){
            permissionHandler = new PermissionHandler(this);
            permissionHandler.requestPermissions(requestCode, permissionRequest.getMode(),
                    permissionRequest.getPermissions(), permissionRequest.getRationale(), permissionRequest.getCallback());
        } else {
            finish();
            overridePendingTransition(0,0);
            // The shared flag is cleared only on this failure path here.
            PermissionUtil.isRequesting = false;
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHandler != null) {
            permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
