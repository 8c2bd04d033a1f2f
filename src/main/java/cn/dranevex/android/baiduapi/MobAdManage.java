/*
 * Thin static wrappers that pass event reports and sender settings straight to Baidu's
 * StatService, adding no logic of their own.
 */
package cn.dranevex.android.baiduapi;

import android.content.Context;

import com.baidu.mobstat.StatService;

public class MobAdManage {
	
	public static void onEvent(Context context, String event_id, String label){
		StatService.onEvent(context, event_id, label);
	}
	/**
	 * Same as the three-argument form, but also passes acc as the fourth argument to the
	 * StatService call.
	 */
	public static void onEvent(Context context, String event_id, String label,int acc){
		StatService.onEvent(context, event_id, label,acc);
	}
	
	public static void setSessionTimeOut(){
		StatService.setSessionTimeOut(1);// Session过期时间设置为1秒
	}
	
	public static void setLogSenderDelayed(int delayed){
		StatService.setLogSenderDelayed(delayed);
	}
}
