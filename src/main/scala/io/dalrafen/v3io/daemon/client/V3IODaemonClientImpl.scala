/*
 * Connects to a daemon over an IPC session and does a hello handshake that returns a read and a
 * write shared-memory region. The read region is memory-mapped here; the write region is handed to
 * an allocator actor. If configured, it then acquires a session for the OS user, and each later
 * request carries either that session id or POSIX credentials. Field initializers run in
 * declaration order, so the merged config, the IPC client, the handshake and the session
 * acquisition happen in that sequence during construction. The companion keeps one shared instance
 * and reuses it only if the connection properties agree.
 */
package io.dalrafen.v3io.daemon.client

import java.io.RandomAccessFile
import java.lang.management.ManagementFactory
import java.nio.channels.FileChannel.MapMode
import java.nio.file.Paths
import java.nio.{ByteBuffer, MappedByteBuffer}
import java.util.concurrent.TimeUnit
import java.util.Properties

import io.dalrafen.v3io.V3IOActorSystem
import io.dalrafen.v3io.api.exception.{V3IOExecutionException, V3IOTimeoutException}
import io.dalrafen.v3io.api.internal.{DataReadInfo, DataSlice}
import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.daemon.client.api._
import io.dalrafen.v3io.daemon.client.api.capnp.InterfaceTypeOuter
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands.Rv3ioResponse
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands.Rv3ioHelloResponse
import io.dalrafen.v3io.daemon.client.api.capnp.Rv3ioCommands.Rv3ioSessionAcquireResponse
import io.dalrafen.v3io.daemon.client.api.consts.{ConfigDefault, ConfigProperty, V3IOResultCode}
import io.dalrafen.v3io.daemon.client.ipc.IpcSession
import io.dalrafen.v3io.daemon.client.jxio.JxioIpcSession
import io.dalrafen.v3io.daemon.client.ShmemAllocatorActor.AllocResponse
import io.dalrafen.v3io.fs.client.MessageBuilderHelper
import io.dalrafen.v3io.util.BufferUtils
import org.apache.commons.lang3.ClassUtils
import org.capnproto.{ArrayInputStream, MessageBuilder, Serialize}
import akka.pattern._
import akka.actor.{ActorRef, PoisonPill}
import akka.util.Timeout

import scala.collection.JavaConverters._
import scala.concurrent.Future

class V3IODaemonClientImpl(val configuration: Properties) extends V3IODaemonClient with Logging {

  ClassUtils.getClass("org.apache.commons.logging.LogFactory") // Eagerly load the commons-logging LogFactory class
  private val config: Properties = {
    val p = new Properties()
    // Defaults go in first and the caller's properties second, so any key the caller supplies
    // overrides its default.
    p.putAll(ConfigProperty.getDefaultConfiguration(): java.util.Map[_, _])
    p.putAll(configuration: java.util.Map[_, _])
    p
  }
  private val maximumWriteSizeBytes: Long = config.getProperty(ConfigProperty.MAXIMUM_WRITE_SIZE_BYTES, ConfigDefault.MAXIMUM_WRITE_SIZE_BYTES).toLong
  private val daemonUrl: String = config.getProperty(ConfigProperty.DAEMON_URL, ConfigDefault.DAEMON_URL)
  /**
   * Created before the handshake block below, which sends its hello request through this session.
   */
  private val client: IpcSession = new JxioIpcSession(config, daemonUrl)
  /**
   * Declared and set to None before any request is built during construction, because sendRequest
   * matches on it; a null here would match neither case and throw a MatchError.
   */
  private var sessionId: Option[Int] = None

  private def readRv3ioResponse(responseBuffer: ByteBuffer): Rv3ioResponse.Reader = {
    val message = Serialize.read(new ArrayInputStream(responseBuffer))
    val response = message.getRoot(Rv3ioResponse.factory)
    val resultCode = response.getResult
    // Any non-OK result becomes an exception, so callers of this helper only ever see successful
    // responses.
    if (resultCode != V3IOResultCode.OK) {
      throw new V3IOExecutionException(s"V3IO response returned with result code: $resultCode")
    }
    response
  }

