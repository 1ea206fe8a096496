/*
 * Runs submitted work on a single worker thread. Queued tasks are taken by priority and, among
 * equal priorities, in submission order. newTaskFor wraps each submitted Runnable in a
 * PriorityFutureTask stamped with an increasing sequence number, and the PriorityBlockingQueue
 * orders these through comparePriority. FutureTask stores a task's exception instead of throwing
 * it, so afterExecute pulls it out with get and passes it to uncaughtStrategy, which defaults to
 * LOG.
 */
package com.fentezo.hagotv.hiido;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.klog.api.KLog;

public class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor {

    private AtomicInteger sequenceCounter = new AtomicInteger();
    private FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy uncaughtStrategy = FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG;

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T returnData) {
        // Only the Runnable forms of submit pass through here, and the queue compares its elements
        // as Comparable Prioritized tasks.
        return new FifoPriorityThreadPoolExecutor.PriorityFutureTask(runnable, returnData, this.sequenceCounter.getAndIncrement());
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        super.afterExecute(runnable, throwable);
        // A FutureTask catches its task's exception itself, so throwable is null here and the
        // failure surfaces only from task.get, which cannot block because isDone was checked
        // first.
        if (throwable == null && runnable instanceof Future) {
            Future task = (Future)runnable;

            try {
                if (task.isDone() && !task.isCancelled()) {
                    task.get();
                }
            } catch (InterruptedException interruptedException) {
                this.uncaughtStrategy.handle(interruptedException);
            } catch (ExecutionException executionException) {
                this.uncaughtStrategy.handle(executionException);
            }
        }

    }

    protected FifoPriorityThreadPoolExecutor() {
        // One core thread, one maximum thread and an unbounded queue mean tasks run strictly one
        // at a time.
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    }

    static class PriorityFutureTask<T> extends FutureTask<T> implements Prioritized, Comparable {
        private final int priority;
        private final int sequence;

        PriorityFutureTask(Runnable runnable, T result, int sequence) {
            super(runnable, result);
            if (runnable instanceof Prioritized) {
                this.priority = ((Prioritized)runnable).getPriority();
            } else {
                // Runnables that do not implement Prioritized get the default priority 10.
                this.priority = 10;
            }

            this.sequence = sequence;
        }

        @Override
        public int compareTo(Object obj) {
            return this.comparePriority((Prioritized)obj);
        }

        @Override
        public int getPriority() {
            return this.priority;
        }

        public int comparePriority(Prioritized other) {
            // Higher priority sorts first: with this at 20 and other at 10, the result is -10 and
            // this is taken first. On a tie, sequence 3 against 5 gives -2, so the earlier
            // submission wins.
            int result = other.getPriority() - this.priority;
            if (result == 0 && other instanceof FifoPriorityThreadPoolExecutor.PriorityFutureTask) {
                result = this.sequence - ((FifoPriorityThreadPoolExecutor.PriorityFutureTask)other).sequence;
            }

            return result;
        }

        @Override
        public boolean equals(Object o) {
            // equals and hashCode both use the priority and sequence pair, so the two stay
            // consistent.
            if (o instanceof FifoPriorityThreadPoolExecutor.PriorityFutureTask) {
                FifoPriorityThreadPoolExecutor.PriorityFutureTask other = (FifoPriorityThreadPoolExecutor.PriorityFutureTask)o;
                return this.sequence == other.sequence && this.priority == other.priority;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return this.priority * 31 + this.sequence;
        }
    }

    public static enum UncaughtThrowableStrategy {
        IGNORE,
        LOG {
            @Override
            protected void handle(Throwable t) {
                KLog.e("YYThreadPoolExecutor", "Request threw uncaught throwable", t, new Object[0]);
            }
        },
        THROW {
            @Override
            protected void handle(Throwable t) {
                super.handle(t);
                // The RuntimeException propagates out of afterExecute on the worker thread, so the
                // task's failure escapes instead of being swallowed.
                throw new RuntimeException(t);
            }
        };

        protected void handle(Throwable t) {
        }
    }
}
