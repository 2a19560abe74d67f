package io.dalrafen.v3io.daemon.client.api;

import java.nio.ByteBuffer;

/**
 * One request and its response as the transport carries them.
 */
public interface V3IOMsg {

  ByteBuffer getRequestBuffer();

  ByteBuffer getResponseBuffer();

  /**
   * Hands the message back to its pool; it must not be used afterwards.
   */
  void recycleMsg();

  void waitForResponse() throws InterruptedException;

  UserContext getUserContext();
}
