/*
 * Declares the session contract for sending requests built with Cap'n Proto together with a user
 * context, closing, re-enqueueing messages, releasing memory by address and receiving session
 * events.
 */
package io.dalrafen.v3io.daemon.client.ipc;

import io.dalrafen.v3io.api.exception.V3IOExecutionException;
import io.dalrafen.v3io.daemon.client.api.EventType;
import io.dalrafen.v3io.daemon.client.api.UserContext;
import io.dalrafen.v3io.daemon.client.api.V3IOMsg;

import org.capnproto.MessageBuilder;

public interface IpcSession {

  public void sendRequest(MessageBuilder msgBuilder, UserContext userContext)
      throws V3IOExecutionException;

  public void close();

  public void reEnqueueMessage(V3IOMsg v3ioMsg);

  public void releaseMem(long address);

  void onSessionEvent(EventType event);
}
