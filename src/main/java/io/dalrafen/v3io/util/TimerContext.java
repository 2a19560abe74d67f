/*
 * Carries the start time of one measurement and hands it to its timer on end; a null timer makes
 * end do nothing.
 */
package io.dalrafen.v3io.util;

public class TimerContext {
    private final NamedTimer timer;
    private final long startTime;

    TimerContext(NamedTimer timer, long startTime) {
        this.timer = timer;
        this.startTime = startTime;
    }

    public void end() {
        if (timer == null) {
            return;
        }
        timer.end(startTime);
    }

}
