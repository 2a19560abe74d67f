/*
 * Implements file-system operations on top of a container's FS client: listing, status lookup,
 * delete, rename, mkdirs, opening streams, raw handle I/O and attribute changes. Status lookups
 * return Futures, and the await variants block on them with no timeout. Delete, rename and mkdirs
 * are built from these blocking lookups and call themselves recursively, treating
 * FileNotFoundException as "path absent". Rename is done here by hand: a directory is recreated
 * and its children are moved one at a time, while a file is copied through a read and a create
 * stream and then deleted. Settings are read once from the Properties at construction, and the
 * handle-level methods pass straight through to the FS client with the container handle.
 */
package io.dalrafen.v3io.file

import java.io.{FileNotFoundException, IOException, OutputStream}
import java.nio.file.{FileAlreadyExistsException, Path, Paths}
import java.util.{Collection, Properties}

import io.dalrafen.v3io.api.exception.V3IOOutOfMemoryException
import io.dalrafen.v3io.api.internal.{DataReadInfo, DataSlice}
import io.dalrafen.v3io.api.{FileAttribute, Mode, OFlag}
import io.dalrafen.v3io.common.WithCloseable
import io.dalrafen.v3io.common.log.Logging
import io.dalrafen.v3io.container.Container
import io.dalrafen.v3io.daemon.client.api.{UserContext, V3IOMsg}
import io.dalrafen.v3io.daemon.client.api.consts.{ConfigDefault, ConfigProperty}
import io.dalrafen.v3io.fs.client.FSClient
import io.dalrafen.v3io.fs.client.api._
import io.dalrafen.v3io.fs.client.async.AsyncFSClient
import io.dalrafen.v3io.util.SystemUtils
import org.apache.commons.io.IOUtils

import scala.collection.JavaConverters._
import scala.concurrent.duration.Duration
import scala.concurrent.{Await, Future}

