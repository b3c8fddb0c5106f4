package unnamed;

/**
 * 带优先级的邮件拉取异步线程
 */
public class FetchMailPrioritizedRunnable implements Runnable, Comparable<FetchMailPrioritizedRunnable> {
    /**
     * 邮件文件夹
     */
    public String folderName = "INBOX";

    /**
     * 异步回调
     */
    public RunCallback callback;

    /**
     * 文件夹显示名称
     */
    public String displayName;

    /**
     * 文件夹的优先级,用于手拉在收件箱
     */
    public RefreshConfig.OperationMode priority = RefreshConfig.OperationMode.DEFAULT_OPERATED;

    /**
     * 构造函数
     *
     * @param displayName displayName
     * @param folderName  folderName
     * @param mode        mode
     */
    public FetchMailPrioritizedRunnable(String displayName, String folderName, RefreshConfig.OperationMode mode) {
        this.displayName = displayName;
        this.priority = mode;
        this.folderName = folderName;
    }

    /**
     * 重写compareTo方法，用于优先级线程池调度线程
     *
     * @param mailRunnable 另一个拉取任务
     * @return int
     */
    @Override
    public int compareTo(FetchMailPrioritizedRunnable mailRunnable) {
        // 如果this是收件箱，other不是收件箱
        if (this.getFolderName().equalsIgnoreCase(this.getDisplayName())
                && !mailRunnable.getFolderName().equalsIgnoreCase(mailRunnable.getDisplayName())) {
            // A lower result is taken earlier by a priority queue. A task counts as the inbox when
            // its folderName equals its displayName, ignoring case. An inbox task goes before a
            // non-inbox task unless only the other one is hand-operated.
            return this.comparePriority(mailRunnable) == 1 ? 1 : -1;
        }

        // 1. 如果两者都是收件箱,  通过手拉和默认刷新比较优先级
        if (this.getFolderName().equalsIgnoreCase(this.getDisplayName())
                && mailRunnable.getFolderName().equalsIgnoreCase(mailRunnable.getDisplayName())) {
            // Between two inbox tasks the hand-operated one goes first: 1 when the other alone is
            // hand-operated, -1 when this task alone is, and a tie otherwise.
            return this.comparePriority(mailRunnable);
        }

        // 2.比较优先级，区分默认刷新和手拉刷新
        return this.comparePriority(mailRunnable);
    }

    /**
     * 获取展示名称
     *
     * @return 文件名
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 设置callback
     *
     * @param callback callback
     */
    public void setCallback(RunCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns -1 when only this task is HAND_OPERATED, 1 when only the other is, and 0 when both
     * or neither are.
     */
    public final int comparePriority(FetchMailPrioritizedRunnable mailRunnable) {
        if (this.priority == RefreshConfig.OperationMode.HAND_OPERATED) {
            // this的优先级高于other
            if (mailRunnable.priority != RefreshConfig.OperationMode.HAND_OPERATED) {
                return -1;
            }
        } else {
            // other的优先级高于this
            if (mailRunnable.priority == RefreshConfig.OperationMode.HAND_OPERATED) {
                return 1;
            }
        }
        return 0;
    }

    public String getFolderName() {
        return folderName;
    }

    @Override
    public void run() {
        try {
            // Waits 300 ms before the callback. An interrupt ends the wait early and is only
            // logged; the callback still runs afterwards.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Logger3.info("FetchMailPrioritizedRunnable", "InterruptedException: " + e.getMessage(), true);
        }
        if (this.callback != null) {
            this.callback.run();
        }
    }

    /**
     * 异步回调接口
     *
     */
    public interface RunCallback {
        /**
         * 执行任务
         */
        void run();
    }
}
