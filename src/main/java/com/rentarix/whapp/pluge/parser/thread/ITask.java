/*
 * Contract for pool tasks: a runnable with a name, a state code (PENDING, RUNNING or OVER), a way
 * to cancel, and a release step run after it finishes.
 */
package com.rentarix.whapp.pluge.parser.thread;

/**
 * <p>任务接口</p>
 *
 */
public interface ITask extends Runnable {
  // 等待
  public static final int PENDING = 0xa0;
  // 执行中
  public static final int RUNNING = 0xa1;
  
  public static final int OVER = 0xa2;
  
  /**
   * <p>获取任务名</p>
   */
  public String getName();

  /**
   * <p>获取任务状态</p>
   */
  public int getState();
  
  /**
   * <p>取消任务</p>
   */
  public void cancel();
  
  public void released();
}
