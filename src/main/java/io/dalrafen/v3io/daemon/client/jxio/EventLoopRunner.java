package io.dalrafen.v3io.daemon.client.jxio;

import io.dalrafen.v3io.daemon.client.ipc.V3IOMsgImpl;
import io.dalrafen.v3io.fs.client.api.CallbackVisitor;

import java.net.ConnectException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.accelio.jxio.ClientSession;
import org.accelio.jxio.EventQueueHandler;
import org.accelio.jxio.exceptions.JxioGeneralException;
import org.accelio.jxio.exceptions.JxioQueueOverflowException;
import org.accelio.jxio.exceptions.JxioSessionClosedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the JXIO event loop on its own thread and sends queued requests between polls.
 */
final class EventLoopRunner implements Runnable {

  private static final Logger log = LoggerFactory.getLogger(EventLoopRunner.class);

  private final EventQueueHandler eqh;
  private final ClientSession jxioClient;
  private final BlockingQueue<V3IOMsgImpl> requestQueue;
  private volatile boolean isRunning;
  /**
   * Set after an EAGAIN so the next pass sends one request instead of draining the whole queue.
   */
  private volatile boolean hadEagain;

  EventLoopRunner(BlockingQueue<V3IOMsgImpl> requestQueue,
                  EventQueueHandler eqh,
                  ClientSession jxioClient) {
    this.eqh = eqh;
    this.jxioClient = jxioClient;
    this.requestQueue = requestQueue;
    this.hadEagain = false;
    this.isRunning = true;
  }

  public void markEagain() {
    hadEagain = true;
  }

  public void stop() {
    isRunning = false;
  }

  public boolean getIsRunning() {
    return isRunning;
  }

  @Override
  public void run() {

    int runNoTimeout = -1;
    // One second in microseconds, so a stop request is noticed within about a second.
    int runTimeoutInMicro = (int) TimeUnit.SECONDS.toMicros(1); // check isRunning each second

    while (isRunning) {
      try {
        int numOfEvents = eqh.runEventLoop(runNoTimeout, runTimeoutInMicro);
        if (log.isTraceEnabled()) {
          log.trace("isRunning eventLoop --> numOfEvents: {}", numOfEvents);
        }

        // A negative event count means the loop failed, and throwing ends the loop through the
        // catch below.
        if (numOfEvents < 0) {
          Exception caughtException = eqh.getCaughtException();
          log.error("Error while runEventLoop: ", caughtException);
          // the catch below stops the loop
          throw new ConnectException("Error while runEventLoop: " + caughtException.getMessage());
        }

        // In case of an EAGAIN, try to send more and again wait for some events
        if (hadEagain) {
          hadEagain = false;
          // Sends nothing when the queue is empty, so the loop goes back to polling events.
          sendOneRequest();
        } else { // check to drain requests
          drainAllRequests();
        }

      } catch (Exception e) {
        log.error("sendRequest failed: ", e);
        // Any failure stops the loop for good; requests still queued are failed below.
        isRunning = false;
      }
    }

    // Callers waiting on queued requests are told about the error here instead of being left
    // waiting.
    markQueuedAsFailed();

    // process remaining events with a short timeout
    eqh.runEventLoop(runNoTimeout, runTimeoutInMicro / 100);

  }

  private void drainAllRequests() throws JxioGeneralException, JxioSessionClosedException, JxioQueueOverflowException {
    // invoke in a condition only when hadEagain is false
    int pendingRequests = requestQueue.size();
    // Each request leaves the queue only once it is sent, so one that fails to go out is failed
    // by markQueuedAsFailed with the rest.
    for (int i = 0; i < pendingRequests; i++) {
      V3IOMsgImpl req = requestQueue.peek();
      jxioClient.sendRequest(req.getJxioMsg());
      requestQueue.poll();
    }
  }

  private void sendOneRequest()
      throws JxioGeneralException, JxioSessionClosedException, JxioQueueOverflowException {
    // invoke independent of any other condition
    V3IOMsgImpl req = requestQueue.peek();
    if (req != null) {
      jxioClient.sendRequest(req.getJxioMsg());
      requestQueue.poll();
    }
  }

  private void markQueuedAsFailed() {
    while (!requestQueue.isEmpty()) {
      try {
        // The queue was checked as non-empty just above, so this is not expected to block.
        V3IOMsgImpl msg = requestQueue.take();
        CallbackVisitor visitor = msg.getUserContext().getVisitor();
        if (visitor != null) {
          visitor.visitOnMsgError(msg, "closing " + getClass().getName());
        }
      } catch (Exception e) {
        log.error("Error closing {}", getClass().getName(), e);
      }
    }
  }
}
