/*
 * Extends NamedTimer by also keeping each recorded cost in a synchronized statistics store, so its
 * report row adds min, max and percentiles.
 */
package io.dalrafen.v3io.util;

import org.apache.commons.math3.stat.descriptive.SynchronizedDescriptiveStatistics;

class PercentileTimer extends NamedTimer {

    private SynchronizedDescriptiveStatistics statistics;

    public PercentileTimer(String name) {
        super(name);
        statistics = new SynchronizedDescriptiveStatistics();
    }

    @Override
    public void reset() {
        super.reset();
        statistics.clear();
    }

    @Override
    public long end(long nanoStart){
        long cost = -1;
        if(Timers.isProfileMode()) {
           cost = super.end(nanoStart);
           // super.end may already have logged and reset all timers, in which case this cost lands
           // in the freshly cleared statistics.
           statistics.addValue(cost);
        }
        return  cost;
    }

    protected double getPercentile(double percentile) {
        return statistics.getPercentile(percentile);
    }

    @Override
    public String toString() {
        // With no samples these come back as NaN; dumpAllTimers skips timers with zero calls.
        double p999 = getPercentile(99.9d);
        double p99 = getPercentile(99.0d);
        double p90 = getPercentile(90.0d);
        double p50 = getPercentile(50.0d);

        double max = statistics.getMax();
        double min = statistics.getMin();

        return String.format("%s %.0f ns | %.0f ns | %.0f ns | %.0f ns | %.0f ns | %.0f ns ",
                super.toString(), min, max, p50, p90, p99, p999);
    }

}
