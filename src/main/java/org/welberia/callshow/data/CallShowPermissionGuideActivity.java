/*
 * Hosts a PermissionGuideDialog and finishes itself when the dialog reports dismissal, so the
 * activity lasts only as long as the dialog.
 */
package org.welberia.callshow.data;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class CallShowPermissionGuideActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionGuideDialog permissionGuideDialog = new PermissionGuideDialog(this);
        permissionGuideDialog.setListener(new PermissionGuideDialog.DismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        permissionGuideDialog.show();
    }
}
