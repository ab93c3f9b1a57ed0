package com.fenvato.utilities.download;

/**
 * 任务接口
 * @类名 Task
 * @全路径 com.fenvato.utilities.download.Task
 */
public interface Task {

	/**
	 * 获取执行的url
	 * 
	 * @return url
	 * */
	public String getUrl();

	/**
	 * 任务执行逻辑前预处理，该方法需要是在主线程中
	 * 
	 * @return 任务执行结果
	 * */
	public Object onPrepare();

	/**
	 * 任务执行完成后处理逻辑 ，该方法需要是在主线程中
	 * 
	 * @param result
	 *            任务执行结果
	 * */
	public void onDone(Object result);

	/**
	 * 任务一般执行逻辑，该方法需要在子现场中
	 * 
	 * @return 任务执行结果
	 * */
	public Object execute();

	/**
	 * 任务取消
	 */
	public void cancel();
}
