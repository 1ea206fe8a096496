/*
 * Runs background work on a shared thread pool with an optional delay, a per-task thread priority,
 * a main-thread callback and cancellation, and builds serial queues and main-thread idle tasks on
 * top of it. schedule wraps the caller's runnable in a recycled PooledTask. A positive delay first
 * parks a wrapper on the main-thread handler, then submitTask hands the task to the pool. Three
 * static maps keyed by the caller's runnable (delayed, active, idle) let cancel reach the work at
 * any of those stages. QueueTaskExecutor feeds one task at a time back through schedule, and
 * IdleTask runs work on the main thread when its queue goes idle or after a timeout.
 */
package tv.athena.hiido.impl.taskexecutor;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.yy.mobile.perf.taskexecutor.IQueueTaskExecutor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import tv.athena.hiido.impl.hardware.HardwareUtil;
import tv.athena.klog.api.KLog;
import tv.athena.util.RuntimeInfo;

public class TaskExecutor {

    private static final int CorePoolSize;
    private static final int MaxPoolSize;
    private static volatile HandlerEx mainHandler;

    static {
        // Pool size follows the core count: a device reporting 8 cores gets 15 core and 40 maximum
        // threads, while one reporting 4 or fewer gets 10 and 30.
        if (HardwareUtil.getCpuCoreCount() > 4) {
            CorePoolSize = 15;
            MaxPoolSize = 40;
        } else {
            CorePoolSize = 10;
            MaxPoolSize = 30;
        }
    }

    /**
     * How the pool treats an uncaught throwable is picked once, from the debuggable flag.
     */
    private static FifoPriorityThreadPoolExecutor executor = new FifoPriorityThreadPoolExecutor(CorePoolSize, MaxPoolSize,
            RuntimeInfo.isDebuggable ? FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.THROW :
                    FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG);

    /**
     * These maps are keyed by the caller's own runnable, so scheduling the same runnable again
     * overwrites its entry and cancel then reaches only the latest scheduling. Each map is guarded
     * by synchronizing on itself.
     */
    private static final HashMap<Runnable, Runnable> delayedTasks = new HashMap<Runnable, Runnable>();
    private static final HashMap<Runnable, Runnable> activeTasks = new HashMap<Runnable, Runnable>();
    private static final HashMap<Runnable, IdleTask> idleTasks = new HashMap<Runnable, IdleTask>();

