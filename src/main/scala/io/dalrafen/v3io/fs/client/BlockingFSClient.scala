/*
 * Gives callers a blocking file-system API on top of a daemon client. Each operation logs, builds
 * a request with MessageBuilderHelper, sends it to the daemon and decodes the reply with a
 * ReaderHelper function or a no-op. Most methods wait via sendRequestAndWait and return the
 * decoded value; the getFileAttributes overloads and setFileAttributes return the daemon's Future
 * instead. The Long handles returned by the open calls are what callers pass into the later file,
 * directory and close calls. Write slices and read memory are owned by the daemon client and go
 * back to it through recycleDataSlice and releaseReadMem.
 */
package io.dalrafen.v3io.fs.client
import java.nio.charset.Charset
import java.nio.file.Path
import java.util
import java.util.Properties

import io.dalrafen.v3io.api.{FileAttribute, Mode, OFlag}
import io.dalrafen.v3io.api.exception.V3IORuntimeException
import io.dalrafen.v3io.api.internal.{DataReadInfo, DataSlice}
import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.daemon.client.V3IODaemonClientImpl
import io.dalrafen.v3io.daemon.client.api.V3IOMsg
import io.dalrafen.v3io.daemon.client.api.V3IODaemonClient
import io.dalrafen.v3io.fs.client.api.{DirContent, FileAttributesSetter, FileStatus, FileSystemUtil}
import io.dalrafen.v3io.util.BufferUtils

import scala.concurrent.duration.Duration
import scala.concurrent.{Await, Future}
import scala.util.control.NonFatal

/**
 * Every request goes through daemonClient; the auxiliary constructor takes it from
 * V3IODaemonClientImpl.getInstance(config).
 */
class BlockingFSClient(protected val daemonClient: V3IODaemonClient, config: Properties) extends FSClient with Logging {
  def this(config: Properties) = {
    this(V3IODaemonClientImpl.getInstance(config), config)
  }

  def getDaemonClient: V3IODaemonClient = daemonClient

  /**
   * Blocks until the daemon replies and returns the handle that readOpenContainerResponse decodes
   * from it.
   */
  override def openContainer(containerId: Int): Long = {
    logDebug(s"openContainer $containerId")
    val message = MessageBuilderHelper.buildOpenContainerRequest(containerId)
    daemonClient.sendRequestAndWait[Long](message, s"openContainer: $containerId")(ReaderHelper.readOpenContainerResponse)
  }

  override def openContainerByAlias(containerAlias: String): Long = {
    logDebug(s"openContainer $containerAlias")
    val message = MessageBuilderHelper.buildOpenContainerRequest(containerAlias)
    daemonClient
      .sendRequestAndWait[Long](message, s"openContainer: $containerAlias")(ReaderHelper.readOpenContainerResponse)
  }

  /**
   * Mode and flag collections are turned into Scala views with asScala, and the path is sent as
   * path.toString, with scheme and authority left in place.
   */
  override def openFile(
                         containerId: Long,
                         path: Path,
                         mode: util.Collection[Mode],
                         oflag: util.Collection[OFlag]
                       ): Long = {
    import scala.collection.JavaConverters._
    logDebug(s"openFile $path: mode=$mode, flags=$oflag")
    val message = MessageBuilderHelper.buildOpenFileRequest(containerId, path.toString, mode.asScala, oflag.asScala)
    daemonClient.sendRequestAndWait[Long](message, s"openFile: $path")(ReaderHelper.readOpenFileResponse)
  }

  override def writeToFile(
                            containerId: Long,
                            fileHandle: Long,
                            targetFileOffset: Long,
                            data: DataSlice
                          ): Int = {
    // A null slice returns 0 before the try, so nothing is recycled; a non-null slice with no
    // remaining bytes also returns 0 without a request, but the finally still recycles it.
    if (data == null) {
      return 0
    }
    try {
      if (!data.byteBuffer.hasRemaining) {
        return 0
      }
      logDebug(s"writeToFile $fileHandle: targetFileOffset=$targetFileOffset, data size=${data.byteBuffer.remaining()}")
      val message = MessageBuilderHelper.buildFileWriteRequest(containerId, fileHandle, targetFileOffset, data)
      // Blocks for the reply and returns the Int from readFileWriteResponse; the label is made
      // from System.nanoTime() rather than from the handle.
      daemonClient.sendRequestAndWait[Int](message, s"writeToFile-${System.nanoTime()}")(ReaderHelper.readFileWriteResponse)
    } finally daemonClient.recycleDataSlice(data)
  }

  /**
   * Hands a read-memory handle back to the daemon client; listDir calls this for the buffer behind
   * each non-empty listing.
   */
  override def releaseReadBuffer(freedMemHandle: Long): Unit = {
    logDebug(s"releaseReadBuffer $freedMemHandle")
    daemonClient.releaseReadMem(freedMemHandle)
  }

  override def closeFile(containerHandle: Long, fileHandle: Long): Unit = {
    logDebug(s"closeFile $fileHandle")
    val message = MessageBuilderHelper.buildCloseFileRequest(containerHandle, fileHandle)
    // The reply body is ignored, so this returns once the daemon answers and any failure comes up
    // as an exception from sendRequestAndWait.
    daemonClient.sendRequestAndWait[Unit](message, s"closeFile: $fileHandle")(msg => ())
  }

  override def closeContainer(containerHandle: Long): Unit = {
    logDebug(s"closeContainer $containerHandle")
    val message = MessageBuilderHelper.buildCloseContainerRequest(containerHandle)
    daemonClient.sendRequestAndWait[Unit](message, s"closeContainer: $containerHandle")(msg => ())
  }

