/*
 * Shared thread pool that runs tasks and tracks submitted ITasks so they can be cancelled by name.
 * addTask records a task in runningSet and submits it. The task's own run() then calls complete,
 * which removes, cancels and releases it. The pool keeps 8 core threads and grows to 32 once its
 * 100-slot queue is full; idle extra threads end after 10 seconds.
 */
package com.rentarix.whapp.pluge.parser.thread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>线程池管理</p>
 *
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;

    private static final int corePoolSize = 8;
    private static final int maximumPoolSize = 32;
    private static final int keepAliveTime = 10;
    private ThreadPoolExecutor executor;
    private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(100);

    private final Set<ITask> runningSet = new HashSet<ITask>();

    private ThreadPoolManager() {
        // DiscardPolicy drops a submission without an exception when all 32 threads are busy and
        // the queue already holds 100 tasks.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue, new ThreadPoolExecutor.DiscardPolicy());
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void addTask(ITask run) {
        // Tasks whose name starts with "@Service" still run but are not tracked, so
        // cancelTask(String) cannot find them.
        if (!isNoPutTask(run)) {
            synchronized (this) {
                runningSet.add(run);
            }
        }
        executor.execute(run);
    }
    
    public void exeRunnable(Runnable run) {
        if (run != null) {
            executor.execute(run);
        }
    }

    // 名称以"@Service"开头的任务不加入运行集合
    private boolean isNoPutTask(ITask run) {
        return run != null && run.getName() != null && run.getName().startsWith("@Service");
    }

    public ArrayList<ITask> getRunningTask() {
        return null;
    }

    /**
     * Removal is guarded by this instance's lock, like cancelTask(ITask); runningSet is a plain
     * HashSet shared across pool threads.
     */
    public void complete(ITask run) {
        synchronized (this) {
            runningSet.remove(run);
        }
        if (run != null) {
            run.cancel();
            run.released();
        }
    }

    private synchronized void cancelTask(ITask run) {
        if (run != null) {
            run.cancel();
            runningSet.remove(run);
        }
    }

    /**
     * Cancels only the first tracked task whose name equals type exactly and whose state is
     * RUNNING. For a Resource that means a name like "Task_101011" and an earlier
     * setState(ITask.RUNNING). Cancelling only sets the flag; the running thread has to check it.
     */
    public synchronized void cancelTask(String type) {
        Iterator<ITask> iter = runningSet.iterator();
        while (iter.hasNext()) {
            ITask run = iter.next();
            if (run.getState() == ITask.RUNNING && run.getName().equals(type)) {
                cancelTask(run);
                break;
            }
        }
    }

    public long getTaskCount() {
        return executor.getTaskCount();
    }

    public int getPoolSize() {
        return executor.getPoolSize();
    }

    public void close() {
        executor.shutdown();
    }

    public void executeTask(Runnable task) {
        this.executor.execute(task);
    }
}
