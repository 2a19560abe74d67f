/*
 * Serializes allocation and release of one shared-memory write-buffer region through a single
 * actor, so the ShmemAllocator is touched only from this actor's message loop. Requests that fail
 * with OutOfMemoryException wait in a FIFO queue and are retried after a free. On stop, waiting
 * requesters get a Failure and the allocator is closed.
 */
package io.dalrafen.v3io.daemon.client

import io.dalrafen.v3io.api.exception.V3IORuntimeException
import io.dalrafen.v3io.api.internal.DataSlice
import io.dalrafen.v3io.daemon.client.data.ShmemAllocator
import one.nio.mem.OutOfMemoryException
import akka.actor.{Actor, ActorLogging, ActorRef, OneForOneStrategy, Props, SupervisorStrategy}

import scala.collection.mutable

private class ShmemAllocatorActor(wbFilePath: String, wbOffset: Long, wbLength: Long, writeShmemId: Long) extends Actor with ActorLogging {
  import ShmemAllocatorActor._

  private val shmemAllocator: ShmemAllocator = new ShmemAllocator(wbFilePath, wbOffset, wbLength, writeShmemId)
  private val pendingAllocations: mutable.Queue[AllocRequest] = new mutable.Queue

  override val supervisorStrategy =
    OneForOneStrategy() {
      case x: Throwable =>
        log.error("Uncaught exception in shmem allocator actor - shutting down!", x)
        SupervisorStrategy.Stop
    }

  override def receive: Receive = {
    case AllocateBytes(numBytes) =>
      try {
        val dataSlice = shmemAllocator.malloc(numBytes)
        sender() ! AllocResponse(dataSlice)
      } catch {
        case _: OutOfMemoryException =>
          // queue the request - will try again once space is freed
          pendingAllocations += AllocRequest(sender(), numBytes)
      }

    case FreeBytes(dataSlice) =>
      shmemAllocator.free(dataSlice)
      tryPendingAllocation()
  }

  /**
   * Only the head is retried, at most once per free, so a large head request keeps smaller ones
   * behind it waiting; it is dequeued only after malloc succeeds and the reply is sent.
   */
  private def tryPendingAllocation(): Unit = {
    val firstInQueueOption = pendingAllocations.headOption
    firstInQueueOption.foreach { request =>
      try {
        val dataSlice = shmemAllocator.malloc(request.numBytes)
        request.requester ! AllocResponse(dataSlice)
        pendingAllocations.dequeue()
      } catch {
        case _: OutOfMemoryException =>
          // do nothing - will try again once space is freed
      }
    }
  }

  override def postStop(): Unit = {
    pendingAllocations.foreach { request =>
      // Callers may receive this Failure instead of an AllocResponse and must handle both.
      request.requester ! scala.util.Failure(new V3IORuntimeException("ShmemAllocatorActor shutting down!"))
    }

    shmemAllocator.close()
  }
}

object ShmemAllocatorActor {

  def props(wbFilePath: String, wbOffset: Long, wbLength: Long, writeShmemId: Long): Props =
    Props(new ShmemAllocatorActor(wbFilePath, wbOffset, wbLength, writeShmemId))

  private[client] case class AllocateBytes(numBytes: Int)
  private[client] case class FreeBytes(dataSlice: DataSlice)

  private[client] case class AllocResponse(dataSlice: DataSlice)

  /**
   * Keeps the original requester so a retried allocation answers it rather than whoever sent
   * FreeBytes.
   */
  private case class AllocRequest(requester: ActorRef, numBytes: Int)
}