  override def createDir(containerHandle: Long, dirPath: Path, mode: util.Collection[Mode]): Boolean = {
    import scala.collection.JavaConverters._
    logDebug(s"Dir $dirPath with mode $mode")
    val message = MessageBuilderHelper.buildMakeDirRequest(containerHandle, dirPath.toString, mode.asScala)
    daemonClient.sendRequestAndWait[Unit](message, s"createDir: $dirPath")(msg => ())
    // true is returned whenever sendRequestAndWait returns without throwing; no false result is
    // produced here.
    true
  }

  override def deleteDir(containerHandle: Long, dirPath: Path): Boolean = {
    logDebug(s"Dir $dirPath")
    // Scheme and authority are stripped before sending, unlike openFile and createDir, which send
    // the full path string.
    val strippedPath = FileSystemUtil.getPathWithoutSchemeAndAuthority(dirPath).toString
    val message = MessageBuilderHelper.buildDirDeleteRequest(containerHandle, strippedPath)
    daemonClient.sendRequestAndWait[Unit](message, s"deleteDir: $strippedPath")(msg => ())
    true
  }

  override def deleteFile(containerHandle: Long, filePath: Path): Boolean = {
    logDebug(s"File $filePath")
    val strippedPath = FileSystemUtil.getPathWithoutSchemeAndAuthority(filePath).toString
    val message = MessageBuilderHelper.buildFileDeleteRequest(containerHandle, strippedPath)
    daemonClient.sendRequestAndWait[Unit](message, s"deleteFile: $filePath")(msg => ())
    true
  }

  override def listDir(
                        containerHandle: Long,
                        dirPath: Path,
                        marker: String,
                        maxObjects: Long
                      ): DirContent = {
    logDebug(s"listDir $dirPath: marker=$marker, maxObjects=$maxObjects")
    val strippedPath = FileSystemUtil.getPathWithoutSchemeAndAuthority(dirPath).toString
    val message =
      MessageBuilderHelper.buildDirReadRequest(containerHandle, strippedPath, marker, maxObjects)
    daemonClient.sendRequestAndWait[DirContent](
      message,
      s"listDir: $dirPath")(
      msg => {
        // The response is decoded with the original dirPath and marker, not the stripped path.
        val dirContent = ReaderHelper.readDirReadResponse(daemonClient, msg, dirPath, marker)
        // The memory handle is released only when at least one object came back, and only after
        // readDirReadResponse has built the DirContent that is returned.
        if (dirContent.getObjectsNum > 0) releaseReadBuffer(dirContent.getMemHandle)
        dirContent
      }
    )
  }

  override def getFileAttributes(
                                  containerHandle: Long,
                                  filePath: Path,
                                  attributes: util.Collection[FileAttribute]
                                ): Future[FileStatus] = {
    import scala.collection.JavaConverters._
    logDebug(s"getFileAttributes $filePath: requiredAttrs=$attributes")
    val strippedPath = FileSystemUtil.getPathWithoutSchemeAndAuthority(filePath).toString
    val message = MessageBuilderHelper.buildGetFileAttributesRequest(
      containerHandle,
      strippedPath,
      attributes.asScala
    )
    // Does not block: the Future completes with the FileStatus decoded against the original,
    // unstripped filePath.
    daemonClient.sendRequest[FileStatus](
      message,
      s"getFileAttributes: $filePath")(
      msg => ReaderHelper.readGetFileAttributesResponse(filePath, msg))
  }

  /**
   * Varargs are turned into a Java collection and passed to the collection overload, so both
   * overloads behave the same.
   */
  override def getFileAttributes(containerHandle: Long, filePath: Path, attributes: FileAttribute*): Future[FileStatus] = {
    import scala.collection.JavaConverters._
    getFileAttributes(containerHandle, filePath, attributes.asJavaCollection)
  }

  override def getDataReadInfo(msg: V3IOMsg): DataReadInfo = {
    logTrace(
      s"getDataReadInfo ResponseBuffer: ${BufferUtils.byteBufferToHexString(msg.getResponseBuffer)}"
    )
    // First the response header is decoded into a DataReadInfo, then the daemon client fetches the
    // matching data, which is attached to it with setDataBuffer.
    val dataInfo = ReaderHelper.readFileReadResponse(msg)
    val readData = daemonClient.getReadData(dataInfo)
    dataInfo.setDataBuffer(readData)
    logTrace(
      s"getDataReadInfo: DataReadInfo = $dataInfo, text=${BufferUtils.byteBufferToString(readData, Charset.defaultCharset())}"
    )
    dataInfo
  }

  /**
   * Waits with Duration.Inf, so a caller stays blocked until the daemon supplies a slice of the
   * given size.
   */
  override def getWriteBuffer(size: Int): DataSlice = try Await.result(daemonClient.getWriteBuffer(size),
    Duration.Inf)
  catch {
    // Non-fatal failures are rethrown as V3IORuntimeException with the original as cause; fatal
    // errors are not caught by NonFatal and pass through unchanged.
    case NonFatal(t: Throwable) =>
      throw new V3IORuntimeException(s"Failed to get write buffer.", t)
  }

  override def setFileAttributes(
                                  containerHandle: Long,
                                  filePath: Path,
                                  attributes: Seq[FileAttributesSetter]
                                ): Future[Unit] = {
    logDebug(s"setFileAttributes $filePath: requiredAttrs=$attributes")
    val strippedPath = FileSystemUtil.getPathWithoutSchemeAndAuthority(filePath).toString
    val message = MessageBuilderHelper.buildSetFileAttributesRequest(
      containerHandle,
      strippedPath,
      attributes
    )
    // Returns without waiting; the Future completes when the daemon replies, and the reply content
    // is discarded.
    daemonClient
      .sendRequest[Unit](message, s"setFileAttributes: $filePath")(_ => ())
  }
}
