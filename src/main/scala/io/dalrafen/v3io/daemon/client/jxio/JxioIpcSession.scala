/*
 * Checks the daemon URL when constructed and then passes every session call on as a message to an
 * actor made for this session. The session hands itself to that actor. Each method returns once
 * its message is sent, without waiting for the actor to handle it.
 */
package io.dalrafen.v3io.daemon.client.jxio

import java.net.URI
import java.util.Properties

import akka.actor._
import io.dalrafen.v3io.V3IOActorSystem
import io.dalrafen.v3io.api.exception.V3IOConnectionException
import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.daemon.client.api._
import io.dalrafen.v3io.daemon.client.ipc.IpcSession
import org.capnproto.MessageBuilder

import scala.util.control.NonFatal

private[client] class JxioIpcSession(
    val config: Properties,
    val daemonUrl: String
) extends IpcSession with Logging {

    /**
     * A malformed URL is reported as a V3IOConnectionException that keeps the parse error as its
     * cause.
     */
    private val daemonUri =
        try {
            new URI(daemonUrl)
        } catch {
            case NonFatal(t) => throw new V3IOConnectionException(s"Invalid daemon URL: $daemonUrl", t)
        }

    require(daemonUri.getScheme == "tcp", s"${daemonUri.getScheme} is unsupported scheme (only tcp is currently supported)")
    require(daemonUri.getPort != -1, s"$daemonUrl - must specify port!")

    /**
     * The actor is created only after validation passes, so an invalid URL never starts an actor.
     */
    private val jxioActor = V3IOActorSystem.actorSystem.actorOf(JxioIpcSessionActor.props(daemonUri, this, config))

    override def reEnqueueMessage(msg: V3IOMsg): Unit = {
        jxioActor ! JxioIpcSessionActor.ReEnqueueMessage(msg, true)
    }

    override def sendRequest(request: MessageBuilder, userContext: UserContext): Unit = {
        jxioActor ! JxioIpcSessionActor.SendRequest(request, userContext)
    }

    override def releaseMem(memHandle: Long): Unit = {
        jxioActor ! JxioIpcSessionActor.ReleaseMemHandle(memHandle)
    }

    override def onSessionEvent(event: EventType): Unit = {
        logWarning(s"Got session event $event. Marking EventLoopRunner thread to stop")
        jxioActor ! JxioIpcSessionActor.SessionEvent(event)
    }

    override def close(): Unit = {
        logDebug("===> Closing IpcSession")
        // "Closed" is logged as soon as the message is queued, which can be before the actor has
        // shut the session down.
        jxioActor ! JxioIpcSessionActor.CloseSession
        logDebug("===> Closed IpcSession")
    }
}
