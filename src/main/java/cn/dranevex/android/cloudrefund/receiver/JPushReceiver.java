/*
 * Routes push broadcasts by their action string. Registration, custom-message, rich-push and
 * connection events are only logged. A received notification has its extras JSON parsed and turned
 * into an app-wide broadcast. An opened notification clears the message manager's notifications
 * and relaunches the current activity with the push bundle.
 */
package cn.dranevex.android.cloudrefund.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.bean.Message;
import cn.dranevex.android.cloudrefund.manager.MessageManager;
import cn.dranevex.android.cloudrefund.manager.MessageType;
import cn.dranevex.android.cloudrefund.utils.DebugUtil;
import cn.dranevex.android.cloudrefund.utils.LogUtil;

import com.alibaba.fastjson.JSON;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        LogUtil.outLog("push", "----------JPushReceiver onReceive called--------------");
        // Each branch calls equals on the constant, so a null action reaches the final unhandled
        // branch instead of throwing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // 收到 registrationid
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            DebugUtil.logD("接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

            // 收到自定义消息
            DebugUtil.logD("接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

            // 收到推送下来的通知
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            DebugUtil.logD("接收到推送下来的通知的ID: " + notifactionId);

            //通知时，暂时不做消息是否重复的处理
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            // No duplicate check is made, so every received notification counts as a new message
            // and sends exactly one broadcast.
            receiveApprovalMessage(extras, bundle, context);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

            // 用户点击打开了通知
            DebugUtil.logD("用户点击打开了通知");

            String extras = bundle.getString("cn.jpush.android.EXTRA");
            // The extras string is passed along, but only the whole bundle is forwarded to the
            // relaunched activity.
            praseNotifaction(extras, bundle,context);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

            DebugUtil.logD("用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {

            // A missing extra defaults to false, so such an intent is logged as a disconnection.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            DebugUtil.logW(intent.getAction() + " connected state change to " + connected);

        } else {

            DebugUtil.logD("Unhandled intent - " + intent.getAction());

        }

    }

    private void praseNotifaction(String extras, Bundle bundle, Context context) {
        //后台的消息清除掉，避免点击通知会启动当前的消息
        MessageManager.getInstance().cleanNotification(context);
        // With no current activity nothing is started, so tapping the notification then only
        // clears notifications.
        if (BaseApp.getInstance().getCurrentActivity() != null) {
            // The current activity's own class is reopened rather than a fixed screen. NEW_TASK is
            // required because the receiver's context is not an activity.
            Intent i = new Intent(context, BaseApp.getInstance().getCurrentActivity().getClass());
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * 是否需要处理message
     * @param extras Notification
     * @param bundle 消息
     * @param context
     */
    @SuppressWarnings("LongLogTag")
    private void receiveApprovalMessage(String extras, Bundle bundle, Context context) {
        // Null or empty extras leave message null, which selects the new_message broadcast.
        Message message = null;
        if (!TextUtils.isEmpty(extras))
            //只有extras里面的内容有效
            message = JSON.parseObject(extras, Message.class);


        // This runs for every notification before the type check, whatever the message type or
        // parse result.
        MessageManager.getInstance().comingNewMessage();
        // Only a parsed message of type Remind picks approval_update. For example, empty extras
        // give a null message and go to new_message, as does any other type.
        if (message != null && MessageType.Remind == message.getMsgType()) {
            context.sendBroadcast(new Intent("cn.dranevex.android.cloudrefund.approval_update"));
        } else {
            context.sendBroadcast(new Intent("cn.dranevex.android.cloudrefund.new_message"));
        }
    }
}
