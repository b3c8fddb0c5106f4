/*
 * Groups ViewPropertyAnimatorCompat animations so they start together with a shared duration,
 * interpolator and listener. setDuration, add, setInterpolator and setListener have no effect once
 * started, while start copies the shared settings onto each animator and starts it. The inner
 * listener proxy merges the per-view callbacks into one start and one end report for the whole
 * group, then clears started so the group can be configured and run again.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public class ViewAnimatorSet {
	public final ArrayList<ViewPropertyAnimatorCompat> animators = new ArrayList<ViewPropertyAnimatorCompat>();
	public boolean started;
	public Interpolator interpolator;
	public ViewPropertyAnimatorListener listener;
	/**
	 * -1 means each animator keeps its own duration; start applies only values of 0 or more.
	 */
	public long duration = -1;
	public final ViewPropertyAnimatorListenerAdapter listenerProxy;

    public ViewAnimatorSet() {
        super();
        // Reports the start once and the end after every animation has ended
        listenerProxy = new ViewPropertyAnimatorListenerAdapter() {
        	public boolean startNotified = false;
        	public int endCount = 0;
        	@Override
        	public void onAnimationEnd(View view) {
        		// The group end fires when endCount reaches the animator count; with 3 animators,
        		// the third end reports to the listener with a null view and resets the counters.
        		if (++endCount == animators.size()) {
        			if (listener != null) {
        				listener.onAnimationEnd(null);
        			}
        			reset();
        		}
        	}
        	@Override
        	public void onAnimationStart(View view) {
        		if (startNotified) {
        			return;
        		}
        		startNotified = true;
        		if (listener != null) {
        			listener.onAnimationStart(null);
        		}
        	}
        	public void reset() {
        		endCount = 0;
        		startNotified = false;
        		ViewAnimatorSet.this.resetState();
        	}
        };
    }
    
    public ViewAnimatorSet setDuration(long duration) {
    	if (!started) {
    		this.duration = duration;
    	}
    	return this;
    }
    
    public ViewAnimatorSet add(ViewPropertyAnimatorCompat animator) {
    	if (!started) {
    		animators.add(animator);
    	}
    	return this;
    }
    
    public ViewAnimatorSet addSequential(ViewPropertyAnimatorCompat animator, ViewPropertyAnimatorCompat sequential) {
    	animators.add(animator);
    	// The second animator is delayed by the first one's duration as read now, so it begins
    	// when the first ends; unlike add, this method also adds after start.
    	sequential.setStartDelay(animator.getDuration());
    	animators.add(sequential);
    	return this;
    }
    
    public ViewAnimatorSet setInterpolator(Interpolator interpolator) {
    	if (!started) {
    		this.interpolator = interpolator;
    	}
    	return this;
    }
    
    public ViewAnimatorSet setListener(ViewPropertyAnimatorListener listener) {
    	if (!started) {
	    	this.listener = listener;
    	}
    	return this;
    }
    
    public void cancel() {
    	if (!started) {
    		return;
    	}
    	for (ViewPropertyAnimatorCompat animator : animators) {
			animator.cancel();
		}
    	started = false;
    }
    
    public void resetState() {
    	started = false;
    }
    
    public void start() {
    	if (started) {
    		return;
    	}
    	for (ViewPropertyAnimatorCompat animator : animators) {
    		if (duration >= 0) {
    			animator.setDuration(duration);
    		}
    		if (interpolator != null) {
    			animator.setInterpolator(interpolator);
    		}
    		if (listener != null) {
    			// The proxy is attached only when a listener is set, so without one endCount never
    			// advances and started stays true until cancel.
    			animator.setListener(listenerProxy);
    		}
    		animator.start();
		}
    	started = true;
    }
    
}
