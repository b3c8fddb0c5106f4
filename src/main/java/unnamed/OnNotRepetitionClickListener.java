/*
 * Click listener that passes a click on to onSingleClick only when more than one second has gone
 * by since the last accepted click, so rapid repeat taps are ignored.
 */
package unnamed;

import android.view.View;

public abstract class OnNotRepetitionClickListener implements View.OnClickListener {
  /** the time you had clicked last time */
  public long lastClickTime;

  @Override
  public void onClick(View v) {
    long currentTime = System.currentTimeMillis();
    LogUtils.info("OnNotRepetitionClickListener", "OnNotRepetitionClickListener " + currentTime
            + ",lastClickTime " + lastClickTime, true);
    synchronized (this) {
      // Math.abs also lets a click through if the clock has jumped back by more than a second. For
      // example, with the last click at 5000, a click at 5800 is dropped and one at 6001 passes.
      if (Math.abs(currentTime - lastClickTime) > 1000L) {
        lastClickTime = currentTime;
        onSingleClick(v);
      }
    }
  }

  public abstract void onSingleClick(View v);
}
