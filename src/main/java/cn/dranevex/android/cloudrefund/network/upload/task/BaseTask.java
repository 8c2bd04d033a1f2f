/*
 * Base for background upload tasks on PriorityAsyncTask that report to one TaskListener.
 * Subclasses return a result from doInBackground; onPostExecute turns a non-null result into
 * onSuccess and null into onFailed with a network error message. A published AlbumConnectException
 * serves as an error channel that cancels the task and reports failure.
 */
package cn.dranevex.android.cloudrefund.network.upload.task;

import android.content.Context;

import cn.dranevex.android.cloudrefund.BaseApp;
import cn.dranevex.android.cloudrefund.R;
import cn.dranevex.android.cloudrefund.network.upload.util.AlbumConnectException;

import com.lidroid.xutils.http.callback.RequestCallBackHandler;
import com.lidroid.xutils.task.PriorityAsyncTask;

/**
 * <p/>
 * 公共 AsyncTask
 */
public abstract class BaseTask<Input, Result> extends PriorityAsyncTask<Input, AlbumConnectException, Result> {

    /**
     * 提示语
     */
    private static String NET_ERROR;

    /**
     * Stored for subclasses to hand to a progress-reporting upload; this class does not read it
     * itself.
     */
    RequestCallBackHandler progressHandler;

    public void setProgressCallBack(RequestCallBackHandler progressHandler) {
        this.progressHandler = progressHandler;
    }

    public RequestCallBackHandler getProgressHandler() {
        return progressHandler;
    }

    public TaskListener<Result> getTaskListener() {
        return taskListener;
    }

    /**
     * 网络回调接口
     */
    private TaskListener<Result> taskListener;


    /**
     * 设置监听器
     *
     * @param taskListener 用于返回结果或者返回的状态
     */
    public void setTaskListener(TaskListener<Result> taskListener) {
        this.taskListener = taskListener;
    }

    /**
     * 是否可以cancel
     */
    private boolean isCancelable = true;

    protected Context mContext;


    /**
     * 构造方法,可以传入Activity或者appContext等
     *
     * @param mContext
     */
    public BaseTask(Context mContext) {
        this.mContext = mContext;
        // The static message is reloaded from application resources by every constructor, so all
        // tasks share the string last loaded.
        NET_ERROR = BaseApp.getAppContext().getResources().getString(R.string.net_state_request_fail_plase_check);
    }

    /**
     * 任务预处理
     */
    @Override
    protected void onPreExecute() {

    }


    /**
     * 后台任务处理
     * @param inputs 任务参数
     * @return Result
     */
    @Override
    protected abstract Result doInBackground(Input... inputs);

    /**
     * 后台任务处理完成，解析后的结果
     * @param Result 当前请求结果的对象
     */
    @Override
    protected void onPostExecute(Result Result) {
        if (taskListener != null) {
            // A null result, such as one left by a caught exception in a subclass, becomes
            // onFailed with the generic network message.
            if (Result != null) {
                if (taskListener != null) {
                    taskListener.onSuccess(Result);
                }
            } else {
                if (taskListener != null) {
                    taskListener.onFailed(new AlbumConnectException(NET_ERROR));
                }
            }
        }
    }

    /**
     * 当进行连接时出现网络错误或是其他非线程爆炸异常，
     * 比如HttpException,IOException
     * 将此异常以消息的形式弹回主线程，显示给用户错误
     * 因此此方法运行在主线程中
     */
    @Override
    protected void onProgressUpdate(AlbumConnectException... err) {
        // The task is cancelled before the listener is told, and only the first published
        // exception is reported.
        cancel(true);
        if (taskListener != null) {
            // An exception without a cause is replaced by a new one carrying only its message; one
            // with a cause is passed on unchanged.
            if (err[0].getCause() == null) {
                AlbumConnectException exception = new AlbumConnectException(err[0].getMessage());
                taskListener.onFailed(exception);
            } else {
                taskListener.onFailed(err[0]);
            }
        }
    }

    /**
     * 网络结果的回调,详见{@link #setTaskListener(TaskListener)}
     */
    public static interface TaskListener<Result> {
        public void onFailed(AlbumConnectException err);

        public void onSuccess(Result result);

    }

}
