/*
 * Repeats a refresh callback on a Handler while an observed lifecycle is started. ON_START drops
 * pending posts, refreshes at once if the last refresh is more than one interval old, then posts
 * refreshTask, which records the time, refreshes and reposts itself; ON_STOP removes the posts and
 * ends the loop.
 */
package uk.fenverel.arl.home;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Observes its owner's lifecycle and runs the refresh callback periodically while the owner is started.
 */
public class DataRefresher implements LifecycleObserver {

  private Handler handler;
  private long intervalMillis;
  private long lastRefreshTime;
  private final RefreshCallback callback;

  private Runnable refreshTask = new Runnable() {
    @Override
    public void run() {
      lastRefreshTime = System.currentTimeMillis();

      callback.onRefresh();

      handler.postDelayed(refreshTask, intervalMillis);
    }
  };

  public DataRefresher(long intervalMinutes, long lastRefreshTime, RefreshCallback callback) {
    // Minutes to milliseconds: 3 gives 3 * 60 * 1000 = 180000.
    intervalMillis = intervalMinutes * 60 * 1000;
    this.lastRefreshTime = lastRefreshTime;
    this.callback = callback;

    handler = new Handler();
  }

  @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
  void onFragmentStarted() {
    // Clearing first keeps two ON_START events without an ON_STOP between them from running two
    // loops at once.
    handler.removeCallbacksAndMessages(null);

    // Refresh right away when the last refresh is older than the interval
    long currentTime = System.currentTimeMillis();
    if ((currentTime - lastRefreshTime) > intervalMillis) {
      lastRefreshTime = currentTime;
      callback.onRefresh();

      handler.postDelayed(refreshTask, intervalMillis);
    } else {
      // A refresh 100 s old with a 180 s interval still waits a full 180 s here, not the remaining
      // 80 s.
      handler.postDelayed(refreshTask, intervalMillis);
    }
  }

  @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
  void onFragmentStopped() {
    handler.removeCallbacksAndMessages(null);
  }

  public interface RefreshCallback {

    void onRefresh();
  }
}
