/*
 * Asks at runtime for the permissions listed in the launching intent's "permissions" string-array
 * extra, and closes itself once they are all granted or once PermissionChecker.requestPermissions
 * returns false. onResume sends the request with code 100 unless an error dialog is on screen.
 * onRequestPermissionsResult then either finishes or shows one error dialog. That dialog's button
 * opens the app's settings screen and clears permissionDialog, so the next onResume asks again.
 */
package com.zennolor.asc.cse.lch.welleza.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import app.util.PermissionChecker;

public class RequestPermissionActivity extends Activity {
    /** 警告Dialog */
    private Dialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 100 must match the request code passed to requestPermissions in onResume; other codes go to
        // the superclass.
        if(requestCode == 100){
            // An empty permissions array never enters the loop, so isAllGranted stays true and the
            // activity finishes.
            boolean isAllGranted = true;
            // The loop stops at the first denied entry, so each result shows at most one dialog.
            // For example, [GRANTED, DENIED, DENIED] shows the dialog for index 1 and leaves the
            // activity open.
            for (int i=0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    // A denied fine-location permission on API level 31 or higher gets the
                    // location-specific dialog; any other denial gets the general one.
                    if(permissions[i].equals(android.Manifest.permission.ACCESS_FINE_LOCATION)
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                        permissionDialog = PermissionChecker.showLocationErrorDialog(this, getPackageName(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionChecker.openAppSettings(RequestPermissionActivity.this, getPackageName(), null);
                                if (permissionDialog != null && permissionDialog.isShowing()) {
                                    permissionDialog.cancel();
                                    permissionDialog = null;
                                }
                            }
                        });
                    } else {
                        permissionDialog = PermissionChecker.showPermissionErrorDialog(this, getPackageName(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionChecker.openAppSettings(RequestPermissionActivity.this, getPackageName(), null);
                                if (permissionDialog != null && permissionDialog.isShowing()) {
                                    permissionDialog.cancel();
                                    permissionDialog = null;
                                }
                            }
                        });
                    }
                    break;
                }
            }
            if (isAllGranted) finish();
        } else super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the error dialog is showing, no request is made, so the user is not asked again on
        // top of it. A null extra requests nothing and leaves the activity open.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            String[] permissions = getIntent().getStringArrayExtra("permissions");
            if (permissions != null) {
                // When requestPermissions returns false the activity finishes at once without waiting
                // for a result callback.
                if(!PermissionChecker.requestPermissions(this, permissions, 100)) {
                    finish();
                }
            }
        }
    }
}
