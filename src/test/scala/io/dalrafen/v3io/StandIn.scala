package io.dalrafen.v3io

import java.nio.file.{Files, Path}
import java.util.Properties

import io.dalrafen.v3io.daemon.standin.DaemonStandIn

/**
 * The daemon stand-in of this test JVM, on a free loopback port, and the connection settings
 * that reach it. The daemon client is one per JVM, so every test uses these same settings.
 */
object StandIn {
  lazy val daemon: DaemonStandIn = {
    val root = Files.createTempDirectory("v3io-stand-in")
    val d = new DaemonStandIn(0, root.resolve("data"), root.resolve("shm"), 32L << 20).start()
    Files.createDirectories(d.dataRoot.resolve("bigdata"))
    Files.createDirectories(d.dataRoot.resolve("7"))
    d
  }

  def dataRoot: Path = daemon.dataRoot

  /** The connection settings, with any others given. */
  def properties(more: (String, String)*): Properties = {
    val p = new Properties()
    p.setProperty("daemon-url", s"tcp://127.0.0.1:${daemon.localPort}")
    p.setProperty("shared-memory-dir", daemon.shmemDir.toString + "/")
    p.setProperty("write-shared-mem-buff-size-mb", "16")
    more.foreach { case (k, v) => p.setProperty(k, v) }
    p
  }
}
