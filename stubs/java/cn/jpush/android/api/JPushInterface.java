/*
 * Stand-in for JPush's JPushInterface, written for this project from its callers (BaseApp,
 * ContainActivity, JPushModel, receiver/JPushReceiver). No push service is run: init, stop and
 * resume only log, and setAliasAndTags keeps the alias and answers its callback with success on
 * the main thread. A push reaches the app as the broadcast JPushReceiver handles, with the actions
 * and extras named here (the values of JPush, as in AndroidManifest.xml): deliverNotification
 * stands for the push service handing over a notification sent to an alias.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPush";
    private static boolean debugMode;
    /** The alias set last, to which the push service sends this device's pushes. */
    private static volatile String alias;
    private static volatile boolean aliasSet;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    public static void stopPush(Context context) {
        log("stopPush");
    }

    public static void resumePush(Context context) {
        log("resumePush");
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        log("setAliasAndTags alias=" + alias + " tags=" + tags);
        JPushInterface.alias = alias;
        aliasSet = true;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    /**
     * The push service's side: a notification sent to an alias reaches the app, when the alias is
     * this device's, as the broadcast of a received notification with the push's extras (JSON).
     *
     * @return whether it was delivered
     */
    public static boolean deliverNotification(Context context, String toAlias, int notificationId, String extras) {
        if (!aliasSet || !TextUtils.equals(alias, toAlias)) {
            return false;
        }
        Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        intent.putExtra(EXTRA_EXTRA, extras);
        context.sendBroadcast(intent);
        return true;
    }

    private static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
