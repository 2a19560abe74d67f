/*
 * Issues file reads and writes as fire-and-forget requests through a daemon client, and inherits
 * the blocking operations from BlockingFSClient. Each async call builds a request with
 * MessageBuilderHelper and passes it to the daemon client along with the caller's UserContext, so
 * these methods return no results. Read memory and write slices go back to the daemon client
 * through the release and recycle methods.
 */
package io.dalrafen.v3io.fs.client.async

import java.io.IOException

import io.dalrafen.v3io.api.internal.DataSlice
import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.daemon.client.V3IODaemonClientImpl
import io.dalrafen.v3io.daemon.client.api.{UserContext, V3IODaemonClient}
import io.dalrafen.v3io.fs.client.{BlockingFSClient, MessageBuilderHelper}

import java.util.Properties

class V3IOAsyncFSClient(daemonClient: V3IODaemonClient, config: Properties)
  extends BlockingFSClient(daemonClient, config) with AsyncFSClient with Logging {

  def this(properties: Properties) {
    // The same properties configure both the daemon client and this client.
    this(V3IODaemonClientImpl.getInstance(properties), properties)
  }

  override def readAsyncFromFile(containerId: Long, fileHandle: Long, targetFileOffset: Long, bytesCount: Long,
                                 userContext: UserContext): Unit = {
    logDebug(s"readAsyncFromFile handle $fileHandle: $bytesCount bytes from offset $targetFileOffset. userContext: $userContext")
    val message = MessageBuilderHelper.buildReadRequest(containerId, fileHandle, targetFileOffset, bytesCount)
    // Returns as soon as the request is handed to the daemon client; no read data comes back from
    // this call.
    daemonClient.sendRequest(message, userContext)
  }

  override def releaseAsyncReadBuffer(containerHandle: Long, freedMemHandle: Long, userContext: UserContext): Unit = {
    logDebug(s"releaseAsyncReadBuffer $freedMemHandle")
    daemonClient.releaseReadMem(freedMemHandle)
  }

  override def writeAsyncToFile(containerId: Long, fileHandle: Long, targetFileOffset: Long,
                                data: DataSlice, userContext: UserContext): Unit = {
    // Wrapping data in Option makes this log line print None for a null slice, so logging does not
    // throw before the null check below.
    logDebug(s"writeAsyncToFile $fileHandle: targetFileOffset=$targetFileOffset, buffer size=${Option(data).map(_.byteBuffer.remaining)}")
    if (null == data) {
      throw new IOException("Got null buffer in write")
    } else if (data.byteBuffer.hasRemaining) {
      val message = MessageBuilderHelper.buildFileWriteRequest(containerId, fileHandle, targetFileOffset, data)
      // Only the remaining bytes of the slice are written.
      daemonClient.sendRequest(message, userContext)
    }
  }

  /**
   * The slice is handed straight to the daemon client's recycleDataSlice, and nothing else is done
   * with it here.
   */
  override def recycleWriteBuffer(writeBuffer: DataSlice): Unit = {
    daemonClient.recycleDataSlice(writeBuffer)
  }
}
