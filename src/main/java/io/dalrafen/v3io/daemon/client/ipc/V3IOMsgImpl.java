/*
 * Wraps a JXIO Msg as a V3IOMsg, exposing its out and in buffers and the UserContext attached to
 * it. When the message is recycled, it is handed back to the messages actor for release.
 */
package io.dalrafen.v3io.daemon.client.ipc;

import io.dalrafen.v3io.api.exception.V3IOException;
import io.dalrafen.v3io.daemon.client.api.UserContext;
import io.dalrafen.v3io.daemon.client.api.V3IOMsg;
import io.dalrafen.v3io.daemon.client.jxio.JxioMessagesActor;

import java.nio.ByteBuffer;

import org.accelio.jxio.Msg;

import akka.actor.ActorRef;

public class V3IOMsgImpl implements V3IOMsg {

  private Msg msg = null;

  private final ActorRef messagesActor;

  public V3IOMsgImpl(Msg msg, ActorRef messagesActor) throws V3IOException {
    // A null Msg is rejected up front, so the later calls can dereference msg without checks.
    if (msg == null) {
      throw new V3IOException("JXIO message is null! Maybe msgPool is out of capacity!", null);
    }

    this.msg = msg;
    this.messagesActor = messagesActor;
  }

  @Override
  public ByteBuffer getRequestBuffer() {
    return msg.getOut();
  }

  @Override
  public ByteBuffer getResponseBuffer() {
    // The incoming buffer is rewound on each call so readers start at position zero, even after an
    // earlier read moved it.
    msg.getIn().rewind();
    return msg.getIn();
  }

  @Override
  public void recycleMsg() {
    messagesActor.tell(new JxioMessagesActor.ReleaseJxioMessage(msg), ActorRef.noSender());
  }

  @Override
  public String toString() {
    return msg.getUserContext() + " - " + this.msg.toString();
  }

  @Override
  public void waitForResponse() throws InterruptedException {
    UserContext ctx = (UserContext) this.msg.getUserContext();
    ctx.waitForResponse();
  }

  @Override
  public UserContext getUserContext() {
    return (UserContext) this.msg.getUserContext();
  }

  public Msg getJxioMsg() {
    return this.msg;
  }
}
