/*
 * Keeps waiting tasks on a Stack, so the executor starts the most recently added task first.
 */
package com.fenvato.utilities.download;

import java.util.Stack;

/**
 * LIFO任务队列，后进先出
 * @类名 LifoTasks
 * @全路径 com.fenvato.utilities.download.LifoTasks
 */
public class LifoTasks implements WaitingTasks {
	private Stack<Task> tasks = new Stack<Task>();

	@Override
	public Task next() {
		// pop throws EmptyStackException on an empty stack, so callers check size() first, as
		// TaskExecutor's worker does.
		return tasks.pop();
	}

	@Override
	public void add(Task task) {
		tasks.push(task);
	}

	@Override
	public void remove(Task task) {
		tasks.remove(task);
	}

	@Override
	public boolean contains(Task task) {
		return tasks.contains(task);
	}

	@Override
	public int size() {
		return tasks.size();
	}

	@Override
	public void clear() {
		tasks.clear();
	}

	@Override
	public Task getTask(String url) {
		if (url != null) {
			// Iterates from the bottom of the stack, so the oldest matching task is returned.
			for (Task task : tasks)
				if (url.equals(task.getUrl()))
					return task;
		}

		return null;
	}

}
