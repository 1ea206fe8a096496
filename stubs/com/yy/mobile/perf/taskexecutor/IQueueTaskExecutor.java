/*
 * Stand-in for the YY perf SDK's queue executor interface (outside SDK, not served): tasks run one
 * after another, as HiidoTaskExecutor's queue implements them.
 */
package com.yy.mobile.perf.taskexecutor;

public interface IQueueTaskExecutor {

    void execute(Runnable task, long delayMillis);

    void execute(Runnable task, long delayMillis, int priority);

    void execute(Runnable task, Runnable postTask, long delayMillis);

    void execute(Runnable task, Runnable postTask, long delayMillis, int priority);

    void removeTask(Runnable task);
}
