/*
 * Routes daemon responses and session events for asynchronous file-system requests to an actor.
 * Each response goes one of three ways: it is forwarded as a success, resent on EAGAIN or ENOMEM
 * until a configured retry count is passed, or reported as an error. If freeing memory handles
 * failed, the whole IPC session is closed instead. Session events are passed on to the IPC
 * session.
 */
package io.dalrafen.v3io.fs.client.async

import java.util.Properties

import akka.actor.ActorRef
import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.daemon.client.api._
import io.dalrafen.v3io.daemon.client.api.consts.{ConfigDefault, ConfigProperty, V3IOResultCode}
import io.dalrafen.v3io.daemon.client.ipc.IpcSession
import io.dalrafen.v3io.fs.client.ReaderHelper
import io.dalrafen.v3io.fs.client.async.AsyncCallbackActor.{ErrorMsg, SuccessMsg}

class AsyncCallback(val ipcSession: IpcSession, val asyncActor: ActorRef, val config: Properties) extends V3IOCallbacks with Logging {
  /**
   * Read once, when the object is built; a property that is not a number makes toInt throw here.
   */
  private val numRetries = config.getProperty(ConfigProperty.EAGAIN_RETRIES_NUM, ConfigDefault.EAGAIN_RETRIES_NUM).toInt

  /**
    * This method called on response from server
    * @param msg - response from server
    */
  override def onResponse(msg: V3IOMsg) {
    try {
      logTrace(s"about to handleMessage callback for ${msg.getUserContext.asInstanceOf[NamedUserContext].getName}")
      val retries = msg.getUserContext().getRetries()
      val response = ReaderHelper.extractRv3ioResponse(msg)
      // Checked before the result code, so a failed free closes the session and no message reaches
      // the actor for this response.
      if (response.getFreeFails.size() > 0) {
        val fails = for (i <- 0 until response.getFreeFails.size()) yield response.getFreeFails.get(i)
        logError(s"Had Failure on free memHandle. This is probably a sign of potential memory corruption: $fails")
        ipcSession.close()
      } else if (V3IOResultCode.EAGAIN != response.getResult && V3IOResultCode.ENOMEM != response.getResult) { // Normal flow
        asyncActor ! SuccessMsg(msg, response)
      } else { // EAGAIN/ENOMEM
        logWarning (s"Got recoverable error - ${response.getResult}, trying to resend. retry number $retries")
        // Strictly greater: with numRetries 3, a count of 3 is still resent and only 4 gives up.
        if (retries > numRetries) {
          logError(s"recoverable error retries exceeded - $retries")
          asyncActor ! ErrorMsg(msg, s"recoverable error retries exceeded")
        } else {
          // Incremented before re-enqueueing so the count seen on the next response includes this
          // resend.
          msg.getUserContext().incrementRetries()
          ipcSession.reEnqueueMessage(msg)
        }
      }
    } catch {
      // The actor is told of the failure, so the request's visitor learns of it.
      case e: Exception =>
        logError("Failed to run visitOnResponse: ", e)
        asyncActor ! ErrorMsg(msg, e.toString)
    }
  }

  override def onSessionEstablished() = logDebug("onSessionEstablished was called!")

  override def onSessionEvent(event: EventType, errorReason: String) = {
    // SESSION_CLOSED is only skipped for logging; every event still reaches the session below.
    if (event != EventType.SESSION_CLOSED)
      logInfo(s"onSessionEvent was called with event $event with reason: $errorReason")

    ipcSession.onSessionEvent(event)
  }

  override def onMsgError(msg: V3IOMsg, errorReason: String) = {
    logError(s"onMsgError was called for visitor ${msg.getUserContext.asInstanceOf[NamedUserContext].getName} for message " +
      s"$msg. Reason is: $errorReason")
    asyncActor ! ErrorMsg(msg, errorReason)
  }
}
