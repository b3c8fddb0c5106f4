/*
 * Keeps a list of Cancelable requests that a subclass runs in execute() and that cancelAll()
 * cancels in one pass; the enabled flag is stored and read here, but none of these methods checks
 * it.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通知链的cancel管理。
 */
public abstract class CancelableGroup {

    public boolean enabled;
    public CopyOnWriteArrayList<Cancelable> listeners = new CopyOnWriteArrayList<Cancelable>();

    /**
     * 创建一个CancelableGroup
     *
     * @param enabled 设置CancelableGroup是否生效
     */
    public CancelableGroup(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 在通知链中注册一个可取消的request
     *
     * @param request 注册的网络请求，此request必须为可取消的请求
     */
    public void addListener(Cancelable request) {
        listeners.add(request);
    }

    /**
     * CancelableGroup中包含的request执行的方法，子类应该override此方法
     */
    public abstract void execute();

    /**
     * 从通知链中去除此request
     *
     * @param request 去除的请求
     */
    public void removeListener(Cancelable request) {
        listeners.remove(request);
    }

    /**
     * 判断CancelableGroup是否生效
     *
     * @return true生效， false失效
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置CancelableGroup生效状态，生效或者失效
     */
    public final void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * 取消执行中的所有请求。
     */
    public final void cancelAll() {
        // The copy-on-write list iterates over a snapshot, so adding or removing listeners during
        // cancellation does not throw, and a request added twice is cancelled twice.
        for (Cancelable task : listeners) {
            task.cancel();
        }
    }
}
