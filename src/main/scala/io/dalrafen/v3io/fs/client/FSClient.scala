/*
 * Declares the filesystem operations a client performs through the daemon: opening containers and
 * files, writing, listing, creating and deleting directories and files, and reading and setting
 * attributes. Open calls return Long handles that later calls take and the close calls release.
 * Most operations block and declare IOException. Attribute calls return Futures, and
 * awaitFileAttributes blocks on them.
 */
package io.dalrafen.v3io.fs.client

import java.nio.file.Path
import java.util

import io.dalrafen.v3io.api.{FileAttribute, Mode, OFlag}
import io.dalrafen.v3io.api.internal.{DataReadInfo, DataSlice}
import io.dalrafen.v3io.daemon.client.api.{V3IODaemonClient, V3IOMsg}
import io.dalrafen.v3io.fs.client.api.{DirContent, FileAttributesSetter, FileStatus}

import scala.concurrent.duration.Duration
import scala.concurrent.{Await, Future}

trait FSClient {

  def getDaemonClient:V3IODaemonClient

  @throws(classOf[java.io.IOException])
  def openContainer(containerId: Int): Long

  @throws(classOf[java.io.IOException])
  def openContainerByAlias(containerAlias: String): Long

  @throws(classOf[java.io.IOException])
  def openFile(containerId: Long, path: Path, mode: util.Collection[Mode], oflag: util.Collection[OFlag]): Long

  /**
   * Returns the slice directly, unlike the daemon client's getWriteBuffer, which withDataSlice
   * treats as a Future.
   */
  def getWriteBuffer(size:Int): DataSlice

  @throws(classOf[java.io.IOException])
  def writeToFile(containerId: Long, fileHandle: Long, targetFileOffset: Long, data: DataSlice): Int

  @throws(classOf[java.io.IOException])
  def getDataReadInfo(msg: V3IOMsg): DataReadInfo

  @throws(classOf[java.io.IOException])
  def releaseReadBuffer(freedMemHandle: Long): Unit

  @throws(classOf[java.io.IOException])
  def closeFile(containerHandle: Long, fileHandle: Long): Unit

  @throws(classOf[java.io.IOException])
  def closeContainer(containerHandle: Long): Unit

  @throws(classOf[java.io.IOException])
  def createDir(containerHandle: Long, dirPath: Path, mode: util.Collection[Mode]): Boolean

  @throws(classOf[java.io.IOException])
  def deleteDir(containerHandle: Long, dirPath: Path): Boolean

  @throws(classOf[java.io.IOException])
  def deleteFile(containerHandle: Long, filePath: Path): Boolean

  @throws(classOf[java.io.IOException])
  def listDir(containerHandle: Long, dirPath: Path, marker: String, maxObjects: Long): DirContent

  /**
   * Duration.Inf blocks the calling thread until the future completes. If the future failed,
   * Await.result rethrows its exception.
   */
  @throws(classOf[java.io.IOException])
  def awaitFileAttributes(containerHandle: Long, filePath: Path, attributes: util.Collection[FileAttribute]): FileStatus = {
    Await.result(getFileAttributes(containerHandle, filePath, attributes), Duration.Inf)
  }

  /**
   * The varargs are forwarded with `: _*` to the matching getFileAttributes overload.
   */
  @throws(classOf[java.io.IOException])
  def awaitFileAttributes(containerHandle: Long, filePath: Path, attributes: FileAttribute*): FileStatus = {
    Await.result(getFileAttributes(containerHandle, filePath, attributes: _*), Duration.Inf)
  }

  @throws(classOf[java.io.IOException])
  def getFileAttributes(containerHandle: Long, filePath: Path, attributes: util.Collection[FileAttribute]): Future[FileStatus]

  @throws(classOf[java.io.IOException])
  def getFileAttributes(containerHandle: Long, filePath: Path, attributes: FileAttribute*): Future[FileStatus]

  @throws(classOf[java.io.IOException])
  def setFileAttributes(containerHandle: Long, filePath: Path, attributes: Seq[FileAttributesSetter]): Future[Unit]
}
