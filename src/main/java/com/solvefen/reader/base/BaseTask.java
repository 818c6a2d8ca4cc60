/*
 * Base for a unit of work run by TaskQueue: the pool calls call, which runs doInBackground, and
 * the queue's worker then passes the result to onPostExecute and updates the status.
 */
package com.solvefen.reader.base;

import java.util.concurrent.Callable;

public abstract class BaseTask<T> implements Callable<T> {
	public enum Status {
		/**
		 * 等待执行
		 */
		PENDING,
		/**
		 * 加入线程池
		 */
		WAITING,
		/**
		 * 正在执行
		 */
		RUNNING,
		/**
		 * 执行完成
		 */
		FINISHED
	}

	private volatile Status status = Status.PENDING;

	@Override
	public final T call() {
		return doInBackground();
	}

	public abstract T doInBackground();

	public abstract void onPostExecute(T result);

	public void setStatus(Status status) {
		this.status = status;
	}

}
