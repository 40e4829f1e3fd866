package com.zalvafen.video.vr.utils;

import android.os.Handler;
import android.os.Message;

/**
 * The countdown of the live interaction views: every period it posts message 1001 with the
 * milliseconds left (arg1) to its handler, and 1002 when the time is reached. One runs at a time.
 */
public class TimerManager {

    public static final int MSG_TICK = 1001;
    public static final int MSG_REACHED = 1002;

    private static TimerManager instance;

    private final Handler handler;
    private final long period;
    private long remaining;
    private boolean cancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            remaining -= period;
            if (remaining > 0) {
                handler.sendMessage(Message.obtain(handler, MSG_TICK, (int) remaining, 0));
                handler.postDelayed(this, period);
            } else {
                handler.sendMessage(Message.obtain(handler, MSG_REACHED, 0, 0));
            }
        }
    };

    private TimerManager(Handler handler, long length, long period) {
        this.handler = handler;
        this.remaining = length;
        this.period = period;
    }

    /** The running countdown, or null when none runs. */
    public static synchronized TimerManager getInstance() {
        return instance;
    }

    /** Starts a countdown of length ms, ticking every period ms after delay ms; replaces the running one. */
    public static synchronized TimerManager start(Handler handler, long length, long delay, long period) {
        if (instance != null) {
            instance.cancel();
        }
        instance = new TimerManager(handler, length, period);
        handler.postDelayed(instance.tick, delay);
        return instance;
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.cancel();
        }
        instance = null;
    }
}
