/*
 * Runs one client session to a daemon: requests become pooled JXIO messages, are serialized on the
 * actor thread, and go through a bounded queue to a single background thread that runs the JXIO
 * event loop. A SendRequest first asks the messages actor for a free Msg, and the reply returns to
 * this actor as FillJxioMsgAndSend. That way the user context, the pending memory handles and
 * serialization are touched only by the actor. Retries arrive as ReEnqueueMessage and skip
 * allocation. Whenever the actor stops, postStop tears down the loop thread, the session and the
 * child actors.
 */
package io.dalrafen.v3io.daemon.client.jxio

import java.net.URI
import java.util.Properties
import java.util.concurrent.{ArrayBlockingQueue, ExecutorService, Executors, ThreadFactory}

import io.dalrafen.v3io.V3IOActorSystem.actorSystem.dispatcher
import akka.actor.{Actor, ActorLogging, PoisonPill, Props}
import akka.pattern.ask
import akka.util.Timeout
import io.dalrafen.v3io.api.exception.V3IOException
import io.dalrafen.v3io.daemon.client.api._
import io.dalrafen.v3io.daemon.client.api.consts.{ConfigDefault, ConfigProperty}
import io.dalrafen.v3io.daemon.client.ipc.{IpcSession, V3IOMsgImpl}
import io.dalrafen.v3io.fs.client.async.{AsyncCallback, AsyncCallbackActor}
import io.dalrafen.v3io.util.{DefaultAsyncVisitor, Timers}
import org.accelio.jxio.{ClientSession, EventQueueHandler, Msg}
import org.capnproto.MessageBuilder

import scala.collection.mutable.ListBuffer
import scala.concurrent.duration._
import scala.util.Try

object JxioIpcSessionActor {
  def props(daemonUrl: URI,
            ipcSession: IpcSession,
            config: Properties): Props =
    Props(new JxioIpcSessionActor(daemonUrl, ipcSession, config))

  /**
   * Puts an already filled message back on the queue; when hadEagain is set, the runner is marked
   * and a release-only request may be sent first.
   */
  case class ReEnqueueMessage(v3ioMsg: V3IOMsg, hadEagain: Boolean)

  /**
   * Records a memory handle whose release is appended to the next request that gets filled.
   */
  case class ReleaseMemHandle(handle: Long)

  case class SendRequest(request: MessageBuilder, userContext: UserContext)

  /**
   * Internal message that carries the allocated message back to the actor thread once the ask has
   * completed.
   */
  private case class FillJxioMsgAndSend(messageBuilder: MessageBuilder, userContext: UserContext, v3ioMsg: V3IOMsgImpl)

  case object CloseSession

  case class SessionEvent(event: EventType)

}

class JxioIpcSessionActor(daemonUrl: URI, ipcSession: IpcSession, config: Properties) extends Actor with ActorLogging {

  import JxioIpcSessionActor._

  private val msgPoolCapacity = config.getProperty(ConfigProperty.MSG_POOL_SIZE, ConfigDefault.MSG_POOL_SIZE).toInt
  /**
   * The setting is in microseconds; multiplying by 1000 gives nanoseconds to compare with
   * System.nanoTime, so a setting of 100 becomes 100000.
   */
  private val timeBetweenBreakEventLoopNano = 1000 * config.getProperty(ConfigProperty.TIME_BETWEEN_BREAK_EVENT_LOOP_MICROSEC, ConfigDefault.TIME_BETWEEN_BREAK_EVENT_LOOP_MICROSEC).toInt
  private val breakEventLoopBatch = config.getProperty(ConfigProperty.BREAK_EVENT_LOOP_BATCH, ConfigDefault.BREAK_EVENT_LOOP_BATCH).toInt
  /**
   * Handles waiting to be released; this buffer is mutated only inside receive and is read when a
   * request is filled.
   */
  private val releaseMemHandles = ListBuffer[Long]()
  private val timeoutInMillis = config.getProperty(ConfigProperty.DEFAULT_ALLOCATION_TIMEOUT_MS, ConfigDefault.DEFAULT_ALLOCATION_TIMEOUT_MS).toLong
  private val jxioMessageSizeInBytes = config.getProperty(ConfigProperty.DEFAULT_MESSAGE_BLOCK_SIZE, ConfigDefault.DEFAULT_MESSAGE_BLOCK_SIZE).toLong
  private val asyncCallbackActor = context.actorOf(Props[AsyncCallbackActor])
  private val userCallbacks = new AsyncCallback(ipcSession, asyncCallbackActor, config)
  /**
   * Bounded by the message pool size; add throws IllegalStateException when the queue is full, and
   * the receive handlers catch and log that.
   */
  private val requestQueue = new ArrayBlockingQueue[V3IOMsgImpl](msgPoolCapacity)
  private val eqh = new EventQueueHandler(null)
  private val jxioMessagesActor = context.actorOf(JxioMessagesActor.props(config))
  private val jxioClient = new ClientSession(eqh, daemonUrl, new JxioIpcCallbacks(userCallbacks, jxioMessagesActor))
  private val eventLoopRunner = new EventLoopRunner(requestQueue, eqh, jxioClient)
  /**
   * A single named daemon thread runs the event loop, so it does not keep the JVM alive.
   */
  private val eventLoopRunnerExecutor: ExecutorService = Executors.newFixedThreadPool(1, new ThreadFactory {
    override def newThread(r: Runnable): Thread = {
      val t = Executors.defaultThreadFactory().newThread(r)
      t.setName("EventLoopRunner")
      t.setDaemon(true)
      t
    }
  })

  log.debug("creating new eventLoopRunner")
  // The loop starts as soon as the actor is constructed, before any message is received.
  eventLoopRunnerExecutor.execute(eventLoopRunner)
  private var lastBreakEventLoop: Long = System.nanoTime()

