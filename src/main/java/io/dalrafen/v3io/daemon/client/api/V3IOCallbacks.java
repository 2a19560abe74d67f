package io.dalrafen.v3io.daemon.client.api;

/**
 * What the transport reports of the session and of each message.
 */
public interface V3IOCallbacks {

  void onResponse(V3IOMsg msg);

  void onSessionEstablished();

  void onSessionEvent(EventType event, String errorReason);

  void onMsgError(V3IOMsg msg, String errorReason);
}
