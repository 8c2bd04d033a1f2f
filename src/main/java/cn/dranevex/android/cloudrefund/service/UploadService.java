/*
 * Runs picture uploads in the background, one PictureTask per upload id, started through intents
 * built by the static startUpload helpers. Each start command records which image manager and list
 * the upload belongs to. addTask then skips ids that are already running or already succeeded;
 * otherwise it executes a task whose listener updates that manager's image state and broadcasts
 * completion or error. Running tasks live in CHMap keyed by upload id, and successful ids live in
 * uploadSuccess, both for the lifetime of this service instance. Stop requests arrive as
 * broadcasts to a receiver registered in onCreate and unregistered in onDestroy.
 */
package cn.dranevex.android.cloudrefund.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import cn.dranevex.android.cloudrefund.bean.CostImageItem;
import cn.dranevex.android.cloudrefund.bean.UploadResult;
import cn.dranevex.android.cloudrefund.fragment.imagemanager.ImageListManager;
import cn.dranevex.android.cloudrefund.manager.CostImageManager;
import cn.dranevex.android.cloudrefund.network.ErrorCodeOpt;
import cn.dranevex.android.cloudrefund.network.upload.task.BaseTask;
import cn.dranevex.android.cloudrefund.network.upload.task.PictureTask;
import cn.dranevex.android.cloudrefund.network.upload.util.AlbumConnectException;
import cn.dranevex.android.cloudrefund.utils.LogUtil;

import com.lidroid.xutils.http.callback.RequestCallBackHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件上传service
 * 说明：使用了广播
 * 使用时必须在orderid对应image(CostImageManager)或者在useList对应image(ImageListManager) 里面
 */
public class UploadService extends Service {
    public static final String TAG = "UploadService";
    public static final String ERROR_EXCEPTION = "errorException";

    private static final String BROADCAST_ACTION_SUFFIX = ".uploadservice.broadcast.status";
    public static final String NAMESPACE = "cn.dranevex.android.cloudrefund";

    public static final String STATUS = "status";
    public static final String UPLOAD_ID = "id";
    public static final String SERVER_ID = "server_id";

    private static final String UPLOAD_PATH = "path";
    private static final String IS_ORIGINAL = "is_original";
    public static final String PROGRESS = "progress";

    /**
     * These values travel under the STATUS extra. Completed (0) and error (2) match the states
     * written through changeImageState on success and failure.
     */
    public static final int STATUS_COMPLETED = 0;
    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_ERROR = 2;

    /**
     * These are ordinary broadcasts matched only by these strings in stopUploadReceiver, so they
     * reach the service only while it is created.
     */
    private static final String ACTION_STOP_ONE = "cn.dranevex.android.cloudrefundaction.stop.one";
    private static final String ACTION_STOP_ALL = "cn.dranevex.android.cloudrefundaction.stop.all";
    private static final String STOP_ONE_KEY = "stop_one_key";

    /**
     * ImageListManager  存放管理器类型 管理器名称常量
     */
    public static final String SERVICE_USE_MANAGER_TYPE = "service_use_manager_type";
    public static final String MANAGER_USE_LIST = "service_use_list";
    public static final String EXTRA_COST_IMAGE_LIST_MANAGER = "extra_cost_image_list_manager";
    public static final String EXTRA_IMAGE_LIST_MANAGER = "extra_image_list_manager";

    /**
     * These are service-wide and every start command overwrites them. Each task listener keeps
     * the values that were current when the task was created.
     */
    private String managerType;
    private String useList;

    /**
     * Holds the tasks still running, keyed by upload id; entries are removed on success, failure
     * or cancel. Because it is a ConcurrentHashMap, removing entries while iterating keySet in
     * destroyAllTask does not throw ConcurrentModificationException.
     */
    ConcurrentHashMap<String, PictureTask> CHMap;
    /**
     * Holds ids whose upload returned code 0. Nothing removes ids from it, so resubmitting a
     * finished id is ignored for the life of the service.
     */
    private List<String> uploadSuccess;

