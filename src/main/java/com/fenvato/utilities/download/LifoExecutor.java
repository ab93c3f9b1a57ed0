package com.fenvato.utilities.download;

/**
 * LIFO执行器，后进先出
 * @类名 LifoExecutor
 * @全路径 com.fenvato.utilities.download.LifoExecutor
 */
public class LifoExecutor extends TaskExecutor {
	public LifoExecutor(int conc) {
		// Waiting tasks run newest first; conc is the cap on tasks running at once.
		super(new LifoTasks(), conc);
	}
}
