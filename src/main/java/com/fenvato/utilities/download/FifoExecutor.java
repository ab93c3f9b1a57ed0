package com.fenvato.utilities.download;

/**
 * FIFO执行器，先进先出
 * @类名 FifoExecutor
 * @全路径 com.fenvato.utilities.download.FifoExecutor
 */
public class FifoExecutor extends TaskExecutor {
	/**
	 * Waiting tasks are taken in arrival order; conc is the cap on tasks running at once.
	 */
	public FifoExecutor(int conc) {
		super(new FifoTasks(), conc);
	}
}
