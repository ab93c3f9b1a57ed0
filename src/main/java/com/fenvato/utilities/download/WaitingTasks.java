/*
 * Queue contract TaskExecutor uses for waiting tasks; each implementation's next() order sets the
 * scheduling policy.
 */
package com.fenvato.utilities.download;

/**
 * 任务队列接口
 * @类名 WaitingTasks
 * @全路径 com.fenvato.utilities.download.WaitingTasks
 */
public interface WaitingTasks {

	public Task next();

	public void add(Task task);

	public void remove(Task task);

	public boolean contains(Task task);

	public int size();

	public void clear();

	public Task getTask(String url);
}