  private def initShmemBuffers(helloResponse: Rv3ioHelloResponse.Reader):
   (RandomAccessFile, MappedByteBuffer, Int, ActorRef) = {
    // map shared read buffer
    val shmemDir = config.getProperty(ConfigProperty.SHMEM_DIR, ConfigDefault.SHMEM_DIR)
    val readBuffer = helloResponse.getReadBuffer
    // Only the file name from the daemon's path is kept, and it is appended to the configured
    // directory by plain concatenation, so the directory value must end with its separator.
    val rbFilePath = shmemDir + Paths.get(readBuffer.getSharedFilePath.toString).getFileName
    val sharedMemoryMapFile = new RandomAccessFile(rbFilePath, "r")
    val rbOffset = readBuffer.getOffset
    val rbLength = readBuffer.getLength
    val readShmem = sharedMemoryMapFile.getChannel.map(MapMode.READ_ONLY, rbOffset, rbLength)
    // Kept so that the absolute offsets the daemon reports in read results can be turned into
    // positions inside the mapped view.
    val readShmemOffset = rbOffset.toInt

    // initialize shared write buffer
    val writeBuffer = helloResponse.getWriteBuffer
    val wbFilePath = shmemDir + Paths.get(writeBuffer.getSharedFilePath.toString).getFileName
    val writeShmemId = writeBuffer.getSharedFileId
    val wbOffset: Long = writeBuffer.getOffset
    val wbLength: Long = writeBuffer.getLength

    // The write region is not mapped here; the actor receives its path, offset, length and id and
    // serves the allocations made by getWriteBuffer.
    val shmemAllocator = V3IOActorSystem.actorSystem.actorOf(
      ShmemAllocatorActor.props(wbFilePath, wbOffset, wbLength, writeShmemId)
    )
    logDebug(s"Hello response returned. Read buffer: [path=$rbFilePath, offset=$rbOffset, length=$rbLength],\n" +
      s"Write buffer: [path=$wbFilePath, offset=$wbOffset, length=$wbLength]")

    (sharedMemoryMapFile, readShmem, readShmemOffset, shmemAllocator)
  }

  // handshake with the daemon and map the shared memory buffers it returns
  private val (sharedMemoryMapFile, readShmem, readShmemOffset, shmemAllocatorActor) = {
    val oneMB = 1048576
    // The config value is in megabytes, so for example 64 becomes 67108864 bytes.
    val writeBufferSizeBytes = oneMB * config.getProperty(ConfigProperty.WRITE_SHARED_MEM_BUFF_SIZE_MB, ConfigDefault.DEFAULT_WRITE_SHARED_MEM_BUFF_SIZE_MB).toInt
    logDebug(s"About to handshake v3io-daemon with writeBufferSize: $writeBufferSizeBytes")
    val helloRequest = MessageBuilderHelper.buildHelloRequest(writeBufferSizeBytes)
    val helloResponse = sendRequestAndWait[Rv3ioHelloResponse.Reader](helloRequest, "helloMessage")(msg => readRv3ioResponse(msg.getResponseBuffer).getHello)
    initShmemBuffers(helloResponse)
  }

  private val useSystemUser: Boolean = config.getProperty(ConfigProperty.USE_SYSTEM_USER, ConfigDefault.USE_SYSTEM_USER).toBoolean
  private val systemUserName: String = System.getProperty("user.name")
  private val sessionLabel: String = config.getProperty(ConfigProperty.SESSION_LABEL, ConfigDefault.SESSION_LABEL)
  private val interfaceType: InterfaceTypeOuter.InterfaceType = {
    val ifType = config.getProperty(ConfigProperty.SESSION_INTERFACE_TYPE, ConfigDefault.SESSION_INTERFACE_TYPE)
    // An empty setting gives NONE; any other text must be an exact enum constant name, or valueOf
    // throws.
    if (ifType.nonEmpty) InterfaceTypeOuter.InterfaceType.valueOf(ifType) else InterfaceTypeOuter.InterfaceType.NONE
  }

  // Runs after the handshake, so the session is acquired over an already-initialised channel; when
  // it is skipped, requests fall back to POSIX authentication.
  sessionId = if (useSystemUser) {
    logDebug(s"Authenticating with user name $systemUserName")
    val sessionAcquire = MessageBuilderHelper.buildSessionAcquireRequest(systemUserName, sessionLabel, interfaceType)
    val ret = sendRequestAndWait[Rv3ioSessionAcquireResponse.Reader](sessionAcquire, "sessionAcquire")(msg => readRv3ioResponse(msg.getResponseBuffer).getSessionAcquire)
    Some(ret.getSessionId.getSessionId)
  } else {
    None
  }

  override def sendRequest(request: MessageBuilder, userContext: UserContext): Unit = {
    // Authentication is written into the request in place, before the IPC session sends it.
    val rv3ioRequest = request.getRoot(capnp.Rv3ioCommands.Rv3ioRequest.factory)
    sessionId match {
      case None =>
        Rv3ioAuthenticationHelper.fillPosixAuth(rv3ioRequest)
      case Some(sid) =>
        Rv3ioAuthenticationHelper.fillSessionAuth(rv3ioRequest, sid)
    }
    client.sendRequest(request, userContext)
  }

