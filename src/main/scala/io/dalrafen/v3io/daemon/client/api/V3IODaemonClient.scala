/*
 * Turns daemon requests into futures. The caller's reader is wrapped in a PromiseVisitor,
 * registered under a named user context and handed to the implementation's sendRequest. A timer
 * then fails the promise if no reply arrives in time. The blocking variants await those futures
 * with no limit of their own.
 */
package io.dalrafen.v3io.daemon.client.api

import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

import io.dalrafen.v3io.V3IOActorSystem
import io.dalrafen.v3io.api.exception.V3IOTimeoutException
import io.dalrafen.v3io.api.internal.{DataReadInfo, DataSlice}
import io.dalrafen.v3io.common.ConfigUtil
import io.dalrafen.v3io.daemon.client.PromiseVisitor
import org.capnproto.MessageBuilder

import scala.concurrent.duration._
import scala.concurrent.{Await, Future}
import scala.util.Try

trait V3IODaemonClient {

  /**
   * The configured value is read in milliseconds; if reading it fails for any reason (such as a
   * missing or malformed key), 20 seconds is used instead.
   */
  private val timeout = Try(ConfigUtil.config.getDuration("v3io.daemon.timeout", TimeUnit.MILLISECONDS).millis).getOrElse(20 seconds)

  def sendRequest[T](request: MessageBuilder, contextName: String)(readMsg: V3IOMsg => T): Future[T] = {
    val promiseVisitor = new PromiseVisitor[T](readMsg)

    val userContext = new NamedUserContext(contextName, promiseVisitor)
    sendRequest(request, userContext)

    // Fail the promise if the daemon has not answered before the timeout
    V3IOActorSystem.actorSystem.scheduler.scheduleOnce(timeout) {
      // tryFailure does nothing if the daemon's reply already completed the promise, so a timer
      // that fires after a reply leaves the result intact.
      promiseVisitor.promise.tryFailure(new V3IOTimeoutException(s"Daemon did not respond within $timeout. User context = $userContext.", null))
    }(V3IOActorSystem.actorSystem.dispatcher)

    promiseVisitor.future
  }

  def sendRequestAndWait[T](request: MessageBuilder, contextName: String)(readMsg: V3IOMsg => T): T = {
    val future = sendRequest(request, contextName)(readMsg)
    // The wait is unbounded here, but the timer scheduled in sendRequest fails the future once the
    // timeout passes.
    Await.result(future, Duration.Inf)
  }

  def sendRequest(request: MessageBuilder, userContext: UserContext): Unit

  def releaseReadMem(freedMemHandle: Long): Unit

  def getWriteBuffer(bytes: Int): Future[DataSlice]

  def waitForWriteBuffer(bytes: Int): DataSlice = {
    val future = getWriteBuffer(bytes)
    // Unlike sendRequestAndWait, no timeout is scheduled on this path, so this call blocks for as
    // long as getWriteBuffer's future stays pending.
    Await.result(future, Duration.Inf)
  }

  def getReadData(dataInfo: DataReadInfo): ByteBuffer

  def recycleDataSlice(slice: DataSlice): Unit
}
