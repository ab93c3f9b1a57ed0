/*
 * Keeps waiting tasks in a LinkedList used as a first-in, first-out queue, so the executor starts
 * the oldest queued task first.
 */
package com.fenvato.utilities.download;

import java.util.LinkedList;
import java.util.Queue;

/**
 * FIFO任务队列，先进先出
 * @类名 FifoTasks
 * @全路径 com.fenvato.utilities.download.FifoTasks
 */
public class FifoTasks implements WaitingTasks {
	private Queue<Task> tasks = new LinkedList<Task>();

	@Override
	public Task next() {
		// poll returns null rather than throwing when the queue is empty.
		return tasks.poll();
	}

	@Override
	public void add(Task task) {
		tasks.offer(task);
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
			// Scans from the head, so the oldest waiting task with a matching URL is returned.
			for (Task task : tasks)
				if (url.equals(task.getUrl()))
					return task;
		}

		return null;
	}

}
