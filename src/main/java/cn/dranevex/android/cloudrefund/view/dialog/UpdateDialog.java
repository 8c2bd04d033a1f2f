/*
 * Wraps an app-update prompt. The constructor inflates dialog_update and finds its views, the
 * setters fill in the version, the notes and the click listeners, and initDialog creates the
 * Dialog and attaches the view. initDialog must run before show, dismiss or setOnDismissListener
 * have a dialog to act on. setForce switches between a normal sure/cancel row and a single
 * forced-update button.
 */
package cn.dranevex.android.cloudrefund.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;

public class UpdateDialog {

    Context context;
    TextView tvVersion;
    TextView tvContent;
    TextView tvSure;
    TextView tvCancel;
    TextView tvForce;
    LinearLayout llNormal;
    Dialog dialog;
    View view;
    /**
     * Screen width in pixels, captured when initDialog runs.
     */
    int width;

    public UpdateDialog(Context context) {
        this.context = context;
        initView();
    }

    public void initDialog(){
        dialog = new Dialog(context, R.style.dialogStyle);
        // Touching outside does not close the dialog, so the user must pick a button.
        dialog.setCanceledOnTouchOutside(false);
        width = context.getResources().getDisplayMetrics().widthPixels;
        // The dialog is 80% of the screen width: on a 1080-pixel-wide screen it is (int)(864.0) =
        // 864 pixels, and its height wraps the content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, params);
    }

    private void initView(){
        // Inflated with no parent, so the setters can run before initDialog attaches the view.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_update,null);
        tvVersion = (TextView) view.findViewById(R.id.update_tv_version);
        tvContent = (TextView) view.findViewById(R.id.update_tv_content);
        tvCancel = (TextView) view.findViewById(R.id.update_tv_cancel);
        tvSure = (TextView) view.findViewById(R.id.update_tv_sure);
        tvForce = (TextView) view.findViewById(R.id.update_tv_force);
        llNormal = (LinearLayout) view.findViewById(R.id.update_ll_normal);
    }

    public void setVersion(String version){
        // A null or empty version keeps the layout's text; "2.1" becomes "V2.1".
        if(!TextUtils.isEmpty(version)){
            tvVersion.setText("V"+version);
        }
    }

    public void setContent(String content){
        if(!TextUtils.isEmpty(content)){
            tvContent.setText(content);
        }
    }

    public void setSureClickListener(View.OnClickListener listener){
        // A null listener is ignored, so an existing listener cannot be cleared this way.
        if(listener != null){
            tvSure.setOnClickListener(listener);
        }
    }

    public void setCancelClickListener(View.OnClickListener listener){
        if(listener != null){
            tvCancel.setOnClickListener(listener);
        }
    }

    public void setForce(boolean isForce){
        // Forced mode hides the sure/cancel row and shows only the force button; non-forced mode
        // does the reverse.
        if(isForce){
            llNormal.setVisibility(View.GONE);
            tvForce.setVisibility(View.VISIBLE);
        }else{
            llNormal.setVisibility(View.VISIBLE);
            tvForce.setVisibility(View.GONE);
        }
    }

    public void setForceClickListener(View.OnClickListener listener){
        if(listener != null){
            tvForce.setOnClickListener(listener);
        }
    }

    /**
     * Needs the dialog that initDialog creates, so call initDialog first.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        if(listener != null){
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * synchronized together with dismiss; it does nothing before initDialog or while the dialog is
     * already showing, and it logs any exception from show instead of throwing it.
     */
    public synchronized void show(){
        try {
            if(dialog != null && !dialog.isShowing()){
                dialog.show();
            }
        }catch (Exception e){
            DebugUtil.logE(e);
            e.printStackTrace();
        }
    }

    public synchronized void dismiss(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
