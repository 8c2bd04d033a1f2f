package cn.dranevex.android.cloudrefund.network.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.dranevex.android.cloudrefund.service.UploadService;

/**
 * 接收 UploadService 发出的上传状态广播，并分发到 onProgress / onError / onCompleted。
 * Register it while the screen is shown (register in onStart or onResume, unregister in the
 * matching onStop or onPause). onCompleted receives the server id of the uploaded image.
 */
public abstract class AbstractUploadServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !UploadService.getActionBroadcast().equals(intent.getAction())) {
            return;
        }
        String uploadId = intent.getStringExtra(UploadService.UPLOAD_ID);
        int status = intent.getIntExtra(UploadService.STATUS, -1);
        switch (status) {
            case UploadService.STATUS_IN_PROGRESS:
                onProgress(uploadId, intent.getIntExtra(UploadService.PROGRESS, 0));
                break;
            case UploadService.STATUS_COMPLETED:
                onCompleted(uploadId, intent.getStringExtra(UploadService.SERVER_ID));
                break;
            case UploadService.STATUS_ERROR:
                onError(uploadId, (Exception) intent.getSerializableExtra(UploadService.ERROR_EXCEPTION));
                break;
            default:
                break;
        }
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UploadService.getActionBroadcast());
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    /**
     * @param progress 0 到 100
     */
    public abstract void onProgress(String uploadId, int progress);

    /**
     * @param exception the service sends an AlbumConnectException
     */
    public abstract void onError(String uploadId, Exception exception);

    /**
     * @param serverResponse the server id of the uploaded image
     */
    public abstract void onCompleted(String uploadId, String serverResponse);
}