    /**
     * Every status broadcast uses this one action: "cn.dranevex.android.cloudrefund" plus
     * ".uploadservice.broadcast.status".
     */
    public static String getActionBroadcast() {
        return UploadService.NAMESPACE + BROADCAST_ACTION_SUFFIX;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerStopReceiver();
        CHMap = new ConcurrentHashMap<String, PictureTask>();
        uploadSuccess = new ArrayList<String>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterStopReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.outLog("---------onStartCommand---------");
        // A null intent is only logged and starts no task.
        if (intent == null) {
            Log.e(TAG, "onStartCommand intent is null");
        } else {
            managerType = intent.getStringExtra(SERVICE_USE_MANAGER_TYPE);
            //如果没设置type值就取默认管理器
            if (managerType == null) {
                managerType = EXTRA_COST_IMAGE_LIST_MANAGER;
            }
            useList = intent.getStringExtra(MANAGER_USE_LIST);
            if (useList == null) {
                useList = "";
            }
            addTask(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    void addTask(Intent intent) {
        if (intent == null) return;
        String uploadId = intent.getStringExtra(UPLOAD_ID);
        if (isTaskUploading(uploadId)) {
            return;
        }
        PictureTask pictureTask = new PictureTask(this);
        // The listener is built here so its final fields copy the managerType and useList just set
        // by onStartCommand. A later start command with other values therefore cannot redirect
        // this task's results.
        pictureTask.setTaskListener(new FreshTaskListener<>(uploadId));
        // The path and the is_original flag (false when absent) are the task's arguments.
        pictureTask.execute(intent.getStringExtra(UPLOAD_PATH), intent.getBooleanExtra(IS_ORIGINAL, false));
        CHMap.put(uploadId, pictureTask);
    }

    /**
     * Returns true when the id is either running or has already succeeded. Failed ids are removed
     * from CHMap and never added to uploadSuccess, so they can be started again.
     */
    private boolean isTaskUploading(String uploadId) {
        return (CHMap != null && CHMap.get(uploadId) != null) || uploadSuccess.contains(uploadId);
    }

    /**
     * Receivers tell uploads apart by UPLOAD_ID and outcomes by STATUS on the shared action.
     */
    Intent initUploadIntent(int status, String uploadId) {
        Intent intent = new Intent();
        intent.setAction(UploadService.getActionBroadcast());
        intent.putExtra(STATUS, status);
        intent.putExtra(UPLOAD_ID, uploadId);
        return intent;
    }

    /**
     * Only tasks that are not already cancelled are cancelled (with interruption allowed) and
     * removed. Entries whose task is already cancelled stay in the map.
     */
    void destroyAllTask() {
        for (String key : CHMap.keySet()) {
            if (CHMap.get(key) != null && !CHMap.get(key).isCancelled()) {
                CHMap.get(key).cancel(true);
                CHMap.remove(key);
            }
        }
    }

    void cancelOneTask(String key) {
        // An unknown key, or one whose task is already cancelled, leaves the map unchanged.
        if (CHMap.get(key) != null && !CHMap.get(key).isCancelled()) {
            CHMap.get(key).cancel(true);
            CHMap.remove(key);
        }
    }

    /**
     * Null items are skipped, and each remaining item gets its own start command with no manager
     * extras. Unlike the four-argument overload, items are not filtered by upload state.
     */
    public static void startUpload(Context context, List<CostImageItem> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == null) {
                    continue;
                }
                Intent intent = new Intent(context, UploadService.class);
                intent.putExtra(UPLOAD_ID, list.get(i).getLocal_id());
                intent.putExtra(UPLOAD_PATH, list.get(i).getLocal_path());
                intent.putExtra(IS_ORIGINAL, list.get(i).is_upload_initial());
                context.startService(intent);
            }
        }
    }

