/*
 * Runs submitted tasks one at a time, in submission order, on the wrapped executor.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * 串行线程池，线程安全
 * 用来保证所加入任务的执行序列性，不支持优先级逻辑
 */
public class SerialExecutor implements Executor {
    /**
     * 存储Task任务
     */
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    /**
     * 线程池对象
     */
    public final Executor executor;
    /**
     * 当前活动的任务执行
     */
    public Runnable activeTask;

    /**
     * 构造函数，初始化要使用的线程池对象
     * @param executor 线程池对象
     */
    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    /**
     * 从队列中获取任务，并交给线程池去执行
     */
    public synchronized void scheduleNext() {
        // poll returns null on an empty queue, which also resets activeTask and marks the executor
        // idle.
        if ((activeTask = tasks.poll()) != null) {
            executor.execute(activeTask);
        }
    }

    @Override
    public synchronized void execute(final Runnable task) {
        // Each task is wrapped so that finishing it, even by throwing, schedules the next queued
        // task.
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // activeTask is null only while nothing is running, so this call starts the chain;
        // otherwise the running task's wrapper picks up the new task later.
        if (activeTask == null) {
            scheduleNext();
        }
    }
}
