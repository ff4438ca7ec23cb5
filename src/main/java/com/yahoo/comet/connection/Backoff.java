/*
 * Schedules tasks on one daemon timer thread after a growing delay plus a per-call extra.
 * increaseDelay steps through 0, 10000, 20000, 40000 and so on, capped at 300000 ms; for example,
 * 160000 would double to 320000, so it becomes 300000.
 */
package com.yahoo.comet.connection;

import java.util.Timer;
import java.util.TimerTask;

public class Backoff {
    private int delay;
    private Timer timer;

    public Backoff() {
        delay = 0;
        timer = new Timer(true);
    }

    public void increaseDelay() {
        if (delay == 0) {
            delay = 10000;
        } else if ((delay * 2) > 5 * 60 * 1000) {
            delay = 5 * 60 * 1000;
        } else {
            delay *= 2;
        }
    }

    public void resetDelay() {
        delay = 0;
    }

    public void scheduleTask(final Runnable task, int delayOverride) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, delay + delayOverride);
    }
}
