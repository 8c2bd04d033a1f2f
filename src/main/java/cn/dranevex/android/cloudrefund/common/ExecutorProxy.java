/*
 * Routes tasks to a caller-supplied ExecutorService, or to the shared pool from FixedThreadPool
 * when the caller gives null or nothing. execute swallows any exception, such as a rejection,
 * whereas submit lets exceptions propagate and returns the task's Future.
 */
package cn.dranevex.android.cloudrefund.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ExecutorProxy {

    /**
     * 全局共享的线程池
     */
    private final ExecutorService exec;

    /**
     * 自定义线程池
     */
    private ExecutorService executor;

    /**
     * 传入自定义线程池，
     * 如果传入为空，则使用FixedThreadPool的全局线程池
     */
    public ExecutorProxy(ExecutorService executor){
        // Fetches, and on first use creates, the shared pool even when a custom executor is
        // supplied.
        exec = FixedThreadPool.getExecutorTask();
        if(executor != null)
            this.executor = executor;
    }

    /**
     * 使用FixedThreadPool的全局线程池
     */
    public ExecutorProxy(){
        this(null);
    }

    public void execute(Runnable command) {
        try {
            if(executor != null)
                executor.execute(command);
            else
                exec.execute(command);
        } catch (Exception e) {
        }
    }

    public Future<?> submit(Runnable command){
        return executor != null ? executor.submit(command):exec.submit(command);
    }

    /**
     * Null when the proxy runs on the shared pool.
     */
    public ExecutorService getExecutor() {
        return executor;
    }
}
