/*
 * A lazily created single instance that reports a custom event id to GarreTroStatistics as a
 * successful ad-click event.
 */
package cn.dranevex.android.baiduapi;

import android.app.Activity;

import com.garretro.statistics.analysis.GarreTroStatistics;
import com.garretro.statistics.enums.EventAction;
import com.garretro.statistics.enums.EventParams;
import com.garretro.statistics.enums.EventStatus;

import java.util.HashMap;

public class MobDraneVexManage {
	
	private static MobDraneVexManage newInstance = null;
	
	private MobDraneVexManage() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MobDraneVexManage newInstance(){
		if(newInstance == null){
			newInstance = new MobDraneVexManage();
		}
		return newInstance;
	}
	
	//自定义事件
	public void onEvent(Activity act, String eventId){
		// A new map on each call, holding only the event id under ACTION_TITLE.
		HashMap<EventParams, String> params = new HashMap<EventParams, String>();
		params.put(EventParams.ACTION_TITLE, eventId);
		
		GarreTroStatistics.onEvent(act, "YOUR_GARRETRO_APP_KEY", EventAction.ADS_CLICK, EventStatus.SUCCESS, params);
		
		
	}
	
}