    public static void schedule(final Runnable runnable, final Runnable callback, long delayMillis, int priority) {
        if (runnable == null) return;

        if (delayMillis < 0) {
            delayMillis = 0;
        }

        // Negative values become THREAD_PRIORITY_BACKGROUND and positive values become
        // THREAD_PRIORITY_DEFAULT. Zero is kept as it is.
        if (priority < 0) {
            priority = Process.THREAD_PRIORITY_BACKGROUND;
        } else if (priority > 0) {
            priority = Process.THREAD_PRIORITY_DEFAULT;
        }

        // obtain returns null when the free list is empty, and only then is a new task allocated.
        // The run body below is shared by every pooled instance.
        PooledTask pooled = PooledTask.obtain();
        if (null == pooled) {
            pooled = new PooledTask() {
                // runnable, callback and priority here are this task's own fields, set anew on each reuse from the pool
                @Override
                public void run() {
                    try {
                        if (priority != Process.THREAD_PRIORITY_BACKGROUND) {
                            Process.setThreadPriority(priority);
                        }
                        // The active entry is dropped before the work starts, so from this point
                        // cancel can no longer pull this task out of the executor.
                        synchronized (activeTasks) {
                            activeTasks.remove(runnable);
                        }
                        runnable.run();
                        if (callback != null) {
                            TaskExecutor.getMainHandler().post(callback);
                        }
                    } catch (Throwable e) {
                        synchronized (activeTasks) {
                            activeTasks.remove(runnable);
                        }
                        KLog.error("YYTaskExecutor execute error one:", e.getMessage(), e);
                        // In debuggable builds the failure is rethrown on the main thread so that
                        // it crashes visibly there instead of staying inside a pool thread.
                        if (RuntimeInfo.isDebuggable) {
                            TaskExecutor.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    throw new RuntimeException(getStackTrace(e), e);
                                }
                            });
                        }
                    } finally {
                        // The pool thread is put back to background priority so that the next task
                        // on it does not inherit this task's priority.
                        if (priority != Process.THREAD_PRIORITY_BACKGROUND) {
                            try {
                                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                            } catch (Throwable e) {
                                Log.e("YYTaskExecutor", " error ignore: " + e.getMessage());
                            }
                        }
                        // Recycling happens in finally, so the instance returns to the pool
                        // whether the work succeeded or threw. The reset inside recycle clears its
                        // references.
                        recycle();
                    }
                }
            };
        }
        pooled.runnable = runnable;
        pooled.callback = callback;
        pooled.priority = priority;

        // A delayed task waits on the main-thread handler and is only submitted to the pool when
        // the delay expires. It is not in activeTasks until then.
        if (delayMillis > 0) {
            final PooledTask task = pooled;
            Runnable future = new Runnable() {
                @Override
                public void run() {
                    synchronized (delayedTasks) {
                        // The delayed entry is removed before submitting, so a later cancel looks
                        // for the task in activeTasks instead.
                        delayedTasks.remove(runnable);
                    }
                    submitTask(task);
                }
            };
            synchronized (delayedTasks) {
                delayedTasks.put(runnable, future);
            }
            postDelayed2(future, delayMillis);
        } else {
            submitTask(pooled);
        }
    }

    /**
     * The task is registered as active before execute, so a cancel that runs at the same time can
     * still find and remove it. If the executor is shut down, nothing is queued.
     */
    private static void submitTask(PooledTask task) {
        if (task == null || task.runnable == null) {
            return;
        }
        try {
            if (!executor.isShutdown()) {
                synchronized (activeTasks) {
                    activeTasks.put(task.runnable, task);
                }
                executor.execute(task);
            }
        } catch (final Throwable t) {
            if (RuntimeInfo.isDebuggable) {
                TaskExecutor.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException(getStackTrace(t), t);
                    }
                });
            }
            KLog.error("YYTaskExecutor execute error two:", t.getMessage(), t);
        }
    }

    /**
     * One call covers every stage: a pending delay on the main handler, a task queued in the pool,
     * and an idle task or plain main-handler post of the same runnable.
     */
    public static void cancel(Runnable runnable) {
        if (runnable == null) return;

        Runnable delayedTask;
        synchronized (delayedTasks) {
            delayedTask = delayedTasks.remove(runnable);
        }
        if (delayedTask != null) {
            getMainHandler().removeCallbacks(delayedTask);
        }

        Runnable pooledTask;
        synchronized (activeTasks) {
            pooledTask = activeTasks.remove(runnable);
        }

        cancelOnIdle(runnable);

        try {
            // Only tasks that have not started still have an active entry, because run() removes
            // its own entry first.
            if (pooledTask != null && executor != null) {
                executor.remove(pooledTask);
            }
        } catch (Throwable e) {
            Log.e("YYTaskExecutor", " error ignore: " + e.getMessage());
        }
    }

    public static IQueueTaskExecutor newQueueExecutor() {
        return new QueueTaskExecutor();
    }

    /**
     * Serial queue: tasks keeps the order, taskMap holds the latest wrapper for each runnable,
     * running means one wrapper has been handed to schedule, and current is that wrapper. All of
     * this state is guarded by the instance lock.
     */
    private static class QueueTaskExecutor implements IQueueTaskExecutor {

        private ArrayList<Runnable> tasks = new ArrayList<Runnable>();
        private ArrayMap<Runnable, DelayedTask> taskMap = new ArrayMap<Runnable, DelayedTask>();
        private boolean running = false;
        private DelayedTask current;

        @Override
        public void execute(Runnable runnable, long delayMillis) {
            execute(runnable, delayMillis, Process.THREAD_PRIORITY_BACKGROUND);
        }

        @Override
        public void execute(Runnable runnable, long delayMillis, int priority) {
            execute(runnable, null, delayMillis, priority);
        }

        @Override
        public void execute(Runnable runnable, Runnable callback, long delayMillis) {
            execute(runnable, callback, delayMillis, Process.THREAD_PRIORITY_BACKGROUND);
        }

        @Override
        public void execute(final Runnable runnable, final Runnable callback, long delayMillis, int priority) {
            if (runnable == null) {
                return;
            }

            DelayedTask taskWrap = new DelayedTask() {
                @Override
                public void run() {
                    synchronized (QueueTaskExecutor.this) {
                        // A wrapper that has since been replaced or removed finds a different
                        // entry, or none, in taskMap and does nothing.
                        if (taskMap.get(runnable) != this) {
                            return;
                        }
                        tasks.remove(runnable);
                        taskMap.remove(runnable);
                    }
                    try {
                        runnable.run();
                    } finally {
                        // running is cleared and the next task started in finally, so a throwing
                        // task does not stall the queue. In that case its callback is skipped.
                        synchronized (QueueTaskExecutor.this) {
                            running = false;
                        }
                        QueueTaskExecutor.this.runNext();
                    }
                    if (callback != null) {
                        TaskExecutor.getMainHandler().post(callback);
                    }
                }
            };
            taskWrap.runnable = runnable;
            taskWrap.callback = callback;
            taskWrap.delayMillis = delayMillis;
            taskWrap.priority = priority;
            DelayedTask stale;
            synchronized (this) {
                // Removing then adding moves a resubmitted runnable to the tail, so its position
                // reflects the latest call.
                tasks.remove(runnable);
                tasks.add(runnable);
                stale = taskMap.put(runnable, taskWrap);
                // If the replaced wrapper is the one already handed to schedule, it is cancelled
                // and the queue is marked idle so runNext can start the head again.
                if (stale != null && stale == current) {
                    running = false;
                } else {
                    stale = null;
                }
            }
            if (stale != null) {
                TaskExecutor.cancel(stale);
            }

            runNext();
        }

        @Override
        public void removeTask(Runnable runnable) {
            if (runnable == null) {
                return;
            }

            DelayedTask taskWrap;
            boolean wasCurrent;

            synchronized (this) {
                tasks.remove(runnable);
                taskWrap = taskMap.remove(runnable);
                // Removing the in-flight task frees the queue, so the following task is started
                // below.
                wasCurrent = taskWrap != null && taskWrap == current;
                if (wasCurrent) {
                    running = false;
                }
            }

            if (taskWrap != null) {
                TaskExecutor.cancel(taskWrap);
            }
            if (wasCurrent) {
                runNext();
            }
        }

        /**
         * Takes the head runnable's latest wrapper and schedules it with that wrapper's own delay
         * and priority. A delay therefore counts from when the task reaches the head, not from
         * when it was added.
         */
        private void runNext() {
            DelayedTask tempTask = null;
            synchronized (this) {
                if (running) {
                    return;
                }
                if (!running && tasks.size() > 0) {
                    tempTask = taskMap.get(tasks.get(0));
                    running = true;
                    current = tempTask;
                }
            }
            if (tempTask != null) {
                // The wrapper itself is passed as the runnable, so the static maps key this stage
                // by the wrapper. That is why cancel(stale) and cancel(taskWrap) can find it.
                schedule(tempTask, null, tempTask.delayMillis, tempTask.priority);
            }
        }
    }

    /**
     * Pooled instances form a singly linked free list through nextInPool, capped at 100 entries
     * and guarded by poolLock.
     */
    private static abstract class PooledTask implements Comparable, Runnable, Prioritized {
        Runnable runnable;
        Runnable callback;
        int priority;
        private PooledTask nextInPool;

        /**
         * Larger priority values sort first: for this=10 and other=0, the result is 0 - 10 = -10,
         * so this comes before other.
         */
        @Override
        public int compareTo(Object o) {
            return comparePriority((Prioritized) o);
        }

        @Override
        public int getPriority() {
            return priority;
        }

        /**
         * equals is left as identity, so tasks with equal priority share a hash value but stay
         * distinct keys.
         */
        @Override
        public int hashCode() {
            return priority;
        }

        public int comparePriority(Prioritized other) {
            return other.getPriority() - priority;
        }

        private void reset() {
            runnable = null;
            callback = null;
            priority = Process.THREAD_PRIORITY_BACKGROUND;
        }

        private static final Object poolLock = new Object();
        private static PooledTask pool;
        private static int poolSize = 0;

        public static PooledTask obtain() {
            PooledTask obtain = null;
            synchronized (poolLock) {
                if (pool != null) {
                    obtain = pool;
                    pool = obtain.nextInPool;
                    obtain.nextInPool = null;
                    poolSize--;
                }
            }
            return obtain;
        }

        void recycle() {
            reset();
            synchronized (poolLock) {
                // Once 100 instances are pooled, further recycled tasks are simply dropped.
                if (poolSize < 100) {
                    nextInPool = pool;
                    pool = this;
                    poolSize++;
                }
            }
        }
    }

    /**
     * Carries the delay so runNext can apply it when the task reaches the head of its queue.
     */
    private static abstract class DelayedTask extends PooledTask {
        long delayMillis;
    }

    public static void postDelayed2(Runnable task, long delayMillis) {
        if (task == null) return;
        getMainHandler().postDelayed(task, delayMillis);
    }

    private static class IdleTask implements MessageQueue.IdleHandler {

        /**
         * The main looper's queue is read by reflection. It is null if the field cannot be read.
         */
        private static final MessageQueue idleQueue = (MessageQueue) getFieldValue(Looper.getMainLooper(), "mQueue");
        private static final Handler idleHandler = new HandlerEx("IdleHandler", Looper.getMainLooper());

        private Runnable task;

        IdleTask(Runnable task) {
            this.task = task;
        }

        /**
         * Fallback after 10 seconds: it detaches the idle handler first so the task runs only
         * once, not a second time when the queue goes idle.
         */
        private final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (idleQueue != null)
                    idleQueue.removeIdleHandler(IdleTask.this);
                task.run();
                synchronized (idleTasks) {
                    idleTasks.remove(task);
                }
            }
        };

        @Override
        public boolean queueIdle() {
            // Whichever path fires first removes the other, so the task runs once.
            idleHandler.removeCallbacks(timeoutRunnable);
            task.run();
            synchronized (idleTasks) {
                idleTasks.remove(task);
            }
            // Returning false makes the message queue drop this idle handler after this call.
            return false;
        }

        public void schedule() {
            if (idleQueue == null)
                throw new Error("CustomIdelHandler main thread queue is null!");
            idleHandler.postDelayed(timeoutRunnable, 10000);
            idleQueue.addIdleHandler(this);
        }

        public void cancel() {
            if (idleQueue != null) {
                idleQueue.removeIdleHandler(this);
                idleHandler.removeCallbacks(timeoutRunnable);
            }
        }
    }

    private static Thread mainThread = null;

    public static boolean isMainThread() {
        Thread currentThread = Thread.currentThread();
        // The main thread is looked up once and cached in mainThread.
        if (mainThread == null) {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                mainThread = mainLooper.getThread();
            }
        }
        return mainThread == currentThread;
    }

    /**
     * Replaces any earlier map entry for the same runnable.
     */
    public static void postOnIdle(Runnable runnable) {
        IdleTask idleTask = new IdleTask(runnable);
        synchronized (idleTasks) {
            idleTasks.put(runnable, idleTask);
        }
        idleTask.schedule();
    }

    public static void cancelOnIdle(Runnable runnable) {
        if (runnable == null) return;
        // This also removes plain main-handler posts of the same runnable, such as callbacks
        // posted by scheduled tasks.
        getMainHandler().removeCallbacks(runnable);
        IdleTask temp;
        synchronized (idleTasks) {
            temp = idleTasks.remove(runnable);
        }
        if (temp != null) {
            temp.cancel();
        }
    }

    private static HandlerEx getMainHandler() {
        // Created lazily on first use. It is bound to the main looper, so every callback and
        // delayed wrapper runs on the main thread.
        if (mainHandler == null) {
            mainHandler = new HandlerEx("MainThreadHandler + 8", Looper.getMainLooper());
        }

        return mainHandler;
    }

    private static String getStackTrace(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /**
     * Looks the field up only among the fields declared by the target's runtime class, not its
     * superclasses. It logs and returns null if the field is missing or cannot be read.
     */
    public static Object getFieldValue(Object target, String fieldName) {
        final Class<?> targetClass = target.getClass();
        try {
            Field declaredField = targetClass.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            return declaredField.get(target);
        } catch (NoSuchFieldException e) {
            Log.e("getFieldValue", "Empty Catch on getFieldValue", e);
        } catch (Exception e) {
            Log.e("getFieldValue", "Empty Catch on getFieldValue", e);
        }
        return null;
    }
}
