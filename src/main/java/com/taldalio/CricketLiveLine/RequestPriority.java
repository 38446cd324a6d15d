package com.taldalio.CricketLiveLine;

/**
 * MEDIUM, the only priority, runs requests at normal thread priority.
 */
public enum RequestPriority {
    MEDIUM(Thread.NORM_PRIORITY);

    final int threadPriority;

    RequestPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
