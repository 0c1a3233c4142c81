package com.wa.sdk.common;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 类：{@code WAExecutor}
 * </p>
 * 描述：后台任务线程池
 *
 * Tasks run off the calling thread, in no fixed order. Idle threads end after a while.
 */
public final class WAExecutor {

    private static final int POOL_SIZE = 3;

    private static WAExecutor instance = null;

    private final ThreadPoolExecutor executor;

    private WAExecutor() {
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized WAExecutor getInstance() {
        if (instance == null) {
            instance = new WAExecutor();
        }
        return instance;
    }

    /**
     * 添加后台任务
     * @param task 任务
     */
    public void addExecTask(Runnable task) {
        executor.execute(task);
    }
}
