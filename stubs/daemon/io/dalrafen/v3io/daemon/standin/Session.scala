/*
 * Part of the daemon stand-in (see DaemonStandIn): one client connection, with its shared-memory
 * buffers, open containers and open files, answering each request.
 */
package io.dalrafen.v3io.daemon.standin

import java.io.{ByteArrayOutputStream, RandomAccessFile}
import java.nio.channels.{Channels, FileChannel}
import java.nio.channels.FileChannel.MapMode
import java.nio.file._
import java.nio.file.attribute.FileTime
import java.nio.{ByteBuffer, MappedByteBuffer}

import io.dalrafen.v3io.api.{FileAttribute, OFlag}
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands._
import io.dalrafen.v3io.daemon.client.api.consts.V3IOResultCode._
import org.capnproto.{MessageBuilder, Serialize}

import scala.collection.JavaConverters._
import scala.collection.mutable

class Session(daemon: DaemonStandIn, name: String) {

  private val readFileId = 1L
  private val writeFileId = 2L
  private val readPath = daemon.shmemDir.resolve(s"v3io-$name-read")
  private val writePath = daemon.shmemDir.resolve(s"v3io-$name-write")
  private var readMap: MappedByteBuffer = _
  private var writeMap: MappedByteBuffer = _
  private val regions = new Regions(daemon.readBufferBytes)
  private val containers = mutable.Map[Long, Path]()
  private val files = mutable.Map[Long, FileChannel]()
  private var lastHandle = 0L
  private val items = new Items(this)

  private def nextHandle(): Long = { lastHandle += 1; lastHandle }

  def handle(bytes: Array[Byte]): Array[Byte] = {
    val request = Serialize.read(ByteBuffer.wrap(bytes)).getRoot(Rv3ioRequest.factory)
    val toFree = request.getHandlesToFree
    val freeFails = (0 until toFree.size).map(toFree.get).filterNot(regions.free).toList
    val message = new MessageBuilder
    val answer = message.initRoot(Rv3ioResponse.factory)
    try {
      answer.setResult(OK)
      answerTo(request, answer)
      serialize(message, request.getTransactionId, freeFails)
    } catch {
      case DaemonError(code, why) =>
        val failed = new MessageBuilder
        val failure = failed.initRoot(Rv3ioResponse.factory)
        failure.setResult(code)
        failure.setErrMsg(why)
        serialize(failed, request.getTransactionId, freeFails)
    }
  }

  private def serialize(message: MessageBuilder, transactionId: Long, freeFails: List[Long]): Array[Byte] = {
    val answer = message.getRoot(Rv3ioResponse.factory)
    answer.setTransactionId(transactionId)
    if (freeFails.nonEmpty) {
      val list = answer.initFreeFails(freeFails.size)
      freeFails.zipWithIndex.foreach { case (h, i) => list.set(i, h) }
    }
    bytesOf(message)
  }

  def bytesOf(message: MessageBuilder): Array[Byte] = {
    val out = new ByteArrayOutputStream()
    Serialize.write(Channels.newChannel(out), message)
    out.toByteArray
  }

