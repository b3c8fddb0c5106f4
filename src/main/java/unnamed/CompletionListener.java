package unnamed;

/**
 * <p>一种异步Task的listener事件<p/>
 */
public interface CompletionListener<TResult> {

    /**
     * 表示任务完成之后的回调
     * @param task 异步回调任务
     */
    void onComplete(SignInTask<TResult> task);

    /**
     * 取消执行
     */
    void cancel();
}
