/*
 * Serializes Cap'n Proto request builders into a V3IOMsg request buffer and piggybacks pending
 * memory-handle releases onto outgoing requests. Handles are moved out of a shared list into
 * whatever room is left in a request. The builder is then written into the message. On a retry,
 * those handles are cleared and the builder is written again.
 */
package io.dalrafen.v3io.daemon.client.jxio

import io.dalrafen.v3io.daemon.client.api._
import org.capnproto._
import io.dalrafen.v3io.daemon.client.ipc._
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands.Rv3ioRequest
import io.dalrafen.v3io.fs.client.DaemonClientUtil

import scala.collection.mutable.ListBuffer

private[jxio] object JxioSerializerHelper {

  /**
   * After the write, flip puts the limit at the bytes written, and position is then moved to that
   * limit. On any failure the message is recycled before rethrowing, so callers must not reuse it.
   */
  def fillV3IOMsg(msg: V3IOMsg, request: MessageBuilder): Unit = {
    try {
      val requestBuffer = msg.getRequestBuffer
      Serialize.write(new V3IOArrayOutputStream(requestBuffer), request)
      requestBuffer.flip
      requestBuffer.position(requestBuffer.limit())
    } catch {
      case e: Exception =>
        msg.recycleMsg()
        throw e
    }
  }

  def appendHandlesToMessageBuilder(requestBuilder: MessageBuilder, jxioMessageSize: Long, releaseMemHandles: ListBuffer[Long]): Unit = {
    if (releaseMemHandles.nonEmpty) {
      val freeBytesInJxioMessage = jxioMessageSize - DaemonClientUtil.computeSerializedSizeInBytes(requestBuilder)
      // Counts one 8-byte word per handle, capped by the list size. Example: a 1024-byte message
      // with a 1000-byte request leaves 24 bytes, so 3 handles. No room or negative room adds
      // nothing.
      val handlesToRelease = math.min(math.floor(freeBytesInJxioMessage / DaemonClientUtil.bytesInCapnpWord).toInt, releaseMemHandles.size)
      if (handlesToRelease > 0) {
        val req: Rv3ioRequest.Builder = requestBuilder.getRoot[Rv3ioRequest.Builder](Rv3ioCommands.Rv3ioRequest.factory)
        req.initHandlesToFree(handlesToRelease)
        // Each handle is removed from the head of the shared list, so it leaves that list once it
        // is placed in this request.
        for (i <- 0 until handlesToRelease) {
          req.getHandlesToFree().set(i, releaseMemHandles.remove(0))
        }
      }
    }
  }

  /**
   * The buffer is cleared before refilling so that serialization starts again at position 0.
   */
  def removeHandlesToReleaseOnRetriedMessage(msg: V3IOMsg): Unit = {
    val requestBuilder = msg.getUserContext.getMessageBuilder
    val req: Rv3ioRequest.Builder = requestBuilder.getRoot[Rv3ioRequest.Builder](Rv3ioCommands.Rv3ioRequest.factory)
    req.initHandlesToFree(0)
    msg.getRequestBuffer.clear()
    JxioSerializerHelper.fillV3IOMsg(msg, requestBuilder)
  }
}