  private def answerTo(request: Rv3ioRequest.Reader, answer: Rv3ioResponse.Builder): Unit = {
    import Rv3ioRequest.Which._
    request.which match {
      case HELLO => hello(request.getHello.getWriteShmemBytes, answer.initHello())
      case SESSION_ACQUIRE => answer.initSessionAcquire().initSessionId().setSessionId(nextHandle().toInt)
      case NONE | CONTAINER_CLOSE => containers.remove(request.getContainerHandle)
      case CONTAINER_OPEN =>
        val open = request.getContainerOpen
        val id = if (open.isContainerId) open.getContainerId.toString else open.getContainerAlias.toString
        val dir = daemon.dataRoot.resolve(id)
        if (id.isEmpty || id.contains("/") || !Files.isDirectory(dir)) throw DaemonError(ENOENT, s"no container $id")
        val handle = nextHandle()
        containers(handle) = dir
        answer.initContainerOpen().setContainerHandle(handle)
      case FILE_OPEN =>
        val open = request.getFileOpen
        answer.initFileOpen().setFileHandle(openFile(path(request, open.getPath.toString), open.getOflags.toInt, open.getMode.toInt))
      case FILE_READ =>
        val read = request.getFileRead
        val channel = file(read.getFileHandle)
        val count = math.max(0L, math.min(read.getBytesCount, channel.size - read.getOffset)).toInt
        val (handle, offset) = allocate(count)
        val target = slice(offset, count)
        while (target.hasRemaining && channel.read(target, read.getOffset + target.position()) > 0) {}
        val answered = answer.initFileRead()
        answered.setMemHandle(handle)
        answered.setOffsetInSharedFile(offset)
        answered.setBytesRead(target.position())
      case FILE_WRITE =>
        val write = request.getFileWrite
        if (write.getSharedFileId != writeFileId) throw DaemonError(EINVAL, s"unknown shared file ${write.getSharedFileId}")
        val channel = file(write.getFileHandle)
        val source = written(write.getOffsetInSharedFile, write.getBytesCount)
        while (source.hasRemaining) channel.write(source, write.getOffset + source.position())
        answer.initFileWrite().setBytesWritten(write.getBytesCount)
      case FILE_CLOSE => files.remove(request.getFileClose.getFileHandle).getOrElse(throw DaemonError(EBADF, "bad file handle")).close()
      case FS_DIR_CREATE =>
        val create = request.getFsDirCreate
        val dir = path(request, create.getPath.toString)
        if (Files.exists(dir, LinkOption.NOFOLLOW_LINKS)) throw DaemonError(EEXIST, s"$dir exists")
        if (!Files.isDirectory(dir.getParent)) throw DaemonError(ENOENT, s"no directory ${dir.getParent}")
        Files.createDirectory(dir)
        Files.setAttribute(dir, "unix:mode", Int.box(create.getMode.toInt & 4095))
      case FS_DIR_DELETE =>
        val dir = existing(path(request, request.getFsDirDelete.getPath.toString))
        if (!Files.isDirectory(dir)) throw DaemonError(-20, s"$dir is not a directory")
        try Files.delete(dir) catch {
          case _: DirectoryNotEmptyException => throw DaemonError(ENOTEMPTY, s"$dir is not empty")
        }
      case FS_FILE_DELETE =>
        val file = existing(path(request, request.getFsFileDelete.getPath.toString))
        if (Files.isDirectory(file)) throw DaemonError(-21, s"$file is a directory")
        Files.delete(file)
      case FS_DIR_READ => listDir(request, answer)
      case FS_ATTR_GET =>
        val get = request.getFsAttrGet
        attributes(existing(path(request, get.getPath.toString)), get.getAttributes.toInt, answer)
      case FS_ATTR_SET =>
        val set = request.getFsAttrSet
        val target = existing(path(request, set.getPath.toString))
        set.getAttrlist.asScala.foreach { attr =>
          if (attr.isMode) Files.setAttribute(target, "unix:mode", Int.box(attr.getMode.toInt & 4095))
          else if (attr.isUid) Files.setAttribute(target, "unix:uid", Int.box(attr.getUid))
          else if (attr.isGid) Files.setAttribute(target, "unix:gid", Int.box(attr.getGid))
          else throw DaemonError(EINVAL, s"attribute ${attr.which} can't be set")
        }
      case OBJECT_ITEM_UPDATE => items.update(request, answer)
      case OBJECT_ITEM_GET => items.get(request, answer)
      case OBJECT_ITEMS_GET => items.scan(request, answer)
      case OBJECT_SET => items.counter(request, answer)
      case other => throw DaemonError(EINVAL, s"$other is not supported")
    }
  }

  private def hello(writeBytes: Long, answer: Rv3ioHelloResponse.Builder): Unit = {
    readMap = map(readPath, daemon.readBufferBytes, MapMode.READ_WRITE)
    writeMap = map(writePath, writeBytes, MapMode.READ_ONLY)
    for ((buffer, path, id, length) <- Seq((answer.initReadBuffer(), readPath, readFileId, daemon.readBufferBytes),
                                           (answer.initWriteBuffer(), writePath, writeFileId, writeBytes))) {
      buffer.setSharedFilePath(path.toString)
      buffer.setSharedFileId(id)
      buffer.setOffset(0)
      buffer.setLength(length)
    }
  }

