/*
 * Runs tasks on a pool whose queue is a PriorityBlockingQueue, so waiting work is taken highest
 * priority first. Runnables passed to submit go through newTaskFor and become PriorityTask
 * objects. Each carries the runnable's own priority (or 10) and a sequence number from a shared
 * counter, which breaks ties in arrival order. After each task, afterExecute reads the finished
 * future so that an exception caught inside it is handed to the chosen UncaughtThrowableStrategy.
 */
package tv.athena.hiido.impl.taskexecutor;

import android.os.Process;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.klog.api.KLog;

public class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor {
    private final AtomicInteger taskSequence = new AtomicInteger();
    private final UncaughtThrowableStrategy uncaughtStrategy;

    public FifoPriorityThreadPoolExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit,
                                          ThreadFactory threadFactory, UncaughtThrowableStrategy uncaughtStrategy) {
        // The queue is unbounded, so ThreadPoolExecutor queues work rather than starting threads
        // beyond corePoolSize.
        super(corePoolSize, maxPoolSize, keepAliveTime, unit, new PriorityBlockingQueue<Runnable>(), threadFactory);

        this.uncaughtStrategy = uncaughtStrategy;
    }

    public FifoPriorityThreadPoolExecutor(int corePoolSize, int maxPoolSize, UncaughtThrowableStrategy uncaughtStrategy) {
        this(corePoolSize, maxPoolSize, 30, TimeUnit.SECONDS, new DefaultThreadFactory(), uncaughtStrategy);
    }

    @Override
    protected <T extends Object> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityTask<T>(runnable, value, taskSequence.getAndIncrement());
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        // FutureTask catches the task's exception itself, so t arrives null and the failure only
        // shows through get(), which does not block on a done future.
        if (t == null && r instanceof Future<?>) {
            Future<?> future = (Future<?>) r;
            if (future.isDone()) {
                if (!future.isCancelled()) {
                    try {
                        future.get();
                    } catch (InterruptedException e) {
                        uncaughtStrategy.handle(e);
                    } catch (ExecutionException e) {
                        uncaughtStrategy.handle(e);
                    }
                }
            }
        }
    }

    /**
     * Decides what afterExecute does with a task failure; IGNORE keeps the empty base handle.
     */
    public static enum UncaughtThrowableStrategy {
        /**
         * 无视
         */
        IGNORE,
        /**
         * 打LOG
         */
        LOG {
            @Override
            protected void handle(Throwable throwable) {
                KLog.error("YYThreadPoolExecutor", "Request threw uncaught throwable", throwable);

            }
        },
        /**
         * 抛出Runtime Exception出去，导致进程Crash
         */
        THROW {
            @Override
            protected void handle(Throwable throwable)  {
                super.handle(throwable);

                // Thrown from afterExecute, this ends the worker thread and goes to its uncaught
                // exception handler.
                throw new RuntimeException(throwable);
            }
        };

        protected void handle(Throwable throwable)  {
        }
    }

    /**
     * Implements raw Comparable because PriorityBlockingQueue orders its elements by compareTo.
     */
    static class PriorityTask<T> extends FutureTask<T> implements Comparable, Prioritized {
        private final int priority;
        private final int sequence;

        @Override
        public int compareTo(Object that) {
            return comparePriority((Prioritized)that);
        }

        PriorityTask(Runnable runnable, T result, int sequence) {
            super(runnable, result);
            if (runnable instanceof Prioritized) {
                this.priority = (((Prioritized)runnable).getPriority());
            } else {
                this.priority = 10;
            }

            this.sequence = sequence;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof PriorityTask<?>) {
                PriorityTask<?> that = (PriorityTask<?>)o;
                // Equality and hashCode use the same two fields that compareTo orders by.
                return (this.sequence == that.sequence && this.priority == that.priority);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return priority * 31 + sequence;
        }

        /**
         * 按优先级进行排序
         */
        public int comparePriority(Prioritized that) {
            // Returns a negative value when this task should run first. This priority 10 against
            // that 5 gives -5, so larger numbers run earlier. At equal priority, sequences 3 and 7
            // give -4, so the older task goes first.
            int result = that.getPriority() - priority;

            if (result != 0) {
                return result;
            }

            /**
             * 相同优先级另按FIFO顺序
             */
            if (that instanceof PriorityTask<?>) {
                result = sequence - ((PriorityTask<?>) that).sequence;
                return result;
            } else {
                // Another Prioritized with equal priority compares as 0.
                return result;
            }
        }

        @Override
        public int getPriority() {
            return priority;
        }
    }

    public static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Counts created threads to name them sodaTask-thread-0, -1, and so on.
         */
        int threadCount = 0;

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r,"sodaTask-thread-" + threadCount) {
                // Priority is set inside run because Process.setThreadPriority changes the calling
                // thread, which here is the new worker.
                @Override
                public void run() {
                    //设置线程优先级比较低，优先主线程
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
            threadCount++;
            return thread;
        }

    }

}
