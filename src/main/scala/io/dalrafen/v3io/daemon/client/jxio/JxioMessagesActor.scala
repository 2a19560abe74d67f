/*
 * Hands out JXIO messages from a single fixed-size MsgPool to requesting actors. When the pool is
 * empty, requesters are queued and served in arrival order as messages are released. The pool is
 * deleted when the actor stops.
 */
package io.dalrafen.v3io.daemon.client.jxio

import java.util.Properties

import akka.actor.{Actor, ActorLogging, ActorRef, Props}
import io.dalrafen.v3io.daemon.client.api.consts.{ConfigDefault, ConfigProperty}
import org.accelio.jxio.{Msg, MsgPool}

import scala.collection.mutable

private class JxioMessagesActor(config: Properties) extends Actor with ActorLogging {

  private val msgPoolCapacity = config.getProperty(ConfigProperty.MSG_POOL_SIZE, ConfigDefault.MSG_POOL_SIZE).toInt
  private val defaultMessageSize = config.getProperty(
    ConfigProperty.DEFAULT_MESSAGE_BLOCK_SIZE, ConfigDefault.DEFAULT_MESSAGE_BLOCK_SIZE).toInt

  private val messagePool = new MsgPool(msgPoolCapacity, defaultMessageSize, defaultMessageSize)

  private val waitingForMessages = new mutable.Queue[ActorRef]()

  override def receive: Receive = {
    case JxioMessagesActor.GetJxioMessage =>
      // With the pool empty, the sender gets no reply now; it is answered later, when some
      // ReleaseJxioMessage frees a message.
      if (messagePool.isEmpty) {
        waitingForMessages += sender()
      } else {
        sender() ! messagePool.getMsg()
      }
    case JxioMessagesActor.ReleaseJxioMessage(message) =>
      // The message is returned first so that the getMsg below has one to give the oldest waiter.
      message.returnToParentPool()
      if (waitingForMessages.nonEmpty) {
        // Each release serves at most one queued waiter, keeping pool size and outstanding grants
        // in step.
        waitingForMessages.dequeue() ! messagePool.getMsg()
      }

  }

  override def postStop(): Unit = {
    log.info("Got poison pill, postponing destruction of message pool")
    messagePool.deleteMsgPool()
  }
}

object JxioMessagesActor {
  case object GetJxioMessage
  case class ReleaseJxioMessage(message: Msg)

  def props(config: Properties): Props = Props(new JxioMessagesActor(config))
}
