/*
 * Runs BaseTask objects on a fixed-size thread pool while a single worker thread collects their
 * results in submission order and calls each task's onPostExecute on that worker thread. Tasks
 * submitted while the queue is stopped wait in a pending queue. start creates the pool once and
 * starts the worker, which first moves the pending tasks into the pool. A map from each future to
 * its task lets the worker find the task behind the next future, and stop interrupts the worker
 * and empties all queues.
 */
package com.solvefen.reader.base;

import com.solvefen.reader.compress.Logger;

import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskQueue implements Runnable {
    private ThreadPoolExecutor executor;
    private BlockingDeque<BaseTask<?>> pendingTasks;
    private BlockingDeque<Future<?>> runningFutures;
    private Map<Future, BaseTask> futureTaskMap;
    private volatile Thread workerThread;
    private AtomicBoolean running;

    private BaseTask currentTask;

    public TaskQueue() {
        pendingTasks = new LinkedBlockingDeque<>();
        runningFutures = new LinkedBlockingDeque<>();
        futureTaskMap = new ConcurrentHashMap<>();
        running = new AtomicBoolean(false);
    }

    @Override
    public final void run() {
        running.set(true);
        try {
            for (BaseTask<?> task : pendingTasks) {
                task.setStatus(BaseTask.Status.WAITING);
                Future<?> f = executor.submit(task);
                futureTaskMap.put(f, task);
                runningFutures.add(f);
            }
            pendingTasks.clear();
            while (running.get()) {
                // Futures are taken in submission order and get blocks on each one, so one slow
                // task holds back the callbacks of later tasks; RUNNING is set when the worker
                // reaches a task, not when the pool starts it.
                final Future<?> f = runningFutures.take();
                currentTask = futureTaskMap.get(f);
                currentTask.setStatus(BaseTask.Status.RUNNING);
                // A task that threw surfaces here as an ExecutionException, which ends the loop,
                // reports failure and stops the whole queue.
                Object o = f.get();
                currentTask.onPostExecute(o);
                currentTask.setStatus(BaseTask.Status.FINISHED);
                currentTask = null;
                futureTaskMap.remove(f);
            }
            // Reached only when running turns false between iterations; an interrupt from stop
            // that lands in take or get goes to the failure path instead.
            onAllTasksFinished(true);
        } catch (Exception e) {
            e.printStackTrace();
            onAllTasksFinished(false);
        } finally {
            // A worker that a stop and a new start replaced leaves the new worker's queue alone.
            synchronized (this) {
                if (workerThread == Thread.currentThread()) {
                    stop();
                }
            }
        }
    }

    public synchronized boolean submit(BaseTask<?> task) {
        try {
            if (isRunning()) {
                task.setStatus(BaseTask.Status.WAITING);
                final Future<?> f = executor.submit(task);
                futureTaskMap.put(f, task);
                runningFutures.add(f);
                return true;
            } else {
                // While stopped, a task is held for the next start, unless an equal task is
                // already pending; both cases return false, so true means the pool has the task
                // now.
                if (pendingTasks.contains(task)) {
                    return false;
                }
                pendingTasks.put(task);
                return false;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized void addAndStart(BaseTask<?> t) {
        // When the queue is stopped, submit parks the task in the pending queue, and start then
        // moves it into the pool.
        submit(t);
        if (!isRunning()) {
            start();
        }
    }

    public final synchronized void start() {
        if (!isRunning()) {
            onBeforeStart();
            // The pool is created on the first start, before submit can reach it, and reused after
            // restarts; the core and maximum sizes match and the queue is unbounded, so extra
            // tasks wait instead of adding threads.
            if (executor == null) {
                executor = new ThreadPoolExecutor(getCorePoolSize(),
                        getCorePoolSize(), 0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>());
                executor.setThreadFactory(new PoolThreadFactory());
            }
            workerThread = new Thread(this);
            workerThread.start();
            // Set here as well as in the worker, so submit calls made after start returns go
            // straight to the pool.
            running.set(true);
        }
    }

    public void clearAll() {
        pendingTasks.clear();
        runningFutures.clear();
        // The worker never takes futures dropped here, so their tasks' onPostExecute is not
        // called.
        futureTaskMap.clear();
    }

    /**
     * The worker is interrupted, so its loop ends even while it waits in take; work already in
     * the pool is not cancelled.
     */
    public final void stop() {
        running.set(false);
        if (workerThread != null) {
            workerThread.interrupt();
        }
        clearAll();
    }

    protected void onAllTasksFinished(boolean success) {
        Logger.debug("onAllTaskFinished");
    }

    protected int getCorePoolSize() {
        return 1;
    }

    public boolean isRunning() {
        return running.get();
    }

    protected void onBeforeStart() {

    }

    protected int getThreadPriority() {
        return Thread.NORM_PRIORITY;
    }

    private class PoolThreadFactory implements ThreadFactory {
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final AtomicInteger poolNumber = new AtomicInteger(1);

        private PoolThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread()
                    .getThreadGroup();
            // poolNumber belongs to each factory and starts at 1, so every prefix is
            // "pool-1-thread-", with threads numbered from 1.
            namePrefix = "pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the platform default. Threads are made non-daemon and given
            // getThreadPriority, which subclasses can override.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != getThreadPriority()) {
                t.setPriority(getThreadPriority());
            }
            return t;
        }
    }

}
