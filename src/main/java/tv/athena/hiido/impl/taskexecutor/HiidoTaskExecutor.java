/*
 * Implements IYYTaskExecutor by forwarding main-thread work to TaskExecutor and throttling
 * background work itself. Tasks with no delay wait in pendingTasks. runNextTask hands them to
 * TaskExecutor.schedule only while runningCount is below MAX_CONCURRENT_TASKS. Each TaskRunnable
 * reports back through onTaskFinished, which frees its slot and starts the next one. Delayed tasks
 * skip that limit and go straight to schedule; they are recorded in runnableMap so removeTask can
 * cancel them.
 */
package tv.athena.hiido.impl.taskexecutor;

import com.yy.mobile.perf.taskexecutor.IQueueTaskExecutor;
import com.yy.mobile.perf.taskexecutor.IYYTaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;

import tv.athena.hiido.impl.hardware.HardwareUtil;
import tv.athena.klog.api.KLog;
import tv.athena.util.RuntimeInfo;

public class HiidoTaskExecutor implements IYYTaskExecutor {

    private volatile int runningCount = 0; // 当前正在并发运行的任务数量
    private ArrayList<TaskRunnable> pendingTasks = new ArrayList<>(); // 等待并发运行的任务队列
    private HashMap<Runnable, TaskRunnable> runnableMap = new HashMap<>();
    /**
     * Eight slots on four or more cores, six otherwise, fixed when the class loads.
     */
    private static final int MAX_CONCURRENT_TASKS = HardwareUtil.getCpuCoreCount() >= 4 ? 8 : 6;

    public HiidoTaskExecutor() {
    }

    @Override
    public void postToMainThread(Runnable task, long delayMillis) {
        TaskExecutor.postDelayed2(task, delayMillis);
    }

    @Override
    public void postIdleRunnableToMainThread(Runnable task) {
        TaskExecutor.postOnIdle(task);
    }

    @Override
    public void removeRunnableFromMainThread(Runnable task) {
        TaskExecutor.cancelOnIdle(task);
    }

    @Override
    public boolean isMainThread() {
        return TaskExecutor.isMainThread();
    }

    @Override
    public IQueueTaskExecutor createAQueueExcuter() {
        return new QueueTaskExecutorWrapper(TaskExecutor.newQueueExecutor());
    }

    @Override
    public void execute(Runnable task, long delayMillis) {
        // Default priority 10, the same default PriorityTask uses.
        execute(task, null, delayMillis, 10);
    }

    @Override
    public void execute(Runnable task, long delayMillis, int priority) {
        execute(task, null, delayMillis, priority);
    }

    @Override
    public void execute(Runnable task, Runnable postTask, long delayMillis) {
        execute(task, postTask, delayMillis, 10);
    }

    @Override
    public void execute(Runnable task, Runnable postTask, long delayMillis, int priority) {
        // Delayed tasks never count toward runningCount. The map is keyed by the caller's
        // Runnable, so posting the same Runnable twice keeps only the later wrapper for
        // removeTask.
        if (delayMillis > 0) {
            TaskRunnable taskRunnable = new TaskRunnable(task, postTask, delayMillis, priority);
            synchronized (runnableMap) {
                runnableMap.put(task, taskRunnable);
            }
            TaskExecutor.schedule(taskRunnable, postTask, delayMillis, priority);
            return;
        }

        synchronized (pendingTasks) {
            TaskRunnable taskRunnable = new TaskRunnable(task, postTask, delayMillis, priority);
            pendingTasks.add(taskRunnable);
        }
        // May start the new task at once, or leave it queued behind others when all slots are
        // busy.
        runNextTask();
    }

    @Override
    public void removeTask(Runnable task) {
        if (task == null) {
            return;
        }

        TaskRunnable taskRunnable = null;
        synchronized (runnableMap) {
            taskRunnable = runnableMap.get(task);
            if (taskRunnable != null) {
                runnableMap.remove(task);
            }
        }

        synchronized (pendingTasks) {
            if (pendingTasks.size() > 0) {
                for (TaskRunnable item: pendingTasks) {
                    // Matches by identity and removes only the first match; breaking right after
                    // remove also keeps the iterator from being used on the changed list.
                    if (item != null && item.task == task) {
                        pendingTasks.remove(item);
                        break;
                    }
                }
            }
        }
        // Only tasks found in runnableMap are cancelled through TaskExecutor; a task still in
        // pendingTasks is just dropped.
        if (taskRunnable != null) {
            TaskExecutor.cancel(taskRunnable);
            runNextTask();
        }
    }

