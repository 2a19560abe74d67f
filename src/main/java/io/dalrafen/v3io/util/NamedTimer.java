/*
 * Accumulates the call count and total elapsed nanoseconds of one named operation while Timers
 * profile mode is on, and formats them as a report row. start hands out a TimerContext holding the
 * start time; ending it calls end, which adds the cost and lets Timers decide whether to log and
 * reset all timers.
 */
package io.dalrafen.v3io.util;

import java.util.concurrent.TimeUnit;

public class NamedTimer {
    protected final String name;
    protected long times = 0;
    protected long totalNano = 0;

    /**
     * Returned while profiling is off; its null timer makes TimerContext.end do nothing, so no
     * context is allocated per call.
     */
    private TimerContext DUMMY_CONTEXT = new TimerContext(null, 0);

    public NamedTimer(String name) {
        this.name = name;
    }

    public TimerContext start() {
        if (Timers.isProfileMode()) {
            return new TimerContext(this, System.nanoTime());
        }
        return DUMMY_CONTEXT;
    }

    public void reset() {
        times = 0;
        totalNano = 0;
    }

    /**
     * Returns -1 and records nothing when profile mode is off.
     */
    public long end(long nanoStart) {
        if (Timers.isProfileMode()) {
            long nanoNow = System.nanoTime();
            long cost = nanoNow - nanoStart;
            times++;
            totalNano += cost;

            Timers.printStatsIfNeeded(nanoNow);
            return cost;
        }
        return -1;
    }

    public boolean isEmpty() {
        return times == 0;
    }

    @Override
    public String toString() {
        // Example: totalNano 2,500,000 over 2 calls prints total 2.500ms (millis 2, micros 2500 %
        // 1000 = 500) and average 1.250ms (1,250,000 / 1,000,000 = 1, 1250 % 1000 = 250).
        long avgNano = 0l;
        if (times > 0) {
            avgNano = totalNano / times;
        }
        long tt = TimeUnit.NANOSECONDS.toMicros(totalNano);
        return String.format("%16s | %5d.%03dms  | %5d | %3d.%03dms | ", name,
                TimeUnit.NANOSECONDS.toMillis(totalNano),
                tt % 1000, // %03d
                times, avgNano / 1000000, avgNano / 1000 % 1000);
    }

    /**
     * The MIN through P-99.9 columns are filled only by PercentileTimer rows.
     */
    public static String headerString() {
        return String
                .format("%16s | %13s | %6s | %9s | %10s | %10s | %10s | %10s | %10s | %10s\n"
                                + "-----------------------------------------------------------------------------------------------------------------------------------------------------------------------", "TIMER",
                        "TOTAL", "TIMES", "AVG", "MIN", "MAX", "P-50",
                        "P-90", "P-99", "P-99.9");
    }

}