  override def getReadData(dataInfo: DataReadInfo): ByteBuffer = {
    // A duplicate gives each caller its own position and limit, so concurrent reads never disturb
    // the shared mapped buffer.
    val readView = readShmem.duplicate()
    // Example: with the region mapped at 4096, a result at shmemOffset 6144 with bytesCount 100
    // gives position 2048 and limit 2148, so the returned slice is 100 bytes long.
    val offset = (dataInfo.shmemOffset - readShmemOffset).asInstanceOf[Int]
    readView.position(offset)
    readView.limit((offset + dataInfo.bytesCount).asInstanceOf[Int])
    readView.slice()
  }

  override def releaseReadMem(freedMemHandle: Long): Unit = client.releaseMem(freedMemHandle)

  override def recycleDataSlice(slice: DataSlice): Unit = {
    // Returns the slice to the allocator actor with a message; nothing is freed synchronously.
    shmemAllocatorActor ! ShmemAllocatorActor.FreeBytes(slice)
  }

  // Runs when the actor system terminates: it unmaps the read buffer, closes its file and the IPC
  // session, and stops the allocator actor.
  V3IOActorSystem.actorSystem.registerOnTermination {
    BufferUtils.closeMappedByteBuffer(readShmem)
    sharedMemoryMapFile.close()
    client.close()
    shmemAllocatorActor ! PoisonPill
  }
  logDebug(s"About to connect to v3io-daemon at: $daemonUrl for session: ${ManagementFactory.getRuntimeMXBean.getName}")

  private val allocationTimeoutMs: Long = 5000L

  /**
    * Allocates a slice of the shared write buffer of the requested size.
    * The caller is responsible for freeing the allocated memory.
    * @param bytes size required to allocate
    * @return Future[DataSlice]
    */
  override def getWriteBuffer(bytes:Int) : Future[DataSlice] = {
    // An oversized request throws at once, on the calling thread, instead of producing a failed
    // future.
    if (bytes > maximumWriteSizeBytes) {
      throw new IllegalArgumentException(s"asked to allocate buffer greater than transport capacity ${bytes} > ${maximumWriteSizeBytes}")
    }
    implicit val timeout = Timeout(allocationTimeoutMs, TimeUnit.MILLISECONDS)
    implicit val ec = V3IOActorSystem.actorSystem.dispatcher
    // The reply is cast to AllocResponse; an ask timeout is turned into V3IOTimeoutException, and
    // any other failure passes through unchanged.
    ask(shmemAllocatorActor, ShmemAllocatorActor.AllocateBytes(bytes))
      .map(_.asInstanceOf[AllocResponse].dataSlice)
      .recoverWith { case e: AskTimeoutException =>
        Future.failed(new V3IOTimeoutException(s"A timeout occured after ${timeout.duration} of waiting on getWriteBuffer(${bytes})!",e))
      }
  }
}

private[v3io] object V3IODaemonClientImpl extends Logging {

  /**
    * This method is used to get a V3IODaemonClient instance
    *
    * @param config Configuration properties
    * @return V3IODaemonClient instance
    */
  def getInstance(config: Properties): V3IODaemonClient = classOf[V3IODaemonClientImpl].synchronized {
    // Synchronized on the class, so concurrent first calls build only one client; later calls skip
    // validation and return the existing client whenever the connection properties do not
    // conflict.
    instance match {
      case null => {
        validateConfigProperties(config)
        instance = new V3IODaemonClientImpl(config)
      }
      // Checks against the stored merged config, defaults included, so a new value that differs
      // from a default also counts as a conflict.
      case client => verifyAgainstOldProperties(client.config, config)
    }
    instance
  }

  private var instance: V3IODaemonClientImpl = _

  private[client] def validateConfigProperties(config: Properties): Unit = {
    val defaultBlockSize: Int = config.getProperty(ConfigProperty.DEFAULT_DATA_BLOCK_SIZE, ConfigDefault.DEFAULT_DATA_BLOCK_SIZE).toInt
    val twoMB = 2097152
    // 2097152 bytes is 2 MB; for example 2097152 passes and 4194304 throws.
    if (defaultBlockSize > twoMB) {
      throw new IllegalArgumentException(s"${ConfigProperty.DEFAULT_DATA_BLOCK_SIZE} ($defaultBlockSize) cannot be bigger than $twoMB bytes)!")
    }
  }

  private[client] def verifyAgainstOldProperties(oldConfig: Properties, newConfig: Properties): Unit = {
    ConfigProperty.getConnectionPropertiesList.iterator().asScala.foreach { propertyName =>
      val existingValue = Option(oldConfig.getProperty(propertyName))
      val newValue = Option(newConfig.getProperty(propertyName))
      (existingValue, newValue) match {
        case (xOpt, Some(y)) => if (xOpt.exists(_ != y)) {
          throw new IllegalStateException(s"Cannot reuse existing daemonClient! property $propertyName has new value (${newValue}) which is different than existing one (${existingValue})!")
        }
        case _ =>
      }
    }
  }
}
