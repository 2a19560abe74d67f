/*
 * Turns a callback-style response into a Scala Future. A response completes the promise, and
 * future maps the message through readMsg on the actor system's dispatcher, then recycles the
 * message. An error callback fails the promise: with the reason text when no message is given, or
 * otherwise with whatever reading the message's result code throws.
 */
package io.dalrafen.v3io.daemon.client

import io.dalrafen.v3io.V3IOActorSystem
import io.dalrafen.v3io.api.exception.V3IOException
import io.dalrafen.v3io.daemon.client.api.V3IOMsg
import io.dalrafen.v3io.fs.client.api.CallbackVisitor
import io.dalrafen.v3io.fs.client.ReaderHelper

import scala.concurrent.{Future, Promise}
import scala.util.control.NonFatal

private case class PromiseVisitor[T](readMsg: (V3IOMsg) => T) extends CallbackVisitor {
  val promise = Promise[V3IOMsg]()

  def future: Future[T] = {
    val resultFuture = promise.future.map{v3ioMsg: V3IOMsg =>
      readMsg(v3ioMsg)
    }(V3IOActorSystem.actorSystem.dispatcher)
    // recycle the response message once it has been read
    resultFuture.andThen({case _ => promise.future.value.get.foreach(_.recycleMsg())})(V3IOActorSystem.actorSystem.dispatcher)
    resultFuture
  }

  override def visitOnResponse(msg: V3IOMsg): Unit = {
    promise.success(msg)
  }

  override def visitOnMsgError(msg: V3IOMsg, errorReason: String): Unit = {
    if (msg == null) {
      promise.failure(new V3IOException(errorReason))
    } else {
      try {
        val response = ReaderHelper.extractRv3ioResponse(msg)
        ReaderHelper.handleV3IOResultCode(msg.getUserContext, response.getResult.asInstanceOf[Int])
      } catch {
        case NonFatal(t) =>
          promise.failure(t)
      } finally {
        // The message never reaches the promise on this path, so it is recycled here whether or
        // not decoding threw.
        msg.recycleMsg()
      }
    }
  }

}
