package io.dalrafen.v3io.daemon.client.api;

import io.dalrafen.v3io.fs.client.api.CallbackVisitor;

import java.util.concurrent.CountDownLatch;

import org.capnproto.MessageBuilder;

/**
 * What travels with a request: the visitor told of its answer, the request itself for a resend,
 * the resend count and the error of a failed message.
 */
public abstract class UserContext {

  private final CountDownLatch responded = new CountDownLatch(1);
  private volatile MessageBuilder messageBuilder;
  private volatile int retries = 0;
  private volatile String errorMsg;

  public abstract CallbackVisitor getVisitor();

  public MessageBuilder getMessageBuilder() {
    return messageBuilder;
  }

  public void setMessageBuilder(MessageBuilder messageBuilder) {
    this.messageBuilder = messageBuilder;
  }

  public int getRetries() {
    return retries;
  }

  public void incrementRetries() {
    retries++;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public void setResponded() {
    responded.countDown();
  }

  /**
   * Blocks until setResponded has been called.
   */
  public void waitForResponse() throws InterruptedException {
    responded.await();
  }
}
