/*
 * Checks that a TaskQueue worker which sits idle, waiting for tasks, can be stopped. One task runs
 * through to onPostExecute, stop is then called on the empty queue, and onAllTasksFinished must
 * follow within five seconds.
 */
package com.solvefen.reader.base;

import static org.junit.Assert.assertTrue;

import com.solvefen.reader.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * Its latch counts down in onPostExecute, so the test knows the task has fully finished before
     * it calls stop.
     */
    static class Posted extends BaseTask<String> {
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public String doInBackground() {
            return "done";
        }

        @Override
        public void onPostExecute(String result) {
            done.countDown();
        }
    }

    @Test
    public void stopEndsTheWorkerWhileItWaitsForTasks() throws Exception {
        final CountDownLatch finished = new CountDownLatch(1);
        TaskQueue queue = new TaskQueue() {
            @Override
            protected void onAllTasksFinished(boolean success) {
                finished.countDown();
            }
        };
        Posted task = new Posted();
        queue.addAndStart(task);
        // await returns false on timeout, which fails the assertion instead of hanging the test.
        assertTrue(task.done.await(5, TimeUnit.SECONDS));
        queue.stop();
        assertTrue(finished.await(5, TimeUnit.SECONDS));
    }
}
