/*
 * Stand-in for the YY perf SDK's task executor interface (outside SDK, not served): the methods
 * tv.athena.hiido.impl.taskexecutor.HiidoTaskExecutor implements.
 */
package com.yy.mobile.perf.taskexecutor;

public interface IYYTaskExecutor {

    void postToMainThread(Runnable task, long delayMillis);

    void postIdleRunnableToMainThread(Runnable task);

    void removeRunnableFromMainThread(Runnable task);

    boolean isMainThread();

    IQueueTaskExecutor createAQueueExcuter();

    void execute(Runnable task, long delayMillis);

    void execute(Runnable task, long delayMillis, int priority);

    void execute(Runnable task, Runnable postTask, long delayMillis);

    void execute(Runnable task, Runnable postTask, long delayMillis, int priority);

    void removeTask(Runnable task);
}
