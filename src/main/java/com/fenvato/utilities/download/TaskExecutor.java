/*
 * Runs tasks on AsyncTask's thread pool, capping running workers at conc and holding the rest in a
 * WaitingTasks queue whose next() order decides which task starts next. A worker adds itself to
 * the list in onPreExecute and, when finished, starts the next waiting task before delivering its
 * own result and removing itself.
 */
package com.fenvato.utilities.download;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务执行器
 * @类名 TaskExecutor
 * @全路径 com.fenvato.utilities.download.TaskExecutor
 */
public class TaskExecutor {
	private WaitingTasks tasks;
	private List<TaskWorker> workers = new ArrayList<TaskWorker>();
	private int conc; // 最大并发数

	public TaskExecutor(WaitingTasks tasks, int conc) {
		this.conc = conc;
		this.tasks = tasks;
	}

	private void _execute(Task task) {
		TaskWorker worker = new TaskWorker(task);
		worker.execute();
	}

	public boolean isExecuting(Task task) {
		for (TaskWorker worker : workers) {
			if (worker.getTask().equals(task))
				return true;
		}

		return false;
	}

	public boolean isWaiting(Task task) {
		return tasks.contains(task);
	}

	public void cancelAll() {
		// Clears waiting tasks only; running workers finish and still deliver their results.
		tasks.clear();
	}

	public void schedule(Task task) {
		tasks.remove(task);
		tasks.add(task);
	}

	/**
	 * A task equal to a running one is dropped; an equal waiting one is re-added, which puts it
	 * last in FIFO order and first in LIFO order; a non-null onPrepare result is delivered at once
	 * without a worker.
	 */
	public void execute(Task task) {
		if (!isExecuting(task)) {
			if (isWaiting(task)) {
				schedule(task);
			} else {
				Object result = task.onPrepare();

				if (result != null) {
					task.onDone(result);
				} else if (workers.size() < conc) {
					_execute(task);
				} else {
					schedule(task);
				}
			}
		}
	}

	/**
	 * A waiting task is cancelled and removed; a running one only receives cancel(), and its
	 * worker still calls onDone when execute returns.
	 */
	public void cancelTask(String url) {
		// 如果任务在等待队列中，取消任务并移出队列
		Task t = tasks.getTask(url);
		if (t == null) {
			// 如果任务已经在执行中，需要找到并取消
			for (TaskWorker worker : workers) {
				if (url.equals(worker.getTask().getUrl())) {
					t = worker.task;
					break;
				}
			}
			if (t != null) {
				t.cancel();
			}
		} else {
			t.cancel();
			tasks.remove(t);
		}
	}

	class TaskWorker extends AsyncTask<Task, Void, Object> {
		private Task task;

		public TaskWorker(Task task) {
			this.task = task;
		}

		public Task getTask() {
			return task;
		}

		public void execute() {
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task);
		}

		@Override
		protected Object doInBackground(Task... tasks) {
			this.task = tasks[0];
			return task.execute();
		}

		@Override
		protected void onPreExecute() {
			workers.add(this);
		}

		@Override
		protected void onPostExecute(Object result) {
			if (tasks.size() > 0) {
				Task nextTask = tasks.next();
				_execute(nextTask);
			}

			task.onDone(result);
			workers.remove(this);
		}
	}

}
