/*
 * Bridges JXIO client-session callbacks to the program's V3IOCallbacks. Each JXIO Msg is wrapped
 * in a V3IOMsgImpl bound to the shared messages actor before it is passed on. JXIO event names and
 * reasons are translated into EventType values and strings.
 */
package io.dalrafen.v3io.daemon.client.jxio;

import io.dalrafen.v3io.api.exception.V3IOException;
import io.dalrafen.v3io.daemon.client.api.EventType;
import io.dalrafen.v3io.daemon.client.api.UserContext;
import io.dalrafen.v3io.daemon.client.api.V3IOCallbacks;
import io.dalrafen.v3io.daemon.client.ipc.V3IOMsgImpl;

import org.accelio.jxio.ClientSession;
import org.accelio.jxio.EventName;
import org.accelio.jxio.EventReason;
import org.accelio.jxio.Msg;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import akka.actor.ActorRef;

class JxioIpcCallbacks implements ClientSession.Callbacks {

  private static final Logger log = LoggerFactory.getLogger(JxioIpcCallbacks.class);
  private final V3IOCallbacks userCallbacks;
  private final ActorRef messagesActor;

  public JxioIpcCallbacks(V3IOCallbacks userCallbacks, ActorRef messagesActor) {
    this.userCallbacks = userCallbacks;
    this.messagesActor = messagesActor;
  }

  @Override
  public void onResponse(Msg msg) {
    if (log.isTraceEnabled()) {
      log.trace("onResponse was called for message: {}", msg);
    }
    try {
      // A null msg makes the constructor throw, which is logged, and the user callback is then
      // skipped.
      V3IOMsgImpl v3ioMsgImpl = new V3IOMsgImpl(msg, messagesActor);
      userCallbacks.onResponse(v3ioMsgImpl);
    } catch (V3IOException e) {
      log.error("Failed to create new V3IOMsgImpl. Maybe msg is null?", e);
    }
  }

  @Override
  public void onSessionEstablished() {
    log.debug("onSessionEstablished was called");
    userCallbacks.onSessionEstablished();
  }

  @Override
  public void onSessionEvent(EventName name, EventReason reason) {
    if (name.equals(EventName.SESSION_CLOSED)) {
      log.debug("session closed!");
    } else {
      log.warn("onSessionEvent was called with event {} and reason {}", name, reason);
    }
    // EventType.valueOf(name.name()) needs an EventType constant with the same name as the JXIO
    // EventName received; otherwise valueOf throws IllegalArgumentException.
    userCallbacks.onSessionEvent(EventType.valueOf(name.name()), reason.name());
  }

  @Override
  public void onMsgError(Msg msg, EventReason reason) {
    log.error("onMsgError was called for message: {}. Reason is: {}", msg, reason);
    try {
      // The reason is stored on the context, and the context is flagged as responded, before the
      // user callback is called.
      UserContext ctx = (UserContext) msg.getUserContext();
      ctx.setErrorMsg(reason.name());
      ctx.setResponded();
      userCallbacks.onMsgError(new V3IOMsgImpl(msg, messagesActor), reason.name());
    } catch (V3IOException e) {
      log.error("Error in onMsgError: ", e);
    }
  }
}
