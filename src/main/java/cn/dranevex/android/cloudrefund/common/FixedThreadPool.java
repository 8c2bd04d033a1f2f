/*
 * Lazily creates one process-wide fixed pool of CPU count × 64 threads, so eight cores give 512.
 * The synchronized getter makes concurrent first calls share that pool.
 */
package cn.dranevex.android.cloudrefund.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FixedThreadPool
{
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	private static final int DEFAULT_FIXED_POOL_SIZE = CPU_COUNT*4*16;
	private static ExecutorService executorTask;

	public static synchronized ExecutorService getExecutorTask()
	{
		if(executorTask == null)
		{
			executorTask = Executors.newFixedThreadPool(DEFAULT_FIXED_POOL_SIZE);
		}
		return executorTask;
	}
}
