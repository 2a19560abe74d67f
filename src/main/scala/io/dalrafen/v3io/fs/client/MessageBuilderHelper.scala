/*
 * Builds Cap'n Proto request messages, one builder method per request kind. Each public builder
 * creates a fresh MessageBuilder and calls buildRv3ioRequest to install an Rv3ioRequest root
 * stamped with a transaction id and container handle. It then initializes exactly one request
 * member, fills its fields from the arguments, and returns the whole message rather than the
 * request builder. The only state shared between calls is the atomic transaction counter, so the
 * builders need no particular call order among themselves.
 */
package io.dalrafen.v3io.fs.client

import io.dalrafen.v3io.api.{FileAttribute, Mode, OFlag}
import io.dalrafen.v3io.daemon.client.api.capnp
import io.dalrafen.v3io.fs.client.api._
import org.capnproto.{MessageBuilder, Void}
import io.dalrafen.v3io.api.internal.DataSlice

import scala.collection.JavaConverters._
import java.util.concurrent.atomic.AtomicInteger

import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands

private[v3io] object MessageBuilderHelper {

  /**
   * Shared by every builder on every thread; getAndIncrement hands each request the next value
   * atomically, so concurrent callers never read the same counter value.
   */
  private val transactionCounter = new AtomicInteger(0)

  // The transaction id carries the low 16 bits of the thread id in its top bits and a running counter below.
  def buildRv3ioRequest(
                    message: MessageBuilder,
                    containerHandle: Long): Rv3ioCommands.Rv3ioRequest.Builder = {
    // initRoot makes the request the root of the given message, so the caller must go on filling
    // and sending that same message.
    val rv3ioRequest = message.initRoot(Rv3ioCommands.Rv3ioRequest.factory)
    val threadBits = 16
    val threadBitsMask = (1 << threadBits) - 1
    // Worked example: a thread id of 0x12345 is masked to 0x2345 and shifted left by 48 bits,
    // giving 0x2345000000000000.
    val tidHighNibbles = (Thread.currentThread().getId & threadBitsMask) << (64 - threadBits)
    // The Int counter is widened to Long before the OR; with the counter at 7, the example above
    // yields 0x2345000000000007.
    val transaction: Long = tidHighNibbles | transactionCounter.getAndIncrement
    rv3ioRequest.setTransactionId(transaction)
    rv3ioRequest.setContainerHandle(containerHandle)
    rv3ioRequest
  }

  def buildHelloRequest(writeShmemBytes: Long): MessageBuilder = {
    val message = new MessageBuilder
    // The hello request and both container-open requests pass -1 as the container handle, while
    // session acquire passes 0.
    val request = buildRv3ioRequest(message, -1)
    val helloBuilder = request.initHello()
    helloBuilder.setWriteShmemBytes(writeShmemBytes)
    message
  }

  def buildSessionAcquireRequest(
                                  userName: String,
                                  label: String,
                                  interfaceType: capnp.InterfaceTypeOuter.InterfaceType): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, 0)
    val sessionAcquireBuilder = request.initSessionAcquire
    sessionAcquireBuilder.setInterfaceType(interfaceType)
    sessionAcquireBuilder.setLabel(label)
    sessionAcquireBuilder.setUserName(userName)
    message
  }

  def buildOpenContainerRequest(containerId: Int): MessageBuilder = {
    // A negative id makes require throw IllegalArgumentException before any message is built; a
    // valid id is sent as its decimal string, so 42 becomes "42".
    require(containerId >= 0, s"Container ID $containerId is negative.")
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, -1)
    val builder = request.initContainerOpen()
    builder.setContainerId(containerId.toString)
    message
  }

  /**
   * This overload fills the same containerOpen member but sets the alias field instead of the id.
   */
  def buildOpenContainerRequest(containerAlias: String): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, -1)
    val builder = request.initContainerOpen()
    builder.setContainerAlias(containerAlias)
    message
  }

  def buildOpenFileRequest(
                            containerHandle: Long,
                            path: String,
                            mode: Iterable[Mode],
                            oflag: Iterable[OFlag]): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, containerHandle)
    val builder = request.initFileOpen()
    // Mode.modes and OFlag.flag receive the Scala collections viewed as Java collections and
    // produce the single values these fields take.
    builder.setMode(Mode.modes(mode.asJavaCollection))
    builder.setOflags(OFlag.flag(oflag.asJavaCollection))
    builder.setPath(path)
    message
  }

  def buildFileWriteRequest(
                             containerHandle: Long,
                             fileHandle: Long,
                             targetFileOffset: Long,
                             dataSlice: DataSlice): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, containerHandle)
    val builder = request.initFileWrite()
    builder.setFileHandle(fileHandle)
    builder.setOffset(targetFileOffset)
    // The payload bytes are not copied into the message; the request names a shared-memory file by
    // id, the start index within it, and sliceLimit as the byte count.
    builder.setOffsetInSharedFile(dataSlice.sliceStartIndex)
    builder.setBytesCount(dataSlice.sliceLimit)
    builder.setSharedFileId(dataSlice.shmemFileId)
    message
  }

  def buildReadRequest(
                        containerHandle: Long,
                        fileHandle: Long,
                        targetFileOffset: Long,
                        bytesCount: Long): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, containerHandle)
    val builder = request.initFileRead()
    builder.setFileHandle(fileHandle)
    builder.setOffset(targetFileOffset)
    // Only the file position and size go into the request; no buffer or shared-memory location is
    // named here.
    builder.setBytesCount(bytesCount)
    message
  }

  def buildCloseFileRequest(
                             containerHandle: Long,
                             fileHandle: Long): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, containerHandle)
    val builder = request.initFileClose()
    builder.setFileHandle(fileHandle)
    message
  }

  def buildCloseContainerRequest(containerHandle: Long): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, containerHandle)
    // The container-close and none members carry no fields, so they are set to Void.VOID instead
    // of being initialized.
    request.setContainerClose(Void.VOID)
    message
  }

  def buildNoneRequest(containerHandle: Long): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, containerHandle)
    request.setNone(Void.VOID)
    message
  }

  def buildMakeDirRequest(containerHandle: Long, dirPath: String, mode: Iterable[Mode]): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, containerHandle)
    val builder = request.initFsDirCreate()
    builder.setPath(dirPath)
    builder.setMode(Mode.modes(mode.asJavaCollection))
    message
  }

  // retentionTimeInHours and hashMethod are not sent in the request.
  def buildCreateTopicRequest(containerHandle: Long, topicPath: String, numberOfPartitions: Short, shardSizeMB: Short,
                              retentionTimeInHours: Int, hashMethod: HashMethod, mode: Iterable[Mode]): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, containerHandle)
    // numberOfPartitions is sent as the stream's shard count.
    val builder = request.initStreamCreate
    builder.setPath(topicPath)
    builder.setShardCount(numberOfPartitions)
    builder.setMode(Mode.modes(mode.asJavaCollection))
    builder.setShardSizeMB(shardSizeMB)
    message
  }

  def buildGetFileAttributesRequest(containerHandle: Long, filePath: String, attributes: Iterable[FileAttribute]): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, containerHandle)
    val builder = request.initFsAttrGet()
    builder.setPath(filePath)
    builder.setAttributes(FileAttribute.attributes(attributes.asJavaCollection))
    message
  }

  def buildSetFileAttributesRequest(containerHandle: Long, filePath: String, attributes: Seq[FileAttributesSetter]): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, containerHandle)
    val builder = request.initFsAttrSet()
    builder.setPath(filePath)

    // The list is sized to attributes.size up front, and zipWithIndex keeps each setter's position
    // equal to its list slot. For Seq(ModeSetter, UIDSetter), entry 0 gets a mode and entry 1 a
    // uid.
    builder.initAttrlist(attributes.size)
    attributes.iterator.zipWithIndex.foreach { case (setter, i) =>
      setter match {
        case modeSetter: ModeSetter =>
          builder.getAttrlist().get(i).setMode(Mode.modes(modeSetter.modes.asJavaCollection))
        case uidSetter: UIDSetter =>
          builder.getAttrlist().get(i).setUid(uidSetter.uid)
        case gidSetter: GIDSetter =>
          builder.getAttrlist().get(i).setGid(gidSetter.gid)
        // Any other setter type throws UnsupportedOperationException partway through the loop, so
        // the message is never returned to the caller.
        case _ =>
          throw new UnsupportedOperationException(s"set attr $setter is not supported")
      }
    }
    message
  }

  def buildDirDeleteRequest(containerHandle: Long, dirPath: String): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, containerHandle)
    val builder = request.initFsDirDelete()
    builder.setPath(dirPath)
    message
  }

  def buildFileDeleteRequest(containerHandle: Long, filePath: String): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, containerHandle)
    val builder = request.initFsFileDelete()
    builder.setPath(filePath)
    message
  }

  def buildDirReadRequest(containerHandle: Long, dirPath: String, marker: String, maxObjects: Long): MessageBuilder = {
    val message = new MessageBuilder
    val request = buildRv3ioRequest(message, containerHandle)
    val builder = request.initFsDirRead()
    builder.setPath(dirPath)
    // marker and maxObjects are passed through unchanged, with no check made on either here.
    builder.setMarker(marker)
    builder.setMaxObjects(maxObjects)
    message
  }
}
