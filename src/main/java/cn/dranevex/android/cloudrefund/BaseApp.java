/*
 * Process-wide Application that, in onCreate, starts the X5 web engine, the push service, the
 * image loader cache, a once-a-day purge of old cached images and crash reporting, and then serves
 * as a shared holder for the rest of the app. getInstance(), getAppContext() and getAppInfo() rely
 * on sInstance, which is set only in onCreate. Activities register with addActivity and leave
 * through removeActivity, finisActivity or exit. The executor, database session and base currency
 * are built on first request, and the batch id, cost image list and upload count flag carry draft
 * state between screens.
 */
package cn.dranevex.android.cloudrefund;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.bean.Currency;
import cn.dranevex.android.cloudrefund.bean.RefundBean;
import cn.dranevex.android.cloudrefund.bean.TripApply;
import cn.dranevex.android.cloudrefund.bean.UserInfo;
import cn.dranevex.android.cloudrefund.cache.db.dao.DaoMaster;
import cn.dranevex.android.cloudrefund.cache.db.dao.DaoSession;
import cn.dranevex.android.cloudrefund.cache.sp.SPDao;
import cn.dranevex.android.cloudrefund.common.ExecutorProxy;
import cn.dranevex.android.cloudrefund.helper.ImageLoaderHelper;
import cn.dranevex.android.cloudrefund.network.model.JPushModel;
import cn.dranevex.android.cloudrefund.utils.CollectionUtil;
import cn.dranevex.android.cloudrefund.utils.DateUtils;
import cn.dranevex.android.cloudrefund.utils.FileUtils;
import cn.dranevex.android.cloudrefund.utils.IconUtil;
import cn.dranevex.android.cloudrefund.utils.ToastUtils;
import cn.dranevex.android.cloudrefund.utils.UpgradeUtil;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BaseApp extends Application {

	/**
	 * Registered activities in the order addActivity received them; the last element is treated as
	 * the current one, and duplicates are not filtered.
	 */
	private Vector<Activity> vectorActs = new Vector<Activity>();

	/**
	 * Null until onCreate runs, so the static accessors below throw NullPointerException if called
	 * earlier.
	 */
	private static BaseApp sInstance;

	private ExecutorProxy executor;

	private RefundBean refundBean;
	

	public TripApply tripApply;

	public static final BaseApp getInstance() {
		return sInstance;
	}


	private List<CostImageItem> costImages = new ArrayList<CostImageItem>();
	/**
	 * "0" is the reset value that cleanBatchId restores.
	 */
	private String batch_id = "0";

	//面前条数是否限制上传
	private boolean control_count = false;
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any other setup so the static accessors work for anything the following
		// initialisation calls reach.
		sInstance = this;

		//初始化 X5 引擎
		QbSdk.initX5Environment(this,null);

		//极光推送初始化
		JPushInterface.setDebugMode(BuildConfig.LOG_DEBUG);
		JPushInterface.init(this);
		//创建缓存文件夹，清空缓存
		createPicCacheDir();
		// Runs after createPicCacheDir, which initialises ImageLoader and creates the folder this
		// purge targets.
		clearImageCache();
		IconUtil.clearHomeIconCache();
		// bugly 监测用户bug
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}

	public static Context getAppContext() {
		return (sInstance.getApplicationContext());
	}

	public static ApplicationInfo getAppInfo() {
		return (sInstance.getApplicationInfo());
	}

	/**
	 * When external storage is not mounted this shows a toast and carries on with the internal
	 * cache folder. ImageLoader is initialised only here, so this must run before any image is loaded.
	 */
	void createPicCacheDir() {
		String storageState = Environment.getExternalStorageState();
		if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.toast(this, R.string.not_attacth_sdcard);
		}
		// getExternalFilesDir returns null when external storage is unavailable, so the internal
		// cache folder is used instead.
		File cacheDir = getExternalFilesDir("cache");
		if (cacheDir == null) {
			cacheDir = getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		ImageLoader.getInstance().init(
				ImageLoaderHelper.getConfig(BaseApp.this, cacheDir));
	}

	public void clearImageCache() {
		// A missing value reads as 0, the epoch, which falls on a past day, so the first launch
		// schedules a purge.
		long lastClear = SPDao.getSharedPreferences("cr",
				"clear_image_cache_millis", 0l);
		boolean isToday = DateUtils.isToday(new Date(lastClear));
		if (!isToday) {
			// The timestamp is saved before the purge is queued, so later calls on the same day
			// skip it even while the background task is still running.
			SPDao.saveSharedPreferences("cr",
					"clear_image_cache_millis",
					DateUtils.getCurrentTime());
			getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					// 删除14天前的缓存图片
					File cacheDir = getExternalFilesDir("cache");
					// The age limit is 1000 × 3600 × 24 × 14 = 1,209,600,000 ms, and the folder is
					// chosen with the same fallback as createPicCacheDir.
					FileUtils.delete((cacheDir != null ? cacheDir : getCacheDir()).toString(), 1000L * 3600 * 24 * 14);
				}
			});
		}
	}


	public ExecutorProxy getExecutor() {
		if (executor == null) {
			executor = new ExecutorProxy();
		}

		return executor;
	}
	
	public  void setBatchId(String id){
        batch_id = id;
    }
	
	public  void cleanBatchId(){
	    batch_id = "0";
	}
	
	public String getBatchId(){
	    return batch_id;
	}
	
	/**
	 * Returns the same list instance every time, so changes made by one caller are seen by all
	 * others.
	 */
	public  List<CostImageItem> getCostImages(){
	    return costImages;
	}

	public boolean getControlCount(){return control_count;}

	public void setControlCount(boolean control_count) { this.control_count = control_count; }

	public RefundBean getRefundBean() {
        return refundBean;
    }

	public void addActivity(Activity activity) {
		vectorActs.add(activity);
	}

	/**
	 * 退出指定界面
	 * 
	 * @param cls
	 */
	public void finisActivity(Class<?> cls) {
		// Builds an instance of cls first. It then removes and finishes every tracked activity
		// whose class has the same name as cls. If instantiation fails, the error is only logged.
		try {
			Activity act = (Activity) cls.newInstance();
			if (CollectionUtil.isNotEmpty(vectorActs)) {
				Iterator<Activity> it = vectorActs.iterator();
				while (it.hasNext()) {
					Activity activity = it.next();
					if (activity.getClass().getName()
							.equals(cls.getName())) {
						it.remove();
						activity.finish();
					}
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public void removeActivity(Activity activity) {
	    if(CollectionUtil.isNotEmpty(vectorActs) && vectorActs.contains(activity)){
	        vectorActs.remove(activity);
	    }
	}
	
	public Activity getCurrentActivity() {
		if(CollectionUtil.isNotEmpty(vectorActs)){
		    // Returns the most recently added activity, or null when none are registered.
		    return vectorActs.get(vectorActs.size()-1);
		}else{
		    return null;
		}
	}

	/**
	 * 退出应用
	 */
	public void exit() {
		// Push is stopped and every tracked activity finished before System.exit(0) ends the
		// process; nothing after that line runs.
		JPushModel.getInstance().stopPush();
		for (Activity activity : vectorActs) {
			activity.finish();
		}
		System.exit(0);
	}
	/**
	 * Static, so one database and one session are shared for the life of the process.
	 */
	private static DaoMaster daoMaster;  
    private static DaoSession daoSession;

    private static final String DB_NAME = "refund_db";
    public static final int SCHEMA_VERSION = 5;

    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {  
        	// Opening the writable database happens on the calling thread on first use.
        	DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(getApplicationContext(), DB_NAME, null);
        	daoMaster = new DaoMaster(helper.getWritableDatabase());
        }  
        return daoMaster;  
	}  
	  
	public DaoSession getDaoSession() {  
        if (daoSession == null) {  
            if (null == daoMaster) {  
                daoMaster = getDaoMaster();  
            }  
            // A single session is created once and returned on every later call.
            daoSession = daoMaster.newSession();  
        }  
        return daoSession;  
    }
	
	public void checkUpgrade(final Context context, final boolean showLoading,final boolean showPrompt,final boolean showNoUpgrade){
		
		final UpgradeUtil up = new  UpgradeUtil();
		up.checkUpgrade(context, showLoading, showPrompt, showNoUpgrade);
	}

	/**
	 * Cached base currency; the static setter and the instance getter share this one value.
	 */
	private static  Currency base_currency;
	public static void setBase_currency(Currency base_currency) {
		BaseApp.base_currency = base_currency;
	}
	public Currency getBase_currency() {
		if(base_currency == null){
			// On a miss this loads from UserInfo; if that also yields null, the next call tries
			// again.
			base_currency = UserInfo.getBaseCurrency();
		}
		return base_currency;
	}

	public void cleanBase_currency(){
		base_currency = null;
	}
	public String getBaseCurrencySymbol(){
		// Returns an empty string when no base currency is available.
		return getBase_currency() != null ? getBase_currency().getOld_symbol() : "";
	}
}