private class V3IOFileOperations(container: Container,
                                 props: Properties) extends LowLevelFileOperations with Logging {

  import io.dalrafen.v3io.V3IOActorSystem.actorSystem.dispatcher

  /**
   * Each setting falls back to its ConfigDefault and is parsed eagerly, so a malformed value makes
   * the constructor throw NumberFormatException. This one is the block size handed to every input
   * stream.
   */
  private val defaultBlockSize = props.getProperty(ConfigProperty.DEFAULT_DATA_BLOCK_SIZE, ConfigDefault.DEFAULT_DATA_BLOCK_SIZE).toInt
  /**
   * Handed unchanged to every ListDirIterator this class creates.
   */
  private val maxFilesInListDir = props.getProperty(ConfigProperty.DEFAULT_MAX_FILES_IN_LIST_DIR, ConfigDefault.DEFAULT_MAX_FILES_IN_LIST_DIR).toLong
  /**
   * Only used as the replication argument when rename copies a file.
   */
  private val blockReplication = props.getProperty(ConfigProperty.DEFAULT_REPLICATION_FACTOR, ConfigDefault.DEFAULT_REPLICATION_FACTOR).toShort
  /**
   * Parsed with toShort, so any value above 32767 fails at construction; it is passed to input
   * streams.
   */
  private val prefetchQueueSize = props.getProperty(ConfigProperty.PREFETCH_QUEUE_SIZE, ConfigDefault.PREFETCH_QUEUE_SIZE).toShort
  /**
   * Chooses between V3IOThreadSafeInputStream and V3IOAsyncInputStream in createInputStream.
   */
  private val useThreadSafeInputStream = props.getProperty(ConfigProperty.USE_THREAD_SAFE_INPUT_STREAM, ConfigDefault.USE_THREAD_SAFE_INPUT_STREAM).toBoolean
  private val useThreadSafeOutputStream = props.getProperty(ConfigProperty.USE_THREAD_SAFE_OUTPUT_STREAM, ConfigDefault.USE_THREAD_SAFE_OUTPUT_STREAM).toBoolean
  /**
   * Sizes the byte buffer that rename allocates for each file copy.
   */
  private val maximumWriteSizeBytes = props.getProperty(ConfigProperty.MAXIMUM_WRITE_SIZE_BYTES, ConfigDefault.MAXIMUM_WRITE_SIZE_BYTES).toInt

  private val fsClient: FSClient = container.fsClient

  logDebug(s"Setting defaultBlockSize to: $defaultBlockSize")
  logDebug(s"Setting maxFilesInListDir to: $maxFilesInListDir")
  logDebug(s"Setting blockReplication to: $blockReplication")
  logDebug(s"Setting prefetchQueueSize to: $prefetchQueueSize")
  logDebug(s"Setting useThreadSafeInputStream to: $useThreadSafeInputStream")
  logDebug(s"Setting useThreadSafeOutputStream to: $useThreadSafeOutputStream")
  logDebug(s"Setting maximumWriteSizeBytes to: $maximumWriteSizeBytes")

  @throws[IOException]
  override def listDir(path: Path): Array[FileStatus] = {
    // Drains the iterator, so every entry of the directory is held in memory at once.
    listDirIter(path).toArray
  }

  private def listDirIter(path: Path): Iterator[FileStatus] = {
    new ListDirIterator(path, maxFilesInListDir, container)
  }

  @throws[IOException]
  override def getFileStatus(filePath: Path, requiredAttributes: FileAttribute*): Future[FileStatus] = {
    logDebug(s"about to get FileStatus for path $filePath")
    // EnumSet.copyOf on a non-EnumSet collection throws IllegalArgumentException when it is empty,
    // so at least one attribute must be requested.
    val fileStatusFuture = fsClient.getFileAttributes(container.handle, filePath, java.util.EnumSet.copyOf(requiredAttributes.asJava))
    // The callback only logs. A failure, such as a missing path, stays in the returned future for
    // the caller.
    fileStatusFuture onSuccess {
      case attr => logDebug(s"getFileStatus of $filePath: $attr")
    }
    fileStatusFuture
  }

  @throws[IOException]
  override def getFileStatus(filePath: Path): Future[FileStatus] = {
    getFileStatus(filePath, FileAttribute.ALL.asScala.toSeq: _*)
  }

  override def awaitFileStatus(filePath: Path, requiredAttributes: FileAttribute*): FileStatus = {
    // Duration.Inf blocks the calling thread until the lookup ends, and Await.result rethrows the
    // future's failure. Callers below depend on that to catch FileNotFoundException.
    Await.result(getFileStatus(filePath, requiredAttributes: _*), Duration.Inf)
  }

  override def awaitFileStatus(filePath: Path, requiredAttributes: Collection[FileAttribute]): FileStatus = {
    Await.result(getFileStatus(filePath, requiredAttributes.asScala.toSeq: _*), Duration.Inf)
  }

  override def awaitFileStatus(filePath: Path): FileStatus = {
    Await.result(getFileStatus(filePath), Duration.Inf)
  }

  @throws[IOException]
  override def delete(filePath: Path, recursive: Boolean): Boolean = {
    logDebug(s"about to delete $filePath. Recursive=$recursive")

    // Only MODE is fetched, which is enough for isDirectory. A missing path makes delete return
    // false instead of throwing.
    val fsOption = try {
      Some(awaitFileStatus(filePath, FileAttribute.MODE))
    } catch {
      case _: FileNotFoundException => None
    }

    fsOption match {
      case None => false
      case Some(fs) =>
        if (fs.isDirectory) {
          val listDirIterator = listDirIter(filePath)
          // The check runs before anything is removed, so a non-recursive call on a non-empty
          // directory leaves it untouched.
          if (listDirIterator.hasNext && !recursive) {
            throw new IOException("Cannot delete non-empty directory without recursive mode")
          }
          // Each child is deleted recursively and does its own status lookup. The directory itself
          // is removed only after the children are gone.
          listDirIterator foreach { sub => delete(sub.getPath, recursive = true) }
          fsClient.deleteDir(container.handle, filePath)
        } else {
          fsClient.deleteFile(container.handle, filePath)
        }
    }
  }

  @throws[IOException]
  override def renameFile(srcFile: Path, dstFile: Path): Boolean = {
    logDebug(s"About to renameFile $srcFile to $dstFile")

    // A path with no parent (the root) gives None, so renaming the root returns false.
    val srcStatusOption = Option(srcFile.getParent) flatMap {_ =>
      try {
        Some(awaitFileStatus(srcFile, FileAttribute.MODE))
      } catch {
        // source does not exist
        case _: FileNotFoundException => None
      }
    }

    // exists turns a missing source into false. Otherwise the result is whatever the move below
    // returns.
    srcStatusOption exists { srcStatus =>
      val adjustedDstFileOption = try {
        // Check if there is already a file by the requested destination name
        // If the destination is a directory, we rename the source file into it
        // If destination is a file, the rename fails.
        val dstStatus = awaitFileStatus(dstFile, FileAttribute.MODE)
        if (dstStatus.isDirectory) {
          // getFileName is null for a root destination. In that case the destination directory
          // itself is the target.
          val sourceDirOption = Option(srcFile.getFileName)
          val dstSubdir = sourceDirOption match {
            case Some(sourceDir) =>
              Paths.get(dstFile.toString, sourceDir.toString)
            case None => dstFile
          }
          // There must be no file by the new file's name inside the destination directory
          try {
            awaitFileStatus(dstSubdir, FileAttribute.MODE)
            // The name is already taken inside the destination directory, so None makes the rename
            // return false.
            None
          } catch {
            case _: FileNotFoundException => Some(dstSubdir)
          }
        } else if (srcStatus.isDirectory) {
          throw new IOException("Cannot rename a directory into a file")
        } else {
          // The destination is an existing file and the source is a file: there is no overwrite,
          // so the rename returns false.
          None
        }
      } catch {
        // The destination is absent, so it is used as the target as is. For example, /a/x to /b/y
        // with /b/y missing gives /b/y.
        case _: FileNotFoundException =>
          logDebug(s"Verified dest file $dstFile does not exists - about to rename...")
          Some(dstFile)
      }

      adjustedDstFileOption exists { adjustedDstFile =>
        if (srcStatus.isDirectory) {
          // The target directory gets the source's permission. If mkdirs returns false, && stops
          // here and the rename returns false.
          mkdirs(adjustedDstFile, srcStatus.getPermission) && {
            val dirElements = listDirIter(srcFile)
            dirElements foreach { fileStatus =>
              val fileStatusPath = fileStatus.getPath
              // We expect the path to not end with '/' so calling getFileName should return the file/dir name without the preceding path
              val fileStatusFileName = fileStatusPath.getFileName
              val newPath = if (fileStatusFileName != null) {
                Paths.get(adjustedDstFile.toString, fileStatusFileName.toString)
              } else {
                adjustedDstFile
              }
              // Each child is moved by a recursive rename and then deleted. For a file child the
              // rename has already removed it, so that delete finds nothing and returns false.
              renameFile(fileStatusPath, newPath)
              delete(fileStatusPath, recursive = true)
            }

            // By now the source directory should be empty, so a non-recursive delete is enough.
            delete(srcFile, recursive = false)
            true
          }
        } else {
          // Example: renaming file /a/x.txt into existing directory /b writes /b/x.txt with
          // overwrite=false, so an existing target makes the open fail. openFileForCreate ignores
          // the -1 buffer and block sizes.
          WithCloseable(openFileForCreate(adjustedDstFile, -1, overwrite = false, blockReplication, -1)) { out =>
            WithCloseable(openFileForRead(srcFile, -1)) { in =>
              IOUtils.copyLarge(in, out, Array.ofDim[Byte](maximumWriteSizeBytes))
            }
          }
          // The source is deleted only after both streams have been closed by WithCloseable, so a
          // failed copy leaves it in place.
          fsClient.deleteFile(container.handle, srcFile)
          true
        }
      }
    }
  }

  @throws[IOException]
  override def mkdirs(path: Path, permission: FsPermission): Boolean = {
    // The scheme and authority are stripped so that status lookups and createDir see only the path
    // part.
    val p: Path = FileSystemUtil.getPathWithoutSchemeAndAuthority(path)
    logDebug(s"about to mkdir $p with permissions: $permission")
    // A path without a parent (the root) returns false, which also ends the recursion up the
    // parent chain.
    Option(p.getParent).exists { parent =>
      // Checking parent
      val parentPermissionOption = try {
        val parentAttr = awaitFileStatus(parent, FileAttribute.MODE)
        if (parentAttr.isDirectory) {
          logDebug(s"parent $parent has permissions: ${parentAttr.getPermission}")
          Some(parentAttr.getPermission)
        } else {
          // This is not a FileNotFoundException, so the catch below lets it reach the caller.
          throw new FileAlreadyExistsException("Attempt to mkdir under a file!")
        }
      } catch {
        case _: FileNotFoundException =>
          // A missing parent is created first with a null permission, so it inherits from its own
          // parent in turn. None makes the code below read the new parent's permission again.
          mkdirs(parent, permission = null)
          None
      }

      // Checking the path itself
      try {
        val thisAttr = awaitFileStatus(p, FileAttribute.MODE)
        if (!thisAttr.isDirectory) {
          throw new FileAlreadyExistsException("Attempted to mkdir over an existing file")
        }
        // An existing directory counts as success, so repeated calls return true.
        true
      } catch {
        case _: FileNotFoundException =>
          // Creating the directory
          val permissions: Collection[Mode] = Option(permission) match {
            case Some(perm) => Mode.modes(perm.toShort)
            case None =>
              // Example: mkdirs(/a/b, null) with /a missing first creates /a, then reads /a's
              // permission here, applies DEFAULT_UMASK and uses the result for /b.
              val parentPerm = parentPermissionOption.getOrElse(awaitFileStatus(parent, FileAttribute.MODE).getPermission)
              logDebug(s"Original permissions of $parent is: $parentPerm")
              Mode.applyUmask(Mode.modes(parentPerm.toShort), FileOperations.DEFAULT_UMASK.toShort)
          }
          try {
            // The createDir result is returned. If another caller creates the directory at the
            // same moment, that also counts as success.
            fsClient.createDir(container.handle, p, permissions)
          } catch {
            case _: FileAlreadyExistsException => true
          }
      }
    }
  }

  @throws[IOException]
  private def createInputStream(fileName: Path): V3IOAsyncInputStream = {
    if (useThreadSafeInputStream) {
      new V3IOThreadSafeInputStream(this, fileName, defaultBlockSize, prefetchQueueSize)
    } else {
      new V3IOAsyncInputStream(this, fileName, defaultBlockSize, prefetchQueueSize)
    }
  }

  @throws[IOException]
  private def createOutputStream(lowLevelFileOperations: LowLevelFileOperations, fileName: Path): V3IOAsyncOutputStream = {
    if (useThreadSafeOutputStream) {
      // Only the thread-safe variant uses the passed operations object. Both callers in this class
      // pass this, so both variants end up on the same operations.
      new V3IOThreadSafeOutputStream(lowLevelFileOperations, fileName, props)
    } else {
      new V3IOAsyncOutputStream(this, fileName, props)
    }
  }

  @throws[IOException]
  override def openFileForRead(f: Path, bufferSize: Int): V3IOAsyncInputStream = {
    // bufferSize is not used, because the stream takes its sizes from defaultBlockSize and
    // prefetchQueueSize.
    createInputStream(FileSystemUtil.getPathWithoutSchemeAndAuthority(f))
  }

  @throws[IOException]
  override def openFileForCreate(f: Path, bufferSize: Int,
                                 overwrite: Boolean,
                                 replication: Short, blockSize: Long): OutputStream = {
    val fileName = FileSystemUtil.getPathWithoutSchemeAndAuthority(f)
    val outputStream = createOutputStream(this, fileName)
    // create runs before the stream is returned, so an existing file with overwrite=false fails at
    // open time rather than on the first write.
    outputStream.create(overwrite)
    outputStream
  }

  @throws[IOException]
  override def openFileForAppend(f: Path, bufferSize: Int): OutputStream = {
    val fileName = FileSystemUtil.getPathWithoutSchemeAndAuthority(f)
    val outputStream = createOutputStream(this, fileName)
    // append is set up before the stream is returned, mirroring openFileForCreate.
    outputStream.append()
    outputStream
  }

  @throws[IOException]
  override def openFile(path: Path, mode: Collection[Mode],
                        oflag: Collection[OFlag]): Long = {
    fsClient.openFile(container.handle, path, mode, oflag)
  }

  @throws[IOException]
  override def closeFile(fileHandle: Long): Unit = {
    fsClient.closeFile(container.handle, fileHandle)
  }

  @throws[IOException]
  override def writeToFile(fileHandle: Long, targetFileOffset: Long,
                           data: DataSlice): Int = {
    fsClient.writeToFile(container.handle, fileHandle, targetFileOffset, data)
  }

  @throws[IOException]
  override def getDataReadInfo(msg: V3IOMsg): DataReadInfo = {
    fsClient.getDataReadInfo(msg)
  }

  @throws[IOException]
  override def releaseReadBuffer(freedMemHandle: Long): Unit = {
    container.fsClient.releaseReadBuffer(freedMemHandle)
  }

  @throws[IOException]
  override def readAsyncFromFile(fileHandle: Long,
                                 targetFileOffset: Long, bytesCount: Long, userContext: UserContext): Unit = {
    // The cast throws ClassCastException if the container's client is not an AsyncFSClient; the
    // other async methods below need the same cast.
    fsClient.asInstanceOf[AsyncFSClient].readAsyncFromFile(container.handle, fileHandle,
      targetFileOffset, bytesCount, userContext)
  }

  @throws[V3IOOutOfMemoryException]
  override def getWriteBuffer(numBytes: Int): DataSlice = {
    fsClient.getWriteBuffer(numBytes)
  }

  @throws[IOException]
  override def writeAsyncToFile(fileHandle: Long,
                      targetFileOffset: Long,
                      data: DataSlice,
                      userContext: UserContext): Unit = {
    fsClient.asInstanceOf[AsyncFSClient].writeAsyncToFile(
      container.handle, fileHandle, targetFileOffset, data, userContext)
  }

  override def recycleWriteBuffer(writeBuffer: DataSlice): Unit = {
    fsClient.asInstanceOf[AsyncFSClient].recycleWriteBuffer(writeBuffer)
  }

  @throws[IOException]
  override def setPermission(path: Path, permission: FsPermission): Future[Unit] = {
    logDebug(s"about to set permission for path $path, new permissions $permission")
    // The permission is turned into its Mode set and applied as one ModeSetter attribute.
    fsClient.setFileAttributes(container.handle, path, Seq(new ModeSetter(permission.toMode.asScala.toSeq)))
  }

  @throws[IOException]
  override def setOwner(path: Path, userName: String, groupName: String): Future[Unit] = {
    logDebug(s"about to set owner for path $path, new userName $userName, new groupName $groupName")
    // Null names become None, so only the ids that were given are changed. If both are null, an
    // empty attribute list is sent.
    setOwner(path, Option(userName), Option(groupName))
  }

  private def setOwner(path: Path, userName: Option[String], groupName: Option[String]): Future[Unit] = {
    // Names are turned into numeric ids through SystemUtils before the request is sent. Option ++
    // Option gives zero, one or two setters.
    val attrs = (userName.map { name => new UIDSetter(SystemUtils.userIdByName(name)) } ++
      groupName.map { name => new GIDSetter(SystemUtils.groupIdByName(name)) }).toSeq
    container.fsClient.setFileAttributes(container.handle, path, attrs)
  }
}
