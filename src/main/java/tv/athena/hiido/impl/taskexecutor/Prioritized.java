package tv.athena.hiido.impl.taskexecutor;

/**
 * FifoPriorityThreadPoolExecutor runs higher values first, and equal values in submission order.
 */
public interface Prioritized {
    /**
     * @return the priority of the object.
     */
    int getPriority();
}