  private def map(path: Path, size: Long, mode: MapMode): MappedByteBuffer = {
    val file = new RandomAccessFile(path.toFile, "rw")
    try {
      file.setLength(size)
      file.getChannel.map(mode, 0, size)
    } finally file.close()
  }

  /** A region of the read buffer, as (memory handle, offset); ENOMEM when it has no room. */
  def allocate(size: Int): (Long, Long) = regions.allocate(size).getOrElse(throw DaemonError(ENOMEM, "read buffer is full"))

  def slice(offset: Long, size: Int): ByteBuffer = region(readMap, offset, size)

  private def region(map: MappedByteBuffer, offset: Long, length: Long): ByteBuffer = {
    val buffer = map.duplicate()
    buffer.position(offset.toInt).limit((offset + length).toInt)
    buffer.slice()
  }

  /** Puts a message in a new region of the read buffer: (memory handle, offset, length). */
  def put(message: MessageBuilder): (Long, Long, Int) = {
    val bytes = bytesOf(message)
    val (handle, offset) = allocate(bytes.length)
    slice(offset, bytes.length).put(bytes)
    (handle, offset, bytes.length)
  }

  /** Bytes the client wrote in its write buffer. */
  def written(offset: Long, length: Long): ByteBuffer = {
    if (writeMap == null || offset < 0 || offset + length > writeMap.capacity()) throw DaemonError(EINVAL, "outside the write buffer")
    region(writeMap, offset, length)
  }

  def container(request: Rv3ioRequest.Reader): Path =
    containers.getOrElse(request.getContainerHandle, throw DaemonError(EBADF, s"container ${request.getContainerHandle} is not open"))

  /** A path of the request's container; it may not leave the container. */
  def path(request: Rv3ioRequest.Reader, name: String): Path = {
    val root = container(request)
    val resolved = root.resolve(name.dropWhile(_ == '/')).normalize()
    if (!resolved.startsWith(root)) throw DaemonError(EACCES, s"$name is outside the container")
    resolved
  }

  def existing(path: Path): Path = {
    if (!Files.exists(path, LinkOption.NOFOLLOW_LINKS)) throw DaemonError(ENOENT, s"no such file or directory: $path")
    path
  }

  private def file(handle: Long): FileChannel = files.getOrElse(handle, throw DaemonError(EBADF, s"bad file handle $handle"))

  private def openFile(target: Path, flags: Int, mode: Int): Long = {
    def has(flag: OFlag) = (flags & flag.getFlag) != 0
    val exists = Files.exists(target, LinkOption.NOFOLLOW_LINKS)
    if (exists && has(OFlag.CREATE) && has(OFlag.CHECK_EXIST)) throw DaemonError(EEXIST, s"$target exists")
    if (!exists && !has(OFlag.CREATE)) throw DaemonError(ENOENT, s"no such file: $target")
    if (Files.isDirectory(target)) throw DaemonError(-21, s"$target is a directory")
    if (!Files.isDirectory(target.getParent)) throw DaemonError(ENOENT, s"no directory ${target.getParent}")
    val channel = FileChannel.open(target, StandardOpenOption.CREATE, StandardOpenOption.READ, StandardOpenOption.WRITE)
    if (!exists) Files.setAttribute(target, "unix:mode", Int.box(mode & 4095))
    if (has(OFlag.TRUNCATE)) channel.truncate(0)
    val handle = nextHandle()
    files(handle) = channel
    handle
  }