    private void runNextTask() {
        TaskRunnable taskRunnable = null;
        // Checking and incrementing runningCount under one lock keeps it from passing the limit,
        // and scheduling happens after the lock is released. Locks are taken in the order this,
        // then pendingTasks.
        synchronized (this) {
            if (runningCount < MAX_CONCURRENT_TASKS) {
                synchronized (pendingTasks) {
                    if (pendingTasks.size() > 0) {
                        taskRunnable = pendingTasks.get(0);
                        pendingTasks.remove(0);
                    }
                }
                if (taskRunnable != null) {
                    runningCount++;
                }
            }
        }
        if (taskRunnable != null) {
            // Everything in pendingTasks came with a delayMillis of 0 or less.
            TaskExecutor.schedule(taskRunnable, taskRunnable.postRunnable, taskRunnable.delayMillis, taskRunnable.priority);
        }
    }

    /**
     * 当前任务执行完毕后的回调函数
     *
     * @param taskRunnable 已执行完的任务
     */
    private void onTaskFinished(TaskRunnable taskRunnable) {
        // Only undelayed tasks took a slot in runNextTask, so only they give one back.
        if (taskRunnable == null || taskRunnable.delayMillis <= 0) {
            synchronized (this) {
                runningCount--;
            }
        }
        if (taskRunnable != null) {
            synchronized (runnableMap) {
                // Removes the entry only if it still points at this wrapper, so a newer
                // registration of the same Runnable survives.
                if (runnableMap.get(taskRunnable.task) == taskRunnable) {
                    runnableMap.remove(taskRunnable.task);
                }
            }
        }
        runNextTask();
    }

    private class TaskRunnable implements Runnable {
        public Runnable task;
        public Runnable postRunnable = null;
        public long delayMillis = 0;
        public int priority = 10;

        TaskRunnable(Runnable task) {
            this.task = task;
        }

        TaskRunnable(Runnable task, Runnable postTask, long delayMillis, int priority) {
            this.task = task;
            this.postRunnable = postTask;
            this.delayMillis = delayMillis;
            this.priority = priority;
        }

        @Override
        public void run() {
            try {
                if (task != null) {
                    task.run();
                }
                // Called after task.run, and also on the catch path before rethrowing, so a
                // failing task still releases its slot and lets the next one start.
                onTaskFinished(this);
                if (RuntimeInfo.isDebug) {
                    if (task != null) {
                        // Logged only in debug builds, under the executor's lock, with the current
                        // pending count.
                        synchronized (HiidoTaskExecutor.this) {
                            KLog.info("HiidoExecutor", "onTaskFinished:" + task + "  RunnablesToPost" + pendingTasks.size());
                        }
                    }
                }
            } catch (Throwable e) {
                onTaskFinished(this);
                KLog.info("HiidoExecutor", "onTaskFinished:" + task + " error:" + e);
                throw e;
            }
        }
    }

    /**
     * Passes every call straight to the queue executor from TaskExecutor.newQueueExecutor.
     */
    private static class QueueTaskExecutorWrapper implements IQueueTaskExecutor {
        private IQueueTaskExecutor delegate = null;

        QueueTaskExecutorWrapper(IQueueTaskExecutor delegate) {
            this.delegate = delegate;
        }

        @Override
        public void execute(Runnable task, long delayMillis) {
            delegate.execute(task, delayMillis);
        }

        @Override
        public void execute(Runnable task, long delayMillis, int priority) {
            delegate.execute(task, delayMillis, priority);
        }

        @Override
        public void execute(Runnable task, Runnable postTask, long delayMillis) {
            delegate.execute(task, postTask, delayMillis);
        }

        @Override
        public void execute(Runnable task, Runnable postTask, long delayMillis, int priority) {
            delegate.execute(task, postTask, delayMillis, priority);
        }

        @Override
        public void removeTask(Runnable task) {
            delegate.removeTask(task);
        }
    }
}
