/*
 * Stand-in for the storage service's local daemon, which is not available here. It does the
 * daemon's work on this machine: a container is a directory under the data root (named by its id
 * or its alias), files and directories are real ones, and file data moves through two
 * memory-mapped files in the shared-memory directory, as the client expects.
 *
 * Requests and answers are the project's Cap'n Proto messages, framed as the JXIO replacement in
 * stubs/jxio frames them: an 8-byte tag, a 4-byte length, then the message; an answer carries its
 * request's tag.
 *
 * Run: DaemonStandIn <port> <data root> <shared-memory dir> [read buffer MB]; it listens on
 * 127.0.0.1 only. Several clients may connect; each connection has its own buffers and handles.
 */
package io.dalrafen.v3io.daemon.standin

import java.io.{DataInputStream, DataOutputStream, IOException}
import java.net.{InetAddress, ServerSocket, Socket}
import java.nio.file.{Files, Path, Paths}
import java.util.concurrent.atomic.AtomicInteger

import scala.util.control.NonFatal

/** A failed request: the result code (a negated errno) and why. */
case class DaemonError(code: Int, message: String) extends Exception(message)

class DaemonStandIn(val port: Int, val dataRoot: Path, val shmemDir: Path, val readBufferBytes: Long) {

  private val server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress)
  private val connections = new AtomicInteger()

  Files.createDirectories(dataRoot.resolve("1"))
  Files.createDirectories(shmemDir)

  def localPort: Int = server.getLocalPort

  def start(): DaemonStandIn = {
    val acceptor = new Thread(() => acceptAll(), "daemon-stand-in")
    acceptor.setDaemon(true)
    acceptor.start()
    this
  }

  private def acceptAll(): Unit = {
    while (!server.isClosed) {
      try {
        val socket = server.accept()
        val thread = new Thread(() => serve(socket), s"daemon-stand-in-connection")
        thread.setDaemon(true)
        thread.start()
      } catch {
        case _: IOException =>
      }
    }
  }

  // One thread a connection: requests are answered in the order they come.
  private def serve(socket: Socket): Unit = {
    val session = new Session(this, s"$localPort-${connections.incrementAndGet()}")
    try {
      socket.setTcpNoDelay(true)
      val in = new DataInputStream(socket.getInputStream)
      val out = new DataOutputStream(socket.getOutputStream)
      while (true) {
        val tag = in.readLong()
        val request = new Array[Byte](in.readInt())
        in.readFully(request)
        val answer = session.handle(request)
        out.writeLong(tag)
        out.writeInt(answer.length)
        out.write(answer)
        out.flush()
      }
    } catch {
      case _: IOException =>
    } finally {
      session.close()
      socket.close()
    }
  }

  def close(): Unit = server.close()
}

object DaemonStandIn {

  def main(args: Array[String]): Unit = {
    if (args.length < 3) {
      System.err.println("usage: DaemonStandIn <port> <data root> <shared-memory dir> [read buffer MB]")
      sys.exit(2)
    }
    val readBufferMb = if (args.length > 3) args(3).toLong else 64L
    val daemon = new DaemonStandIn(args(0).toInt, Paths.get(args(1)).toAbsolutePath, Paths.get(args(2)).toAbsolutePath, readBufferMb << 20).start()
    println(s"daemon stand-in listening on 127.0.0.1:${daemon.localPort}, data in ${args(1)}, shared memory in ${args(2)}")
    Thread.currentThread().join()
  }
}
