/*
 * Converts Cap'n Proto sizes from words to bytes and adds to V3IODaemonClient a loan pattern for
 * write buffers. A slice is requested, handed to the caller's asynchronous body, and recycled once
 * that body's future completes.
 */
package io.dalrafen.v3io.fs.client

import io.dalrafen.v3io.api.internal.DataSlice
import io.dalrafen.v3io.daemon.client.api.V3IODaemonClient
import org.capnproto.{MessageBuilder, Serialize}

import scala.concurrent.Future
import io.dalrafen.v3io.V3IOActorSystem.actorSystem.dispatcher

/**
  * Helper functions for daemon client
  */
object DaemonClientUtil {

  val bytesInCapnpWord = 8

  def computeSerializedSizeInBytes(message: MessageBuilder): Long = {
    Serialize.computeSerializedSizeInWords(message) * bytesInCapnpWord
  }

  final implicit class DaemonClientOps(val daemonClient: V3IODaemonClient) extends AnyVal {

    def withDataSlice[T](size: Int)(body: DataSlice => Future[T]): Future[T] = {
      val dataSliceFuture = daemonClient.getWriteBuffer(size)
      val resultFuture = dataSliceFuture flatMap body
      // Recycling waits on resultFuture rather than the slice, so the body may use the slice until
      // its own future finishes. If getWriteBuffer fails, there is no slice to recycle and the
      // failure propagates.
      resultFuture.onComplete { _ =>
        dataSliceFuture.onSuccess {
          case dataSlice =>
            daemonClient.recycleDataSlice(dataSlice)
        }
      }
      resultFuture
    }

    def withDataSlice[T](message: MessageBuilder)(body: DataSlice => Future[T]): Future[T] = {
      // Same flow as the size overload, with the size taken from the builder. Example: 3 words
      // give 24 bytes, narrowed to Int.
      val size = computeSerializedSizeInBytes(message).toInt
      val dataSliceFuture = daemonClient.getWriteBuffer(size)
      val resultFuture = dataSliceFuture flatMap body
      resultFuture.onComplete { _ =>
        dataSliceFuture.onSuccess {
          case dataSlice =>
            daemonClient.recycleDataSlice(dataSlice)
        }
      }
      resultFuture
    }
  }
}
