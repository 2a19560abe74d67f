/*
 * Holds the program's named timers as static fields together with the global profiling switch and
 * periodic reporting. Each timer calls printStatsIfNeeded after recording; once more than
 * statsInterval seconds have passed since the last report, every non-empty timer is logged and all
 * are reset. The timer list is found once by reflection over the static fields, so a new timer
 * only needs a new static field declared as NamedTimer.
 */
package io.dalrafen.v3io.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Timers {
    private static final Logger log = LoggerFactory.getLogger(Timers.class);

    public static final NamedTimer fs_init = new PercentileTimer("fs.init");
    public static final NamedTimer fs_close = new PercentileTimer("fs.close");

    public static final NamedTimer fs_open = new PercentileTimer("fs.open");
    public static final NamedTimer fs_create = new PercentileTimer("fs.create");
    public static final NamedTimer fs_append = new PercentileTimer("fs.append");
    public static final NamedTimer fs_rename = new PercentileTimer("fs.rename");
    public static final NamedTimer fs_delete = new PercentileTimer("fs.delete");
    public static final NamedTimer fs_mkdirs = new PercentileTimer("fs.mkdirs");
    public static final NamedTimer fs_getFileStatus = new PercentileTimer(
            "fs.fileStatus");
    public static final NamedTimer fs_listStatus = new PercentileTimer(
            "fs.listStatus");

    public static final NamedTimer out_open = new PercentileTimer("out.open");
    public static final NamedTimer out_create = new PercentileTimer("out.create");
    public static final NamedTimer out_append = new PercentileTimer("out.append");
    public static final NamedTimer out_write = new PercentileTimer("out.write");
    public static final NamedTimer out_get_buffer = new PercentileTimer("out.get_buffer");
    public static final NamedTimer out_write_rt = new PercentileTimer("out.write_rt");
    public static final NamedTimer out_close = new PercentileTimer("out.close");

    public static final NamedTimer in_open = new PercentileTimer("in.open");
    public static final NamedTimer in_seek = new PercentileTimer("in.seek");
    public static final NamedTimer in_close = new PercentileTimer("in.close");
    public static final NamedTimer in_read_rt = new PercentileTimer("in.read_rt");
    public static final NamedTimer in_releaseBlock = new PercentileTimer(
            "in.releaseBlock");
    /**
     * This field reports under the name "in.get_buffer".
     */
    public static final NamedTimer in_poll = new PercentileTimer(
            "in.get_buffer");

    public static final NamedTimer serialize_message = new PercentileTimer(
            "serialize_message");

    // KV
    public static final NamedTimer kv_update = new PercentileTimer("kv_update");
    public static final NamedTimer kv_find = new PercentileTimer("kv_find");
    public static final NamedTimer kv_get = new PercentileTimer("kv_get");


    // Enables timing collection
    private static boolean profileMode = false;
    /**
     * Seconds between reports; zero or less turns periodic reporting off.
     */
    private static int statsInterval = 60;
    /**
     * -1 until setStatsInterval runs, so the first check compares against a nanoTime origin, not
     * against a real report time.
     */
    private static long lastStatReportNanoTime = -1;

    /**
     * While off, start returns a no-op context and end records nothing.
     */
    public static void setProfileMode(boolean debug) {
        Timers.profileMode = debug;
    }

    public static boolean isProfileMode() {
        return profileMode;
    }

    /**
     * Also restarts the reporting window from now, so the first report comes only after a full
     * interval.
     */
    public static void setStatsInterval(int statsInterval) {
        Timers.statsInterval = statsInterval;
        Timers.lastStatReportNanoTime = System.nanoTime();
    }

    public static void printStatsIfNeeded(long nanoTime) {
        if (profileMode && statsInterval > 0) {
            // Integer division truncates to whole seconds and the test is strictly greater: with
            // interval 60, a gap of 60.9 s gives diff 60 and no report, so reports need at least
            // 61 s.
            long diff = (nanoTime - lastStatReportNanoTime) / 1000000000l;
            if (diff > statsInterval) {
                lastStatReportNanoTime = nanoTime;
                dumpAllTimers();
                // Resetting after the dump makes each report cover only the window since the
                // previous one.
                resetAllTimers();
            }
        }
    }

    private static List<NamedTimer> allTimers = null;

    /**
     * Built on first use and cached. It keeps static fields whose declared type NamedTimer is
     * assignable to, so fields declared as NamedTimer qualify while the logger, list and primitive
     * fields do not. Fields that cannot be read are skipped, and report order follows
     * getDeclaredFields, whose order the JDK does not guarantee.
     */
    private static List<NamedTimer> getAllTimers() {
        if (allTimers == null) {
            List<NamedTimer> all = new ArrayList<>();

            Class<Timers> clazz = Timers.class;
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        && field.getType().isAssignableFrom(NamedTimer.class)) {
                    try {
                        field.setAccessible(true);
                        all.add((NamedTimer) field.get(null));
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            allTimers = all;
        }
        return allTimers;
    }

    /**
     * Logs the header, then one row per timer that recorded at least one call; does nothing while
     * profiling is off.
     */
    public static void dumpAllTimers() {
        if (isProfileMode()) {
            List<NamedTimer> allTimers = getAllTimers();
            log.info(NamedTimer.headerString());
            for (NamedTimer timer : allTimers) {
                if (!timer.isEmpty()) {
                    log.info(timer.toString());
                }
            }
        }
    }

    /**
     * Clears counts and totals, and for percentile timers the stored samples too.
     */
    public static void resetAllTimers() {
        if (isProfileMode()) {
            List<NamedTimer> allTimers = Timers.getAllTimers();
            for (NamedTimer timer : allTimers) {
                timer.reset();
            }
        }
    }

}
