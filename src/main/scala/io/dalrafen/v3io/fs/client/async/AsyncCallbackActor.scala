/*
 * Passes daemon reply outcomes to the visitor attached to each message's user context, one at a
 * time through the actor's mailbox. A success message marks the context as responded, then calls
 * the visitor's response or error callback depending on the result code. An error message goes
 * straight to the error callback. Exceptions thrown inside either handler are logged and dropped,
 * so the actor keeps running.
 */
package io.dalrafen.v3io.fs.client.async

import io.dalrafen.v3io.daemon.client.api.V3IOMsg
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands.Rv3ioResponse
import io.dalrafen.v3io.daemon.client.api.consts.V3IOResultCode
import akka.actor.{Actor, ActorLogging}

import scala.util.Try

object AsyncCallbackActor {
  case class SuccessMsg(v3ioMsg: V3IOMsg, response: Rv3ioResponse.Reader)
  case class ErrorMsg(v3ioMsg: V3IOMsg, errorReason: String)
}

class AsyncCallbackActor extends Actor with ActorLogging {

  import AsyncCallbackActor._

  override def receive: Receive = {
    case SuccessMsg(v3ioMsg, response) =>
      Try {
        // The context is marked as responded before the visitor is checked, so this happens even
        // when no visitor is set.
        v3ioMsg.getUserContext.setResponded()

        val ctx = v3ioMsg.getUserContext
        val visitor = ctx.getVisitor
        log.debug("onResponse was called for userContext: {} and visitor {}", v3ioMsg.getUserContext, visitor)

        if (visitor != null) {
          if (V3IOResultCode.OK == response.getResult) {
            visitor.visitOnResponse(v3ioMsg)
          } else {
            // Fall back to the numeric result code when no error message is present
            val err = response.getErrMsg match {
              case null => response.getResult.toString
              // An empty message is treated like a missing one, so the visitor always receives
              // non-empty error text.
              case errMsg if errMsg.toString == "" => response.getResult.toString
              case remoteException =>
                remoteException.toString
            }
            visitor.visitOnMsgError(v3ioMsg, err)
          }
        }
      }.recover {
        case ex: Exception =>
          log.error(ex, "Failed to run SuccessMsg")
      }
    case ErrorMsg(v3ioMsg, errorReason) =>
      Try {
        val ctx = v3ioMsg.getUserContext
        // A null visitor makes this a no-op; unlike the success path, the context is not marked as
        // responded here.
        Option(ctx.getVisitor).foreach(_.visitOnMsgError(v3ioMsg, errorReason))
      }.recover {
        case ex: Exception =>
          log.error(ex, "Failed to run ErrorMsg")
      }
  }
}
