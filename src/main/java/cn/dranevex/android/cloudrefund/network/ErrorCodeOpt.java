/*
 * Turns an error code and message from a request into what the user sees: an upgrade check, a
 * toast, or a PromptDialog whose button reloads the screen, finishes it with a result code, goes
 * to login, or exits the app. A caller builds an instance with an Activity context, may set a
 * DialogViewCallBack, then calls errorCodeOperation. That method filters out codes and messages
 * that need no dialog, and setPromptDialogButtons wires the dialog made in the constructor for the
 * given code. The static dialog field is shared by every instance and replaced by each
 * constructor, while each instance keeps its own reference.
 */
package cn.dranevex.android.cloudrefund.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.dranevex.android.cloudrefund.BaseActivity;
import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.activity.ApprovalActivity;
import cn.dranevex.android.cloudrefund.activity.LoginActivity;
import cn.dranevex.android.cloudrefund.activity.RefundActivity;
import cn.dranevex.android.cloudrefund.activity.RefundCreatingOrDetailActivity;
import cn.dranevex.android.cloudrefund.bean.BaseBean;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.lock.PatternLockUtils;
import cn.dranevex.android.cloudrefund.network.model.JPushModel;
import cn.dranevex.android.cloudrefund.network.model.UserModel;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.view.ViewCallBack;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

public class ErrorCodeOpt {

    /**
     * Optional. Most listeners read this field when clicked, so setting it after
     * errorCodeOperation still counts; for ERROR_REFUND_CAN_NOT_RECALL it is checked while the
     * buttons are set up.
     */
    private DialogViewCallBack callBack;
    /**
     * Nothing happens unless this is an Activity that is not finishing, and the click listeners
     * cast it to Activity or BaseActivity.
     */
    private Context context;
    /**
     * The dialog this instance shows, kept even after a later constructor replaces the shared
     * static one.
     */
    private PromptDialog promptDialog;
    /**
     * Shared dialog returned by getPromptDialog. Each constructor replaces it, and each instance
     * shows the dialog built for its own context.
     */
    private static PromptDialog dialog = null;

    /**
     * Creates the shared dialog with the first context only when none exists yet; later calls
     * ignore their context. After any constructor has run, this returns that constructor's dialog.
     */
    public static PromptDialog getPromptDialog(Context context) {
        if (dialog == null) {
            dialog = new PromptDialog(context);
        }
        return dialog;
    }

    public ErrorCodeOpt(Context context) {
        dialog = new PromptDialog(context);
        promptDialog = dialog;
        this.context = context;
    }

    /**
     * Checks run in a fixed order: context, force update, timeout, forced logout, pattern error,
     * budget, empty message, then the show flag. For example, ERROR_FORCE_LOGOUT with an empty
     * message and isShowPromptDialog false still clears user data and shows a dialog with empty
     * text.
     */
    public void errorCodeOperation(boolean isShowPromptDialog, boolean isShowToast,
                                   final int code, String errorMessage) {
        if (context == null) {
            return;
        }

        if (!(context instanceof Activity)) {
            return;
        } else if (((Activity) context).isFinishing()) {
            return;
        }

        // Force update ignores both flags and the message, and hands off to BaseApp's upgrade
        // check with no dialog.
        if (code == ResponseCode.ERROR_NEED_FORCE_UPDATE) {
            BaseApp.getInstance().checkUpgrade(context, true, true, false);
            return;
        } else if (code == ResponseCode.ERROR_NETWORK_CONNECT_TIMEOUT) {
            if (isShowToast) {
                ToastUtils.toast(context, errorMessage, Toast.LENGTH_SHORT);
            }
            return;
        }

        // Stored user info and password are cleared before the empty-message check.
        if (code == ResponseCode.ERROR_FORCE_LOGOUT) {
            // Overriding the caller's flag makes sure the logout dialog appears even when the
            // caller asked for none.
            isShowPromptDialog = true;
            UserInfo.clear();//清除本地保存的用户信息
            UserInfo.clearPassword();
        }

        // Shows a fixed string resource instead of errorMessage, whatever the flags are.
        if (code == ResponseCode.PATTERN_VERIFICATION) {
            ToastUtils.toast(context, R.string.pl_verification_error, Toast.LENGTH_SHORT);
            return;
        }
        // Over-budget returns here with nothing shown.
        if (code == ResponseCode.COST_OVER_BUDGET) {
            return;
        }

        // An empty message means no dialog, except for forced logout.
        if (TextUtils.isEmpty(errorMessage) && code != ResponseCode.ERROR_FORCE_LOGOUT) {
            return;
        }

        // Reached only for codes that fall through the checks above with a usable message.
        if (!isShowPromptDialog) {
            return;
        }

        // A single button is set here; the ERROR_ANOTHER_LOGIN case later switches it to two.
        promptDialog.setSingleBtn(true);
        promptDialog.setPromptText(errorMessage);
        // Buttons must be set before show so the listeners for this code are in place on first
        // display.
        setPromptDialogButtons(promptDialog, code, context);
        promptDialog.show();
    }

