/*
 * Stand-in for JXIO's EventQueueHandler: a queue of session events that runEventLoop runs on its
 * caller's thread.
 */
package org.accelio.jxio;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class EventQueueHandler {

    private static final Runnable BREAK = () -> { };

    private final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<>();
    private volatile Exception caughtException;

    /** The callbacks of the real class are not used here; callers pass null. */
    public EventQueueHandler(Object callbacks) {
    }

    void post(Runnable event) {
        events.add(event);
    }

    /**
     * Runs events until maxEvents were handled (no limit when negative), the timeout passed or
     * breakEventLoop was called. A break that came while no loop was waiting ends the next one at
     * once. Returns the number of events handled, or -1 when one of them threw.
     */
    public int runEventLoop(int maxEvents, long timeOutMicroSec) {
        long deadline = System.nanoTime() + TimeUnit.MICROSECONDS.toNanos(timeOutMicroSec);
        int handled = 0;
        try {
            while (maxEvents < 0 || handled < maxEvents) {
                Runnable event = events.poll(deadline - System.nanoTime(), TimeUnit.NANOSECONDS);
                if (event == null || event == BREAK) {
                    break;
                }
                event.run();
                handled++;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            caughtException = e;
            return -1;
        }
        return handled;
    }

    public Exception getCaughtException() {
        return caughtException;
    }

    public void breakEventLoop() {
        events.add(BREAK);
    }

    public void close() {
        events.clear();
    }
}
