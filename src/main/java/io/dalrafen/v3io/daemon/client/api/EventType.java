package io.dalrafen.v3io.daemon.client.api;

/**
 * Session events, named as the transport names them.
 */
public enum EventType {
  SESSION_CLOSED,
  SESSION_ERROR
}