    /**
     * The dialog may be reused with an earlier code's listeners, so every case calls
     * resetListeners before adding its own; the default case only resets.
     */
    private void setPromptDialogButtons(final PromptDialog dialog, final int code, final Context context) {
        switch (code) {
            case ResponseCode.ERROR_FORCE_LOGOUT:
            case ResponseCode.ERROR_PASSWORD_CHANGE:
                // Not cancelable, so leaving the dialog is possible only through the button that
                // leads to login.
                dialog.setCancelable(false);
                dialog.setSingleBtn(true);
                dialog.resetListeners();
                dialog.setLeftBtnText(R.string.sure);
                // Push stops as soon as the dialog is set up, before the user clicks.
                JPushModel.getInstance().stopPush();
                dialog.setLeftClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PatternLockUtils.verificationError(true, context);
                        dialog.dismiss();
                        Intent intent = new Intent(context, LoginActivity.class);
                        // The login screen receives islogout=true, the same extra
                        // gotoLoginAfterLogout sends.
                        intent.putExtra("islogout", true);
                        context.startActivity(intent);
                        BaseApp.getInstance().cleanBatchId();
                    }
                });
                break;

            case ResponseCode.ERROR_REFUND_RECALLED_CANNOT_OPEN:
                dialog.setSingleBtn(true);
                dialog.resetListeners();
                // On RefundActivity or ApprovalActivity the screen reloads in place; any other
                // activity finishes with result 400 for its caller.
                if ((context instanceof RefundActivity) || (context instanceof ApprovalActivity)) {
                    dialog.setLeftClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            ((BaseActivity) context).reload();
                        }
                    });
                } else {
                    dialog.setLeftClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            ((Activity) context).setResult(400, intent);
                            ((Activity) context).finish();
                        }
                    });
                }
                break;
            // Handled the same way as ERROR_REFUND_RECALLED_CANNOT_OPEN, including result 400.
            case ResponseCode.ERROR_SERVER_REFUND_DELETED:
                dialog.setSingleBtn(true);
                dialog.resetListeners();
                if ((context instanceof RefundActivity) || (context instanceof ApprovalActivity)) {
                    dialog.setLeftClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            ((BaseActivity) context).reload();
                        }
                    });
                } else {
                    dialog.setLeftClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            ((Activity) context).setResult(400, intent);
                            ((Activity) context).finish();
                        }
                    });
                }
                break;
            case ResponseCode.ERROR_MUTEX_OPERATION:
                dialog.setSingleBtn(true);
                dialog.resetListeners();
                // RefundCreatingOrDetailActivity reloads, while other activities finish with
                // result 300, which callers can tell apart from the 400 used by the refund cases.
                if (((Activity) context) instanceof RefundCreatingOrDetailActivity) {
                    dialog.setLeftClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // to get the newest record
                            ((BaseActivity) context).reload();
                        }
                    });
                } else {
                    dialog.setLeftClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            ((Activity) context).setResult(300, intent);
                            ((Activity) context).finish();
                        }
                    });
                }
                break;
            // Unlike forced logout and password change, these codes first send a server logout
            // through gotoLoginAfterLogout before opening login.
            case ResponseCode.ERROR_SESSION_TIME_OUT:
            case ResponseCode.ERROR_SERVER_RESTARTED:
            case ResponseCode.ERROR_USER_INFO_CHANGED:
            case ResponseCode.ERROR_USER_DELETED:
                dialog.setCancelable(false);
                dialog.setSingleBtn(true);
                dialog.resetListeners();
                dialog.setLeftBtnText(R.string.sure);
                dialog.setLeftClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PatternLockUtils.verificationError(true, context);
                        dialog.dismiss();
                        gotoLoginAfterLogout(context);
                    }
                });
                break;
            // The only two-button case; it is cancelable and, after the reset, no click listener
            // is attached.
            case ResponseCode.ERROR_ANOTHER_LOGIN:
                dialog.setCancelable(true);
                dialog.setSingleBtn(false);
                dialog.resetListeners();
                dialog.setRightBtnText(R.string.sure);
                dialog.setLeftBtnText(R.string.cancel);
                break;
            // Only dismisses and reports the code to callBack when one is set; the screen itself
            // is left unchanged.
            case ResponseCode.ERROR_COST_SHARE_CHANGED:
            case ResponseCode.ERROR_CLAIM_HAS_CANCEL:
            case ResponseCode.ERROR_TRIP_APPLY_PERSON_MORE_NINE:
            case ResponseCode.ERROR_TRIP_APPLY_TRAFFIC_EMPTY:
            case ResponseCode.ERROR_TRIP_APPLY_HAS_CANCEL:
            case ResponseCode.ERROR_REFUND_CAN_NOT_APPROVAL:
                dialog.setSingleBtn(true);
                dialog.resetListeners();
                dialog.setLeftClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        if (callBack != null) {
                            callBack.onDefaultClick(code);
                        }
                    }
                });
                break;
            // Reloads before calling back, so the callback runs after the reload has been
            // requested.
            case ResponseCode.ERROR_COST_MONEY_IS_0:
                dialog.setSingleBtn(true);
                dialog.resetListeners();
                dialog.setLeftClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // to get the newest record
                        ((BaseActivity) context).reload();
                        if (callBack != null) {
                            callBack.onDefaultClick(code);
                        }
                    }
                });
                break;
            // Confirming exits the whole app through BaseApp.
            case ResponseCode.FORCE_KILL_PROCESS:
                dialog.setSingleBtn(true);
                dialog.resetListeners();
                dialog.setLeftClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        BaseApp.getInstance().exit();
                    }
                });
                break;
            case ResponseCode.ERROR_REFUND_CAN_NOT_RECALL:
                dialog.setSingleBtn(true);
                dialog.resetListeners();
                // The branch is chosen now, so a callback set after this point is not used for
                // this code.
                if (callBack != null) {
                    dialog.setLeftClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            callBack.onDefaultClick(code);
                        }
                    });
                } else {
                    if ((context instanceof RefundActivity) || (context instanceof ApprovalActivity)) {
                        dialog.setLeftClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                ((BaseActivity) context).reload();
                            }
                        });
                    } else {
                        dialog.setLeftClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                ((Activity) context).setResult(400, intent);
                                ((Activity) context).finish();
                            }
                        });
                    }
                }
                break;
            // Same click behaviour as ERROR_COST_MONEY_IS_0: reload, then the optional callback.
            case ResponseCode.ERROR_REFUND_NO_COST:
                dialog.setSingleBtn(true);
                dialog.resetListeners();
                dialog.setLeftClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        ((BaseActivity) context).reload();
                        if (callBack != null) {
                            callBack.onDefaultClick(code);
                        }
                    }
                });
                break;

            // Unlisted codes get one button and no listener after the reset.
            default:
                dialog.setSingleBtn(true);
                dialog.resetListeners();
                break;
        }
    }

    /**
     * The login screen opens after the server logout request completes, whether it succeeds or
     * fails.
     */
    private static void gotoLoginAfterLogout(final Context context) {
        // The login screen is opened by the callback, not by this method, so it appears only after
        // logout() reports back.
        UserModel logoutModel = new UserModel(new ViewCallBack() {
            @Override
            public void notifySuccess(BaseBean bean) {
                JPushModel.getInstance().stopPush();
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("islogout", true);
                context.startActivity(intent);
                BaseApp.getInstance().cleanBatchId();
            }

            @Override
            public void notifyFailed(int code, String errorMessage) {
                // A failed logout takes the same path as success, passing a null bean that the
                // success code never reads.
                notifySuccess(null);
            }
        }, context);
        logoutModel.logout();
    }

    /**
     * The callback is stored as is; null is allowed because every use checks it or is guarded by a
     * null check made at setup.
     */
    public void setDialogCallBack(DialogViewCallBack callBack) {
        this.callBack = callBack;
    }

}
