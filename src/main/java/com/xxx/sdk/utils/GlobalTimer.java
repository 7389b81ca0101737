/*
 * Runs a single daemon Timer, created on the first delayRun, that counts down every registered
 * task. It first ticks one second after creation and then once a second. tick copies the map under
 * the lock and runs callbacks outside it, so a callback may call delayRun or remove. destroy
 * cancels the thread, and the next delayRun starts a new one.
 */
package com.xxx.sdk.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Countdowns by key on one timer thread: every second each task's leftSecs drops and
 * onLeftTimeChanged is called; at 0 the task is removed and run. Callbacks come off the UI thread.
 */
public class GlobalTimer {
    private static GlobalTimer instance;
    private final Map<String, TDelayTask> tasks = new HashMap<>();
    private Timer timer;

    public static GlobalTimer getInstance() {
        if (instance == null) {
            instance = new GlobalTimer();
        }
        return instance;
    }

    public interface TTimerRunnable extends Runnable {
        void onLeftTimeChanged(TDelayTask task);
    }

    public static class TDelayTask {
        public int leftSecs;
        final TTimerRunnable runnable;

        TDelayTask(int leftSecs, TTimerRunnable runnable) {
            this.leftSecs = leftSecs;
            this.runnable = runnable;
        }
    }

    /** Starts (or restarts) the countdown under key. */
    public synchronized void delayRun(String key, int secs, TTimerRunnable runnable) {
        // Putting under an existing key replaces the task; the replaced one is skipped by tick and
        // never run.
        tasks.put(key, new TDelayTask(secs, runnable));
        if (timer == null) {
            // Daemon, so the timer thread does not keep the process alive.
            timer = new Timer("xsdk-timer", true);
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    tick();
                }
            }, 1000, 1000);
        }
    }

    public synchronized void remove(String key) {
        tasks.remove(key);
    }

    public synchronized void destroy() {
        tasks.clear();
        if (timer != null) timer.cancel();
        timer = null;
    }

    private void tick() {
        Map<String, TDelayTask> now;
        synchronized (this) {
            now = new HashMap<>(tasks);
        }
        for (Map.Entry<String, TDelayTask> e : now.entrySet()) {
            TDelayTask t = e.getValue();
            // Example: delayRun with 3 secs calls onLeftTimeChanged at 2 and at 1, then run on the
            // third tick. A value of 0 or less runs on the first tick.
            t.leftSecs--;
            if (t.leftSecs > 0) {
                t.runnable.onLeftTimeChanged(t);
                continue;
            }
            synchronized (this) {
                // Skips a task removed or replaced since the snapshot, so each delayRun leads to
                // run at most once.
                if (tasks.get(e.getKey()) != t) continue;
                tasks.remove(e.getKey());
            }
            t.runnable.run();
        }
    }
}
