/*
 * Lets a task report the priority FifoPriorityThreadPoolExecutor orders by.
 */
package com.fentezo.hagotv.hiido;

public interface Prioritized {
    int getPriority();
}
