package app.imageconvert.task;

import android.os.Handler;
import android.os.Looper;


import app.dispatch.DispatchRunnable;

/**
 * A thread with its own looper that runs the submitted tasks one after another. handler stays null
 * until the looper runs and again after it quits; pendingTasks counts the tasks submitted and not
 * yet finished, so a worker with none is idle.
 */
public final class BackgroundWorker extends Thread {
    public final int threadId;
    public volatile Handler handler;
    public volatile int pendingTasks;
    /**
     * Set while clear() resets the count; a task that ends meanwhile waits before it lowers the
     * count (DispatchRunnable kind 3).
     */
    public volatile boolean busy;
    /**
     * 1 while the looper runs, 0 before it starts and after it quits.
     */
    public volatile int state;

    public BackgroundWorker(int threadId) {
        super("BackgroundWorker-" + threadId);
        this.threadId = threadId;
    }

    @Override
    public void run() {
        Looper.prepare();
        state = 1;
        handler = new Handler(Looper.myLooper());
        Looper.loop();
    }

    /**
     * Queues the task behind the ones submitted before it. A worker whose looper has quit drops
     * the task.
     */
    public final void submit(Runnable task) {
        Handler handler = this.handler;
        if (handler == null)
            return;
        synchronized (this) {
            pendingTasks++;
        }
        // DispatchRunnable kind 3 runs the task and then lowers the count
        if (!handler.post(new DispatchRunnable(task, this))) {
            synchronized (this) {
                pendingTasks--;
            }
        }
    }

    /**
     * Drops the tasks that have not started yet. A task that is running goes on to its end.
     */
    public final void clear() {
        Handler handler = this.handler;
        if (handler == null)
            return;
        busy = true;
        synchronized (this) {
            handler.removeCallbacksAndMessages(null);
            pendingTasks = 0;
        }
        busy = false;
    }

    /**
     * Quits the looper once the tasks already queued have run (androidx.activity.DispatchRunnable case 8); the
     * thread then ends. A running task is not interrupted.
     */
    @Override
    public void interrupt() {
        Handler handler = this.handler;
        if (handler != null)
            handler.post(new androidx.activity.DispatchRunnable(8, this));
    }
}
