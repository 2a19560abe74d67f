/*
 * Signals an operation on a stream that is not open, using a fixed message.
 */
package io.dalrafen.v3io.file;

import java.io.IOException;

class StreamNotOpenException extends IOException {

  private static final long serialVersionUID = 1L;

  public StreamNotOpenException() {
    super("Stream not open");
  }
}