  private def appendMemHandlesToRelease(requestBuilder: MessageBuilder): Unit = {
    JxioSerializerHelper.appendHandlesToMessageBuilder(requestBuilder, jxioMessageSizeInBytes, releaseMemHandles)
  }

  private def enqueueInEventLoopRunner(msg: V3IOMsg): Unit = {
    // Once the runner reports it has stopped, enqueueing throws instead of queueing work that no
    // loop would drain.
    if (eventLoopRunner.getIsRunning) {
      requestQueue.add(msg.asInstanceOf[V3IOMsgImpl])
      val now = System.nanoTime()
      // Wakes the loop when the last wake-up is older than the configured gap or the queue has
      // reached the batch size. With a batch of 8, for example, the eighth queued message forces a
      // break even right after an earlier one.
      if (now - lastBreakEventLoop > timeBetweenBreakEventLoopNano || requestQueue.size() >= breakEventLoopBatch) {
        eqh.breakEventLoop
        lastBreakEventLoop = now
      }
    } else {
      val errorMsg = "Session already closed"
      log.error(errorMsg)
      throw new IllegalStateException(errorMsg)
    }
  }

  private def sendRequest(messageBuilder: MessageBuilder, userContext: UserContext): Unit = {
    implicit val timeout = Timeout(timeoutInMillis, MILLISECONDS)
    // The ask uses the allocation timeout, and only a successful Msg reply continues. Its callback
    // runs on the dispatcher rather than the actor, so it sends to self instead of touching actor
    // state.
    val messageFuture = jxioMessagesActor ? JxioMessagesActor.GetJxioMessage
    messageFuture.onSuccess {
      case msg: Msg =>
        val v3ioMsg = new V3IOMsgImpl(msg, jxioMessagesActor)
        self ! FillJxioMsgAndSend(messageBuilder, userContext, v3ioMsg)
    }
  }

  private def close(): Unit = {
    // Runs each shutdown step on its own, logging a failure and going on with the next
    def tryWithLog(stopper: => Unit, message: String): Unit = {
      Try(stopper).recover { case err => log.error(err, message) }
    }

    log.debug("Releasing resources")
    // The order matters: stop the runner, wake the loop so it notices, interrupt and wait for the
    // thread, and only then close the session and its event queue handler, followed by the child
    // actors.
    tryWithLog(eventLoopRunner.stop(), "eventLoopRunner stop failed")
    tryWithLog(eqh.breakEventLoop(), "breakEventLoop failed")
    tryWithLog(eventLoopRunnerExecutor.shutdownNow(), "eventLoopRunnerExecutor.shutdownNow failed")
    tryWithLog(eventLoopRunnerExecutor.awaitTermination(timeoutInMillis, MILLISECONDS), "Interrupted while waiting for termination")
    tryWithLog(jxioClient.close(), "jxioClient.close failed")
    tryWithLog(eqh.close(), "eqh.close failed")
    jxioMessagesActor ! PoisonPill
    asyncCallbackActor ! PoisonPill
    log.debug("Done")
  }

  override def postStop(): Unit = {
    super.postStop()
    close()
  }

  override def receive: Receive = {
    case ReEnqueueMessage(msg, hadEagain) =>
      try {
        if (hadEagain) {
          eventLoopRunner.markEagain
          // Pending handles would otherwise wait for the next user request, so an empty request
          // goes through the normal send path to carry them.
          if (releaseMemHandles.nonEmpty) {
            log.warning("sending empty message to release memHandles")
            sendRequest(io.dalrafen.v3io.fs.client.MessageBuilderHelper.buildNoneRequest(0L), new DefaultAsyncVisitor("release"))
          }
        }
        // The release handles are removed from the message only on its first retry; later retries
        // are queued as they are.
        if (msg.getUserContext.getRetries == 1) {
          JxioSerializerHelper.removeHandlesToReleaseOnRetriedMessage(msg)
        }
        enqueueInEventLoopRunner(msg)
      } catch {
        case err: Exception => log.error(err, "failed ReEnqueueMessage")
      }

    case SendRequest(request, userContext) =>
      try {
        sendRequest(request, userContext)
      } catch {
        case err: Exception => log.error(err, "failed SendRequest")
      }

    case ReleaseMemHandle(handle) =>
      releaseMemHandles += handle

    // Runs on the actor thread, so appending releaseMemHandles here cannot race with
    // ReleaseMemHandle.
    case FillJxioMsgAndSend(messageBuilder: MessageBuilder, userContext: UserContext, msg: V3IOMsgImpl) =>
      val timer = Timers.serialize_message.start()
      try {
        if (userContext == null) {
          throw new V3IOException("UserContext == null!")
        }
        userContext.setMessageBuilder(messageBuilder)
        appendMemHandlesToRelease(messageBuilder)
        msg.getJxioMsg.setUserContext(userContext)
        JxioSerializerHelper.fillV3IOMsg(msg, messageBuilder)
        enqueueInEventLoopRunner(msg)
      } catch {
        case err: Exception =>
          log.error(err, "failed FillJxioMsgAndSend")
          if (userContext != null) {
            // On failure the user's visitor, if present, is told through visitOnMsgError; the
            // timer ends in either case.
            Option(userContext.getVisitor).foreach(_.visitOnMsgError(msg, "failed FillJxioMsgAndSend"))
          }

      } finally {
        timer.end()
      }

    case SessionEvent(event) =>
      log.error("got session event {}", event)
      // Any session event is treated as fatal: the actor stops itself and postStop releases the
      // resources.
      self ! PoisonPill

    case CloseSession =>
      log.debug("got close session event... Sending poison pill to myself.")
      self ! PoisonPill

  }
}
