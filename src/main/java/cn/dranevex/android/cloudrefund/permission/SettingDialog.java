/*
 * Keeps one shared alert that tells the user permissions are missing, then sends them on through
 * the service or exits the app. setDialog must run before show or any setter, since it creates the
 * builder they use. Calling setDialog again replaces the builder, the activity and the service.
 * The positive button dismisses the dialog and calls request on the service; the negative one
 * calls cancel and then exits through BaseApp. isShowing is a flag that show sets and only the two
 * built-in buttons clear.
 */
package cn.dranevex.android.cloudrefund.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import cn.dranevex.android.cloudrefund.BaseApp;

public class SettingDialog {
    private AlertDialog.Builder mBuilder;
    private PermissionService service;
    private Activity activity;
    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static SettingDialog instance;
    private boolean isShowing = false ;

    private SettingDialog(){

    }

    public static synchronized SettingDialog getInstance(){
        if(instance==null){
            instance = new SettingDialog();
        }
        return instance;
    }

    public void setDialog(@NonNull Activity activity, @NonNull PermissionService permissionService) {
        this.activity = activity;
        this.service = permissionService;
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both branches clear isShowing first; only the positive one dismisses the dialog
                // itself.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        isShowing = false ;
                        dialog.dismiss();
                        service.request();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        isShowing = false ;
                        service.cancel();
                        BaseApp.getInstance().exit();
                        break;
                }
            }
        };
        mBuilder = new AlertDialog.Builder(activity);
        mBuilder.setCancelable(false)
                .setTitle("提示")
                .setMessage("未取得您的手机权限，指尖报销部分功能无法正常使用，请前往【设置-应用管理-指尖报销-权限】打开所需要的权限。")
                .setPositiveButton("设置", onClickListener)
                .setNegativeButton("取消", onClickListener);
    }

    public Dialog show(){
        isShowing = true ;
        // Each call builds and shows a new dialog from the builder, so repeated calls stack
        // dialogs unless the caller checks isShowing.
        return mBuilder.show();
    }


    public SettingDialog setTitle(CharSequence title){
        mBuilder.setTitle(title);
        return  this;
    }
    public SettingDialog setTitle(int resource){
        mBuilder.setTitle(resource);
        return  this;
    }
    public SettingDialog setMessage(CharSequence message){
        mBuilder.setMessage(message);
        return  this;
    }
    public SettingDialog setMessage(int resource){
        mBuilder.setMessage(resource);
        return  this;
    }
    /**
     * A caller-supplied listener replaces the built-in one, so that button no longer clears
     * isShowing.
     */
    public SettingDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener){
        mBuilder.setPositiveButton(text,listener);
        return  this;
    }
    public SettingDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener){
        mBuilder.setNegativeButton(text,listener);
        return  this;
    }

    public  boolean isShowing(){
        return isShowing ;
    }

}
