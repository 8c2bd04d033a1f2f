/*
 * Wraps a two-button alert that asks the user to grant access and drives a PermissionService from
 * the choice: agreeing calls resume, refusing calls cancel. The dialog is built once in the
 * constructor and cannot be dismissed by back or an outside touch. show posts it to the UI thread.
 */
package cn.dranevex.android.cloudrefund.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

public class RationaleDialog {
    private PermissionService permissionService;
    private AlertDialog alertDialog;
    private Activity activity;

    public RationaleDialog(@NonNull Activity activity, @NonNull PermissionService permissionService) {
        this.permissionService = permissionService;
        this.activity = activity;
        // onClickListener is already set here: field initializers run before the constructor body,
        // even though the field is declared below.
        alertDialog = createDialog(activity);
    }

    private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    permissionService.resume();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    permissionService.cancel();
                    break;
            }
            // Both buttons close the dialog after the service call.
            dialogInterface.dismiss();
            dialogInterface.cancel();
        }
    };

    private AlertDialog createDialog(Activity activity) {
        return new AlertDialog.Builder(activity).setCancelable(false)
                .setTitle("提示")
                .setMessage("为不影响您的申请，请同意授权")
                .setPositiveButton("同意", onClickListener)
                .setNegativeButton("拒绝", onClickListener)
                .create();
    }

    public void show() {
        // The isShowing check runs on the calling thread, before the posted show.
        if (alertDialog != null && !alertDialog.isShowing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog.show();
                }
            });
        }
    }
}
