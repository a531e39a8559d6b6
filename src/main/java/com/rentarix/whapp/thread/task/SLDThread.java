/*
 * A lazily created singleton that runs SLDSeed and other Runnable tasks on a ThreadPoolExecutor
 * with 4 core threads, at most 8 threads, a 10-second idle timeout and a 100-slot queue. A task
 * arriving when the queue is full and all 8 threads are busy is dropped silently by DiscardPolicy,
 * so its run never starts. complete() and cancel() both flag a seed cancelled and release its
 * fields; SLDSeed.run calls complete() on itself.
 */
package com.rentarix.whapp.thread.task;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SLDThread{
	
	//本地线程池可以保存的线程数
	private static final int CORE_POOL_SIZE = 4;
	//最大线程数
	private static final int CORE_POOL_MAX_SIZE =8;
	//多余出来的线程保存的时间以秒为单位
	private static final int KEEP_ALIVE_TIME = 10;
	//阻塞队列，只保存Runnable类型的任务
	private BlockingQueue<Runnable> workQueue  = new ArrayBlockingQueue<Runnable>(100);
	//单例
	private static SLDThread instance = null;
	private SLDThread(){
	}
	
	private Executor mExecutor = null;
	/**
	 * 获取单例对象<br>
	 * 	<code>TSLDTasker</code>
	 * @return
	 */
	public static SLDThread getInstance(){
		if(null == instance){
			instance = new SLDThread();
			// The pool adds threads beyond 4 only once the queue holds 100 tasks.
			instance.mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_MAX_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, 
					instance.workQueue, new ThreadPoolExecutor.DiscardPolicy());
		}	
		return instance;
	}
	/**
	 * 增加一个任务<br>
	 * 	<code>TSLDTasker</code>
	 * @param task
	 */
	public void addTask(SLDSeed task){
		if(null != task){			
			mExecutor.execute(task);
		}else{
			throw new IllegalArgumentException("task is null,please check params before call addTask(xx)");
		}
	}
	/**
	 * 增加一个任务<br>
	 * 	<code>TSLDTasker</code>
	 * @param task
	 */
	public void addTask(Runnable task){
		if(null != task){			
			mExecutor.execute(task);
		}else{
			throw new IllegalArgumentException("run is null,please check params before call addTask(xx)");
		}
	}
	/**
	 * 取消一个任务<br>
	 * 	<code>TSLDTasker</code>
	 * @param plugIn
	 */
	public void cancel(SLDSeed plugIn){
		// Leaves the executor untouched; a queued seed stays queued and only its flag and fields
		// change.
		complete(plugIn);
	}
	/**
	 * 完成一个任务<br>
	 * 	<code>TSLDTasker</code>
	 * @param plugIn
	 */
	public void complete(SLDSeed plugIn){
		if(null != plugIn){
			plugIn.cancel();
			plugIn.released();
		}
	}
}