    /**
     * @param context
     * @param list
     * @param managerType 管理器类型 ImageListManager下面某个list id
     */
    public static void startUpload(Context context, List<CostImageItem> list, String managerType, String userList) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CostImageItem item = list.get(i);
                // Only items in a state other than 0 or 2 are sent. For example, states [0, 1, 2]
                // start only the second item.
                if (item.getUpload_state() == 2) { //上传状态表为失败时  不自动上传(重新上传)
                    continue;
                }
                if (item.getUpload_state() == 0) {//上传成功 跳出
                    continue;
                }
                startUpload(context, item, managerType, userList);
            }
        }
    }

    /**
     * Sends no manager extras, so onStartCommand falls back to the cost image manager.
     */
    public static void startUpload(Context context, CostImageItem item) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra(UPLOAD_ID, item.getLocal_id());
        intent.putExtra(UPLOAD_PATH, item.getLocal_path());
        intent.putExtra(IS_ORIGINAL, item.is_upload_initial());
        context.startService(intent);
    }

    public static void startUpload(Context context, CostImageItem item, String managerType, String userList) {
        Intent intent = new Intent(context, UploadService.class);
        // These two extras are read back by onStartCommand and captured by the task's listener.
        intent.putExtra(SERVICE_USE_MANAGER_TYPE, managerType);
        intent.putExtra(MANAGER_USE_LIST, userList);
        intent.putExtra(UPLOAD_ID, item.getLocal_id());
        intent.putExtra(UPLOAD_PATH, item.getLocal_path());
        intent.putExtra(IS_ORIGINAL, item.is_upload_initial());
        context.startService(intent);
    }

    public static void stopAll(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_STOP_ALL);
        context.sendBroadcast(intent);
    }

    public static void stopOneTask(Context context, String key) {
        Intent intent = new Intent();
        intent.setAction(ACTION_STOP_ONE);
        intent.putExtra(STOP_ONE_KEY, key);
        context.sendBroadcast(intent);
    }

    void registerStopReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_STOP_ALL);
        intentFilter.addAction(ACTION_STOP_ONE);
        registerReceiver(stopUploadReceiver, intentFilter);
    }

    BroadcastReceiver stopUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A stop-one request cancels only the task stored under its key; stop-all cancels
            // every running task.
            if (ACTION_STOP_ONE.equals(intent.getAction())) {
                String key = intent.getStringExtra(STOP_ONE_KEY);
                cancelOneTask(key);
            } else if (ACTION_STOP_ALL.equals(intent.getAction())) {
                destroyAllTask();
            }
        }
    };

    void unRegisterStopReceiver() {
        if (stopUploadReceiver != null) {
            unregisterReceiver(stopUploadReceiver);
        }
    }


    class FreshTaskListener<BaseBean> implements BaseTask.TaskListener<BaseBean> {
        private String uploadId;
        /**
         * Field initializers run at construction, copying the service-wide values current at that
         * moment.
         */
        private final String managerType = UploadService.this.managerType;
        private final String useList = UploadService.this.useList;

        public FreshTaskListener(String uploadId) {
            this.uploadId = uploadId;
        }

        @Override
        public void onSuccess(BaseBean data) {
            // Null data or data of another type is treated as a failure with a default exception,
            // so the image is marked 2 and an error is broadcast.
            if (data == null || !(data instanceof UploadResult)) {
                onFailed(new AlbumConnectException());
                return;
            }
            UploadResult uploadResult = (UploadResult) data;

            // Only code 0 counts as success; any other code becomes a failure carrying the
            // server's message and code.
            if (uploadResult.getCode() == 0) {
                // 0：上传成功
                if (managerType.equals(EXTRA_COST_IMAGE_LIST_MANAGER)) {
                    CostImageManager.getInstance().changeImageState(uploadId, 0,
                            String.valueOf(uploadResult.getBody().getServer_id()), uploadResult.getBody().getServer_url());
                } else {
                    ImageListManager.changeImageState(useList, uploadId, 0,
                            String.valueOf(uploadResult.getBody().getServer_id()), uploadResult.getBody().getServer_url());
                }

                // The completed broadcast also carries the server id as a string.
                sendBroadcast(initUploadIntent(STATUS_COMPLETED, uploadId)
                        .putExtra(SERVER_ID, String.valueOf(uploadResult.getBody().getServer_id())));

                // Moving the id from running to succeeded makes later start commands for it
                // no-ops.
                CHMap.remove(uploadId);
                uploadSuccess.add(uploadId);
            } else {
                //上传失败
                onFailed(new AlbumConnectException(uploadResult.getMessage(), uploadResult.getCode()));
            }
        }

        @Override
        public void onFailed(AlbumConnectException ex) {
            // 2：上传失败
            if (managerType.equals(EXTRA_COST_IMAGE_LIST_MANAGER)) {
                CostImageManager.getInstance().changeIamgeState(uploadId, 2);
            } else {
                ImageListManager.changeImageState(useList, uploadId, 2);
            }
            // The exception itself is attached under ERROR_EXCEPTION for receivers to read.
            Intent intent = initUploadIntent(STATUS_ERROR, uploadId);
            intent.putExtra(ERROR_EXCEPTION, ex);
            sendBroadcast(intent);
            // The id is dropped from CHMap without being recorded as succeeded, so the same id can
            // be uploaded again.
            CHMap.remove(uploadId);
        }
    }


    class ProgressHandler implements RequestCallBackHandler {
        private int mProgress = 0;
        private String uploadId;

        public ProgressHandler(String uploadId) {
            this.uploadId = uploadId;
        }

        @Override
        public boolean updateProgress(long total, long current, boolean forceUpdateUI) {
            if (forceUpdateUI) {
                // Computes the percentage in long arithmetic; for example, total 2048 and current
                // 512 give 25.
                int progress = (int) (current * 100 / total);
                // A broadcast goes out only on a forced update when the percentage rises and stays
                // at most 100, so each value is sent at most once and in rising order.
                if (progress > mProgress && progress < 101) {
                    mProgress = progress;
                    sendProgressBroadCast();
                }
            }
            return false;
        }

        void sendProgressBroadCast() {
            Intent intent = initUploadIntent(STATUS_IN_PROGRESS, uploadId);
            intent.putExtra(PROGRESS, mProgress);
            sendBroadcast(intent);
        }
    }


    /**
     * 请求接口的错误码处理
     *
     * @param errorcode
     */
    public static void showErrorDialog(int errorcode, String message, Context mContext) {
        // The handler is made with the calling screen, where its dialog shows; one kept from an
        // earlier screen would show nothing once that screen has closed.
        ErrorCodeOpt errorCodeOpt = new ErrorCodeOpt(mContext);
        errorCodeOpt.errorCodeOperation(true, true, errorcode, message);
    }

}
