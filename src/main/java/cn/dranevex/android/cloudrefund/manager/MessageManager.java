/*
 * Keeps a per-user new-message flag and clears notifications. The flag lives in the nativeAlias
 * preferences, under a key built from the uid in the cr preferences plus "alias". comingNewMessage
 * sets the flag, cleanNewMessage resets it and exitNewMessage reads it. When no uid is stored, the
 * two setters do nothing and exitNewMessage returns false.
 */
package cn.dranevex.android.cloudrefund.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import cn.dranevex.android.cloudrefund.cache.sp.SPDao;

/** 
 * <p>Title: 消息管理器</p>
 */
public class MessageManager {

	private static volatile MessageManager precenter;
	private NotificationManager notificationManager;
	private String userAlia = null;
	
	/**
	 * 待审批
	 */
	public static final String APPROVAL_UPDATE = "cn.dranevex.android.cloudrefund.approval_update";
	/**
	 * 有新消息
	 */
	public static final String NEW_MESSAGE = "cn.dranevex.android.cloudrefund.new_message";
	
	public static MessageManager getInstance() {
		if(precenter == null) {
			precenter = new MessageManager();
		}
		return precenter;
	}
	
	/**
	 * 清除通知栏消息
	 */
	public void cleanNotification(Context context) {
		if(notificationManager == null) {
			// The NotificationManager is fetched from the first context passed in and reused
			// afterwards.
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notificationManager.cancelAll();
	}
	
	private String getUserAlia() {
		if(null == userAlia) {
			// The key is cached once a uid is found. While no uid is stored the field stays null
			// and is looked up again on the next call, but once cached, a later change of uid is
			// not picked up.
			String uid = SPDao.getSharedPreferences("cr", "uid", null);
			if(!TextUtils.isEmpty(uid)) {
				userAlia = uid + "alias";
			}
		}
		return userAlia;
	}
	
	/**
	 * 存在新消息
	 */
	public boolean exitNewMessage(){
		if(!TextUtils.isEmpty(getUserAlia())) {
			// Reads the cached field directly, which getUserAlia has just filled; the default is
			// false when nothing is saved.
			return SPDao.getSharedPreferences("nativeAlias", userAlia, false);
		}
		
		return false;
	}
	
	/**
	 * 消除新消息
	 */
	public void cleanNewMessage(){
		if(!TextUtils.isEmpty(getUserAlia())) {
			SPDao.saveSharedPreferences("nativeAlias", userAlia, false);
		}
	}
	
	/**
	 * 存在新消息
	 */
	public void comingNewMessage(){
		if(!TextUtils.isEmpty(getUserAlia())) {
			SPDao.saveSharedPreferences("nativeAlias", userAlia, true);
		}
	}

}
