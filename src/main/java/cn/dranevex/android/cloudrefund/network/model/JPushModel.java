/*
 * Keeps one process-wide JPushModel that starts and stops push delivery and tells registered
 * observers whether it is started or stopped. It also registers a device alias with retries.
 * setAlias asks JPushInterface for the alias, and on code 6002, the one code it retries, it posts
 * a message to a lazily created background Handler that calls setAlias again after DELAY_MILLIS
 * until retryCount passes MAX_RETRY_COUNT. startJPush ties these together: it resumes push, then
 * sets the alias, and on final failure shows a prompt in the foreground Activity whose retry
 * button calls startJPush again.
 */
package cn.dranevex.android.cloudrefund.network.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.network.De_En_Code;
import cn.dranevex.android.cloudrefund.network.MyAscii;
import cn.dranevex.android.cloudrefund.utils.AppUtils;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.LogUtil;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public class JPushModel {
    private static final int MSG_SET_ALIAS = 1;
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_LISTENER = "listener";
    /**
     * Wait between a 6002 reply and the next attempt: 21 * 1000 = 21000 ms, that is 21 seconds.
     */
    private static final int DELAY_MILLIS = 21 * 1000;
    /**
     * retryCount is incremented before the check, so timeouts 1 to 10 each schedule a retry and
     * the 11th fails. One chain therefore makes at most 11 attempts.
     */
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * Shared by every setAlias call. It counts timeouts across the whole retry chain and is reset
     * to zero on success or once the limit is passed.
     */
    private static volatile int retryCount = 0;
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile JPushModel instance;
    /**
     * Static so getPromptDialog can hand back the same dialog on later failures in the same
     * Activity.
     */
    private static PromptDialog mPromptDialog;
    /**
     * Starts as STOPPED, so isPushStarted is false until resumePush has run.
     */
    private PushState mPushState = PushState.STOPPED;
    /**
     * Created on the first retry by getHandler. Its looper runs on the "push" thread, not the main
     * thread.
     */
    private Handler mHandler;
    /**
     * Null until the first registration, which is why notifyObservers and
     * unregisterPushStateObserver check for it.
     */
    private ArrayList<JPushStateObserver> mObservers;

    public static JPushModel getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (JPushModel.class) {
                if (instance == null) {
                    instance = new JPushModel();
                }
            }
        }
        return instance;
    }

    /**
     * 停止推送。
     */
    public void stopPush() {
        // State is set before notifyObservers, so every observer is told onStopped.
        mPushState = PushState.STOPPED;
        JPushInterface.stopPush(BaseApp.getAppContext());
        notifyObservers();
    }

    /**
     * 重启推送。
     */
    public void resumePush() {
        JPushInterface.resumePush(BaseApp.getAppContext());
        // State changes after the JPush call but before notifyObservers, so observers see STARTED.
        mPushState = PushState.STARTED;
        notifyObservers();
    }

    /**
     * 设置别名超时后，将间隔较长时间后再次尝试，超过最大重试次数则回调onFailed。
     *
     * @param alias    新的别名
     * @param listener 结果回调
     */
    public void setAlias(final String alias, final SetJPushAliasListener listener) {
        DebugUtil.logD(" \n" + "###########" + "\n" + "极光推送设置别名。" + "\n" + "###########" + "\n" + " \n");
        // Only the alias is passed and tags are null. The outcome comes back through gotResult.
        JPushInterface.setAliasAndTags(BaseApp.getAppContext(), alias, null, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                switch (code) {
                    case 0:
                        DebugUtil.logD(" \n" + "###########" + "\n" + "设置别名成功！" + "\n" + "###########" + "\n" + " \n");
                        // A success ends the chain, so the next setAlias starts counting from
                        // zero.
                        retryCount = 0;
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        break;
                    case 6002:
                        DebugUtil.logD(" \n" + "###########" + "\n"
                                + "设置别名超时！" + " - " + retryCount
                                + "\n" + "###########" + "\n" + " \n");
                        retryCount++;
                        // At the 10th timeout retryCount becomes 10, which is not above 10, so a
                        // retry is queued. At the 11th it becomes 11, is reset to 0 and onFailed
                        // runs.
                        if (retryCount > MAX_RETRY_COUNT) {
                            retryCount = 0;
                            if (listener != null) {
                                listener.onFailed();
                            }
                            return;
                        }
                        //重试设置别名
                        Message message = Message.obtain();
                        message.what = JPushModel.MSG_SET_ALIAS;
                        Bundle bundle = new Bundle();
                        bundle.putString(KEY_ALIAS, alias);
                        // The listener rides in the Bundle as a Serializable. The alias stored is
                        // gotResult's own alias parameter, which shadows the outer one.
                        bundle.putSerializable(KEY_LISTENER, listener);
                        message.setData(bundle);
                        getHandler().sendMessageDelayed(message, DELAY_MILLIS);
                        break;
                    // Each code in this group ends the call at once with onFailed and no retry.
                    // Any code other than these, 0 and 6002 falls out of the switch with no
                    // callback.
                    case 6011:
                    case 6003:
                    case 6004:
                    case 6005:
                    case 6006:
                    case 6007:
                    case 6008:
                    case 6001:
                        DebugUtil.logD(" \n" + "###########" + "\n"
                                + "设置别名错误！" + " code=" + code
                                + "\n" + "###########" + "\n" + " \n");
                        if (listener != null) {
                            listener.onFailed();
                        }
                        break;
                }
            }
        });
    }

    public static String generateAlias(String userName, String mac) {
        String alias = null;
        try {
            // The name and mac are joined, base64 encoded and md5 hashed, and characters 7 to 26
            // of the hash are kept. That gives "android" plus 20 characters, 27 in all.
            alias = "android" + De_En_Code.md5(MyAscii.base64(userName + mac)).substring(7, 27);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alias;
    }

    private Handler getHandler() {
        // Created on first use only, and the started thread stays alive to serve later retries.
        if (mHandler == null) {
            HandlerThread delayHandlerThread = new HandlerThread("push");
            delayHandlerThread.start();
            mHandler = new Handler(delayHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SET_ALIAS:
                            Bundle bundle = msg.getData();
                            // Rebuilds the call from the Bundle, so the retry goes through
                            // setAlias and its switch again and counts toward the same retryCount.
                            setAlias((String) bundle.get(KEY_ALIAS),
                                    (SetJPushAliasListener) bundle.get(KEY_LISTENER));
                            break;
                    }
                }
            };
        }
        return mHandler;
    }

    public boolean isPushStarted() {
        return mPushState == PushState.STARTED;
    }

    public void registerPushStateObserver(JPushStateObserver observer) {
        if (mObservers == null) {
            mObservers = new ArrayList<>();
        }
        // contains uses equals, so registering the same observer twice keeps one entry and it is
        // notified once.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterPushStateObserver(JPushStateObserver observer) {
        if (mObservers != null) {
            // Removes one matching entry; an observer that was never registered is ignored.
            mObservers.remove(observer);
        }
    }


    private void notifyObservers() {
        if (mObservers != null) {
            for (JPushStateObserver observer : mObservers) {
                // State is read for each observer, but nothing in the loop changes it, so all
                // observers get the same call.
                if (isPushStarted()) {
                    observer.onStarted();
                } else {
                    observer.onStopped();
                }
            }
        }
    }

    private enum PushState {
        STARTED, STOPPED
    }

    /**
     * Must be Serializable so a listener can be stored in the retry message's Bundle.
     */
    public interface SetJPushAliasListener extends Serializable {
        void onSuccess();

        void onFailed();
    }

    public interface JPushStateObserver {
        void onStarted();

        void onStopped();
    }

    public static void startJPush(final String alias, final String userName) {// 开启极光推送
        //重新启动推送
        getInstance().resumePush();
        //设置别名
        try {
            // Push is resumed first, so observers hear onStarted even if setting the alias later
            // fails.
            getInstance().setAlias(alias, new SetJPushAliasListener() {
                @Override
                public void onSuccess() {
                    LogUtil.outLog("setAlias sucess");
                }

                @Override
                public void onFailed() {
                    // A failure while the app is in the background is dropped. The prompt appears
                    // only when the app is in front and has a current Activity.
                    boolean isForeground = AppUtils.isAppOnForeground();
                    if (isForeground) {
                        Activity act = BaseApp.getInstance().getCurrentActivity();
                        if (act != null) {
                            showPushAlertDialog(act, alias, userName);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown while starting the request. Outcomes reported later
            // arrive through onFailed.
            LogUtil.outLog("setAlias excep" + e.getMessage());
        }
    }

    private static void showPushAlertDialog(final Activity context, final String mJpushAlias, final String mUserName) {

        // Repeated failures in one Activity reuse one dialog object.
        final PromptDialog cancelDialog = getPromptDialog(context);
        cancelDialog.setCancelable(true);
        cancelDialog.setSingleBtn(false);
        cancelDialog.setPromptText(R.string.push_content_txt);

        // The right button carries the push_button_left_txt string and retries, while the left one
        // cancels.
        cancelDialog.setRightBtnText(R.string.push_button_left_txt);
        cancelDialog.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                // Retrying restarts the whole flow: resumePush again, then a fresh alias chain
                // with a new listener.
                startJPush(mJpushAlias, mUserName);
            }
        });

        cancelDialog.setLeftBtnText(R.string.cancel);
        cancelDialog.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();

    }

    /**
     * One dialog is kept and reused while the same Activity asks for it; another Activity gets a
     * new one.
     */
    private static PromptDialog getPromptDialog(Context context) {
        // Owner is compared by reference. A context that is not an Activity leaves the owner
        // unset, so it never matches and a new dialog is made each time.
        if (mPromptDialog == null || mPromptDialog.getOwnerActivity() != context) {
            mPromptDialog = new PromptDialog(context);
            if (context instanceof Activity) {
                mPromptDialog.setOwnerActivity((Activity) context);
            }
        }
        return mPromptDialog;
    }

}
