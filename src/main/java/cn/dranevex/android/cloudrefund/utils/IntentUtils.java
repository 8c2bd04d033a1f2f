/*
 * Sends a logged-in user to the main container screen; otherwise it starts NetStateService first
 * and then opens the login screen. Neither intent carries extras or flags.
 */
package cn.dranevex.android.cloudrefund.utils;

import android.content.Context;
import android.content.Intent;

import cn.dranevex.android.cloudrefund.activity.ContainActivity;
import cn.dranevex.android.cloudrefund.activity.LoginActivity;
import cn.dranevex.android.cloudrefund.service.NetStateService;

public class IntentUtils {
    public static void start2HomeOrLoginActivity(Context context){
        if (AppUtils.isLogin()) {
            Intent intent = new Intent(context, ContainActivity.class);
            context.startActivity(intent);
        } else {
            Intent netintent = new Intent(context, NetStateService.class);
            context.startService(netintent);
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }
}
