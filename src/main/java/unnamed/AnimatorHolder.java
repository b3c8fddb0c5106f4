/*
 * Keeps at most one Animator: setting a new one first cancels the previous one, cancel stops the
 * held animator but keeps the reference, and clear drops the reference without cancelling.
 */
package unnamed;

import android.animation.Animator;

/**
 * 管理一个{@link Animator}，用于在当前动画未执行完时，启动一个新的动画前取消上一个动画
 *
 */

public class AnimatorHolder {

    public Animator animator;

    /**
     * 取消当前动画
     */
    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * 设置一个新的动画，当已有动画未执行完时，将取消上一个动画
     *
     * @param animator 将要设置的新动画
     */
    public void setAnimator(Animator animator) {
        // 在执行新的动画前，检查并取消当前已有动画
        cancel();
        this.animator = animator;
    }

    /**
     * 清除当前动画
     */
    public void clear() {
        animator = null;
    }

}