  private def listDir(request: Rv3ioRequest.Reader, answer: Rv3ioResponse.Builder): Unit = {
    val read = request.getFsDirRead
    val dir = existing(path(request, read.getPath.toString))
    if (!Files.isDirectory(dir)) throw DaemonError(-20, s"$dir is not a directory")
    val marker = read.getMarker.toString
    val names = Files.list(dir).iterator().asScala.map(_.getFileName.toString).filter(_ > marker).toVector.sorted
    val page = names.take(math.max(0L, read.getMaxObjects).toInt)
    val header = answer.initFsReadDir()
    header.setRemainingObjects(names.size - page.size)
    header.setNumItems(page.size)
    if (page.nonEmpty) {
      val body = new MessageBuilder
      val objects = body.initRoot(Rv3ioDirReadResponseBody.factory).initObjects(page.size)
      page.zipWithIndex.foreach { case (entry, i) =>
        val attrs = unix(dir.resolve(entry))
        val obj = objects.get(i)
        obj.setName(entry)
        obj.setMode(attrs("mode").asInstanceOf[Int])
        obj.setSize(attrs("size").asInstanceOf[Long])
        obj.setCtime(seconds(attrs("ctime")))
        obj.setMtime(seconds(attrs("lastModifiedTime")))
        obj.setAtime(seconds(attrs("lastAccessTime")))
        obj.setUid(attrs("uid").asInstanceOf[Int])
        obj.setGid(attrs("gid").asInstanceOf[Int])
      }
      val (handle, offset, length) = put(body)
      header.setMemHandle(handle)
      header.setOffsetInSharedFile(offset)
      header.setBytesRead(length)
    }
  }

  private def unix(path: Path): Map[String, AnyRef] =
    Files.readAttributes(path, "unix:mode,uid,gid,size,ctime,lastModifiedTime,lastAccessTime", LinkOption.NOFOLLOW_LINKS).asScala.toMap

  private def seconds(time: AnyRef): Long = time.asInstanceOf[FileTime].toMillis / 1000

  private def attributes(target: Path, wanted: Int, answer: Rv3ioResponse.Builder): Unit = {
    val attrs = unix(target)
    val asked = FileAttribute.fromAttribute(wanted).asScala.toList
    val list = answer.initFsAttrGet().initAttributes(asked.size)
    asked.zipWithIndex.foreach { case (attribute, i) =>
      val entry = list.get(i)
      def time(name: String) = {
        val spec = attribute match {
          case FileAttribute.ACCESS_TIME => entry.initAtime()
          case FileAttribute.MODIFY_TIME => entry.initMtime()
          case _ => entry.initCtime()
        }
        val millis = attrs(name).asInstanceOf[FileTime].toMillis
        spec.setTvSec(millis / 1000)
        spec.setTvNsec(millis % 1000 * 1000000)
      }
      attribute match {
        case FileAttribute.SIZE => entry.setSize(attrs("size").asInstanceOf[Long])
        case FileAttribute.MODE => entry.setMode(attrs("mode").asInstanceOf[Int])
        case FileAttribute.ACCESS_TIME => time("lastAccessTime")
        case FileAttribute.MODIFY_TIME => time("lastModifiedTime")
        case FileAttribute.CREATE_TIME => time("ctime")
        case FileAttribute.USER_ID => entry.setUid(attrs("uid").asInstanceOf[Int])
        case FileAttribute.GROUP_ID => entry.setGid(attrs("gid").asInstanceOf[Int])
      }
    }
  }

  def close(): Unit = {
    files.values.foreach(_.close())
    Files.deleteIfExists(readPath)
    Files.deleteIfExists(writePath)
  }
}

/** Regions of the read buffer: first fit among the gaps, each known by its memory handle. */
class Regions(capacity: Long) {
  private val taken = mutable.TreeMap[Long, Long]()
  private val handles = mutable.Map[Long, Long]()
  private var lastHandle = 0L

  // An empty region takes no room: its handle maps to offset -1.
  def allocate(size: Int): Option[(Long, Long)] = {
    if (size == 0) {
      lastHandle += 1
      handles(lastHandle) = -1
      return Some((lastHandle, 0L))
    }
    var start = 0L
    val gap = taken.iterator.find { case (offset, length) =>
      val fits = offset - start >= size
      if (!fits) start = offset + length
      fits
    }
    if (gap.isEmpty && capacity - start < size) None
    else {
      lastHandle += 1
      taken(start) = size
      handles(lastHandle) = start
      Some((lastHandle, start))
    }
  }

  /** False for a handle it doesn't know. */
  def free(handle: Long): Boolean = handles.remove(handle).exists(offset => offset < 0 || taken.remove(offset).isDefined)
}
