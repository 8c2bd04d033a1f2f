/*
 * Shows a dialog with two cyclic wheels for an hour (0–23) and a minute (0–59) and reports the
 * choice as a zero-padded "HH:mm" string. All state is static: getInstance fills the value lists
 * once and builds the dialog, wheels and adapters only while the dialog is null, so the first
 * Context given is kept until destory. Callers chain getInstance, then optionally setCurrentTime
 * or registerCallBack, then show. The confirm button stops both wheels, passes the formatted time
 * to the callback if one is set, and dismisses the dialog.
 */
package cn.dranevex.android.cloudrefund.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.adapter.cost.CostDialogDataAdapter;
import cn.dranevex.android.cloudrefund.utils.DateUtils;
import cn.dranevex.android.cloudrefund.view.dialog.PromptDialog;

import com.dranevex.uilibs.wheel.WheelView;

import java.util.ArrayList;
import java.util.Date;

public class TimePickerHelper {

	private static TimePickerHelper helper;
	/**
	 * Each list holds its own indices (hours.get(7) is 7), so a wheel position always equals the
	 * hour or minute value, which setCurrentTime and show(int, int) rely on.
	 */
	private static ArrayList<Integer> hours = new ArrayList<Integer>();
	private static ArrayList<Integer> minutes = new ArrayList<Integer>();

	private static PromptDialog dialog;
	private static WheelView mWheelHour;
	private static WheelView mWheelMinute;

	private static CostDialogDataAdapter mHourAdapter;
	private static CostDialogDataAdapter mMinuteAdapter;

	private static WheelCallBack mCallBack;

	/**
	 * 获取单例，在此处初始化dialog（尚未创建时），包含WheelView绑定Adapter和确认监听，
	 * dialog不设置成单例，只是生命周期伴随着该单例
	 * 
	 * @param context
	 */
	public static synchronized TimePickerHelper getInstance(Context context) {
		if (null == helper) {
			helper = new TimePickerHelper();
			// Runs only when the instance is first made; calling it again would append a second
			// 0–23 run and make the hour list 48 long.
			initData();
		}

		// Runs on every call but rebuilds only after destory has nulled the dialog; otherwise the
		// context argument is ignored.
		initTimeDialog(context);

		return helper;
	}

	private static void initData() {
		for (int i = 0; i < 24; i++) {
			hours.add(i);
		}

		for (int i = 0; i < 60; i++) {
			minutes.add(i);
		}
	}

	/**
	 * 初始化dialog
	 * 
	 * @param context
	 */
	private static void initTimeDialog(Context context) {
		if (dialog == null) {
			dialog = new PromptDialog(context);

			View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_layout, null);
			mWheelHour = (WheelView) view.findViewById(R.id.hourItem);
			mWheelMinute = (WheelView) view.findViewById(R.id.minuteItem);
			mWheelMinute.setShadowColor(Color.WHITE, 0x88FFFFFF, 0x00FFFFFF);
			mWheelHour.setShadowColor(Color.WHITE, 0x88FFFFFF, 0x00FFFFFF);
			mWheelHour.setVisibleItems(5);
			mWheelMinute.setVisibleItems(5);
			mWheelHour.setCyclic(true);
			mWheelMinute.setCyclic(true);

			mHourAdapter = new CostDialogDataAdapter(context, hours);
			mMinuteAdapter = new CostDialogDataAdapter(context, minutes);
			mWheelHour.setViewAdapter(mHourAdapter);
			mWheelMinute.setViewAdapter(mMinuteAdapter);

			dialog.addContentView(view);
			dialog.setRightClickListener(new RightClickListener());
		}
	}

	/**
	 * wheel时间转string型
	 */
	private static String formateTime() {
		// getCurrentItem returns a list index, which is mapped back to its value.
		int hour = hours.get(mWheelHour.getCurrentItem());
		int minute = minutes.get(mWheelMinute.getCurrentItem());

		StringBuilder sb = new StringBuilder();
		// Values below 10 get a leading zero, so hour 7 and minute 5 give "07:05", while 13 and 45
		// give "13:45".
		sb.append(hour < 10 ? "0" + hour : hour);
		sb.append(":");
		sb.append(minute < 10 ? "0" + minute : minute);

		return sb.toString();
	}

	/**
	 * 按照指定时间展示
	 *
	 * @param strDate 需要显示的时间
	 */
	public TimePickerHelper setCurrentTime(String strDate) {

		Date date = DateUtils.generateDate(strDate, "HH:mm");

		// The hour value is used directly as a wheel position, valid because the list values equal
		// their indices.
		mWheelHour.setCurrentItem(DateUtils.getHour(date));
		mWheelMinute.setCurrentItem(DateUtils.getMinute(date));

		return helper;
	}

	/**
	 *
	 * 以系统时间展示
	 */
	public TimePickerHelper setCurrentTime() {

		Date date = new Date();

		mWheelHour.setCurrentItem(DateUtils.getHour(date));
		mWheelMinute.setCurrentItem(DateUtils.getMinute(date));

		return helper;
	}

	/**
	 * 确定按钮回调字符串型时间 eg：00:00 -- 23:59
	 * 
	 * @param callBack
	 */
	public TimePickerHelper registerCallBack(WheelCallBack callBack) {
		mCallBack = callBack;
		return helper;
	}

	/**
	 * Static nested class, so it reaches the static wheels, callback and dialog without holding a
	 * helper instance.
	 */
	private static class RightClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (null != mWheelHour) {
				// Stops any scroll still in progress before formateTime reads the current items.
				mWheelHour.stopScrolling();
			}

			if (null != mWheelMinute) {
				mWheelMinute.stopScrolling();
			}

			if (null != mCallBack) {
				mCallBack.notifyData(formateTime());
			}

			// The dialog closes even when no callback is registered.
			dialog.dismiss();
		}

	}

	public interface WheelCallBack {
		public void notifyData(String time);
	}

	public void show() {
		dialog.show();
	}

	/**
	 * 外部自己设定默认时间
	 * @param hour 初始的小时位置
	 * @param min 初始的分钟位置
	 */
	public void show(int hour, int min) {
		// Positions are list indices and so equal the values; show(9, 30) opens at 09:30.
		mWheelHour.setCurrentItem(hour);
		mWheelMinute.setCurrentItem(min);

		//刷新数据
		mWheelHour.setViewAdapter(mHourAdapter);
		mWheelMinute.setViewAdapter(mMinuteAdapter);

		dialog.show();
	}

	/**
	 * 销毁dialog
	 */
	public static void destory() {
		// helper and the value lists are kept. show and setCurrentTime use the dialog and wheels
		// directly, so getInstance must run again after this to rebuild them.
		dialog = null;
		mCallBack = null;
		mWheelHour = null;
		mWheelMinute = null;
		mHourAdapter = null;
		mMinuteAdapter = null;
	}
}
